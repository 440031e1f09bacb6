package sync;

// Guards work under a lock.
public class LockGuard {
}
