package packets;

// A stage of the image processing node.
public final class PacketStage {

	public final int kind;

	public PacketStage(int kind) {
		this.kind = kind;
	}
}
