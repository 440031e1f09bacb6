package functions;

// Turns an identifier into what it stands for.
public interface Transform {
	Object applyLong(Object id);
}
