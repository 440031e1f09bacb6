package bytes;

// A stage of the image processing node.
public final class BytesStage {

	/**
	 * Holds only its kind; nothing in this class acts on it.
	 */
	public final int kind;

	public BytesStage(int kind) {
		this.kind = kind;
	}
}
