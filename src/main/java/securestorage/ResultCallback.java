package securestorage;

// Hears how a step ended: its result, or its error.
public interface ResultCallback {
	void onResult(Object result);

	void onError(Exception error);
}
