package bridge;

// An error sent across the channel, with its code, description and details.
public final class ChannelError extends RuntimeException {

	public final String code;
	public final String description;
	public final Object details;

	public ChannelError(String code, String description, Object details) {
		// Passing the description to super makes getMessage return it; details may be any object,
		// or null.
		super(description);
		this.code = code;
		this.description = description;
		this.details = details;
	}
}
