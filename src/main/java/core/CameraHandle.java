package core;

// A camera, as a processing node's input names it.
public class CameraHandle {
}
