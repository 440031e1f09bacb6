package components;

// Names components of a type.
public final class QualifiedKey {

	public final Class<?> type;

	private QualifiedKey(Class<?> type) {
		this.type = type;
	}

	/**
	 * equals and hashCode are not overridden, so two keys for one type are unequal.
	 */
	public static QualifiedKey of(Class<?> type) {
		return new QualifiedKey(type);
	}
}
