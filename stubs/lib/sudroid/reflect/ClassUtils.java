// Stand-in for the sudroid utility library's reflection helpers.
package sudroid.reflect;

import sudroid.TupleTwo;

public final class ClassUtils {
	private ClassUtils() {
	}

	/** A tells whether obj is an instance of type; B is obj cast to type, or null. */
	public static <T> TupleTwo<Boolean, T> cast(Class<T> type, Object obj) {
		if (type.isInstance(obj)) {
			return new TupleTwo<Boolean, T>(Boolean.TRUE, type.cast(obj));
		}
		return new TupleTwo<Boolean, T>(Boolean.FALSE, null);
	}
}
