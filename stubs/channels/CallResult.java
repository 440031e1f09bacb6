// Stand-in for the Flutter engine: what a method call is answered through.
package channels;

public interface CallResult {
}
