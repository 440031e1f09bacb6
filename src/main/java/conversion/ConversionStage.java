package conversion;

// A stage of the image processing node.
public final class ConversionStage {

	/**
	 * Holds only its kind; nothing in this class acts on it.
	 */
	public final int kind;

	public ConversionStage(int kind) {
		this.kind = kind;
	}
}
