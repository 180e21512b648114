/*
 * Stands in for the sub-app's own string decoder. The strings passed in are hidden on purpose
 * (server addresses, FTP host and login); this class does not reveal them: it returns its input
 * unchanged, so calls that need a real address end in the code's own network-error path.
 */
package welvovo.util;

public class PrimaryStringDecoder {

	public static String decode(String string) {
		return string;
	}
}
