// Stand-in for the Flutter engine: sends the reply to a message from the Dart side.
package messaging;

public interface Responder {
	void send(Object reply);
}
