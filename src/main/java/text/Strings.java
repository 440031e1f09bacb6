package text;

// Text helpers.
public final class Strings {

	// a followed by b
	public static String join(String a, String b) {
		return a.concat(b);
	}
}
