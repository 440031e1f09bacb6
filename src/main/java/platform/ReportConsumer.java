package platform;

// Takes an app's reports.
public class ReportConsumer {
}
