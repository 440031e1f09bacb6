package yuv;

// A stage of the image processing node.
public final class YuvStage {

	public final int kind;

	public YuvStage(int kind) {
		this.kind = kind;
	}
}
