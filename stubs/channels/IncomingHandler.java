// Stand-in for the Flutter engine: handles a message from the Dart side and replies to it.
package channels;

import messaging.Responder;

public interface IncomingHandler {
	void handleCall(Object message, Responder reply);
}
