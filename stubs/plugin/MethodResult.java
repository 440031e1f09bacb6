// Stand-in for the Flutter engine: the answer to a method call.
package plugin;

import channels.CallResult;

public interface MethodResult extends CallResult {
	void success(Object result);

	void notImplemented();
}
