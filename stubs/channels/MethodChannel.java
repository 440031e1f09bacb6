// Stand-in for the Flutter engine: method-call handlers kept by channel name, and the Dart side's call played through them.
package channels;

import java.util.HashMap;
import java.util.Map;

public final class MethodChannel {

	static final Map<String, MethodHandler> handlers = new HashMap<>();

	public static void register(String channel, MethodHandler handler) {
		handlers.put(channel, handler);
	}

	public static void invoke(String channel, String method, Object arguments, CallResult result) {
		handlers.get(channel).onMethodCall(new MethodInvocation(method, arguments), result);
	}
}
