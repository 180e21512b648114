// Stand-in for the sudroid utility library's text helpers.
package sudroid;

public final class TextUtils {
	private TextUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/** True for null, "" or text made only of whitespace. */
	public static boolean isEmptyOrBlank(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}
}
