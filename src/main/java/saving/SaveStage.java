package saving;

// A stage of the image processing node.
public final class SaveStage {

	public final int kind;

	public SaveStage(int kind) {
		this.kind = kind;
	}
}
