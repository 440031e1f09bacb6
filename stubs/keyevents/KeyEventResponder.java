// Stand-in for the Flutter engine: learns whether the Dart side handled a key event.
package keyevents;

public interface KeyEventResponder {
	void onHandled(boolean handled);
}
