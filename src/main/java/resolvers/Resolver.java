package resolvers;

// Wires a completer to what will complete it, and gives a label for the future.
public interface Resolver {
	Object complete(Completer completer);
}
