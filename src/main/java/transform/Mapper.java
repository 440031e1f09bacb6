package transform;

// Maps a value to its future.
public interface Mapper {
	Object map(Object value);
}
