package video;

// Where a video capture's frames go.
public class VideoOutput {
}
