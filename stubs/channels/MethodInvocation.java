// Stand-in for the Flutter engine: a method call from the Dart side, with its arguments.
package channels;

public final class MethodInvocation {

	public final String method;
	public final Object arguments;

	public MethodInvocation(String method, Object arguments) {
		this.method = method;
		this.arguments = arguments;
	}
}
