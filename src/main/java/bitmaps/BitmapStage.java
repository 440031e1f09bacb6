package bitmaps;

// A stage of the image processing node.
public final class BitmapStage {

	/**
	 * Holds only its kind; nothing in this class acts on it.
	 */
	public final int kind;

	public BitmapStage(int kind) {
		this.kind = kind;
	}
}
