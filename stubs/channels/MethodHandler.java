// Stand-in for the Flutter engine: answers method calls that come in on a channel.
package channels;

public interface MethodHandler {
	void onMethodCall(MethodInvocation call, CallResult result);
}
