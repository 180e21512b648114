// Stand-in for the sudroid utility library's collection helpers.
package sudroid;

import java.util.Collection;

public final class DataStructureUtil {
	private DataStructureUtil() {
	}

	public static boolean isEmptyOrNull(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
