package eventstore;

// Where events are stored.
public class EventStorage {
}
