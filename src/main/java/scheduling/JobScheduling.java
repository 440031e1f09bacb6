package scheduling;

// Schedules jobs.
public class JobScheduling {
}
