// Stand-in for the a_vcard library's copy of the text helpers.
package a_vcard.android.text;

public final class TextUtils {
	private TextUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
}
