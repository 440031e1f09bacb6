package common;

// Where a scheduler looks up its backends.
public class BackendLookup {
}
