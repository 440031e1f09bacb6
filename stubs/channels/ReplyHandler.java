// Stand-in for the Flutter engine: hears the Dart side's reply to a message.
package channels;

public interface ReplyHandler {
	void handleMessage(Object message);
}
