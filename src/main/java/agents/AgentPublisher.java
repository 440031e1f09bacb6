package agents;

// Publishes the app's user agent.
public class AgentPublisher {
}
