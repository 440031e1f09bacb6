package common;

// The camera's control, as the processing node holds it.
public class ControlHandle {
}
