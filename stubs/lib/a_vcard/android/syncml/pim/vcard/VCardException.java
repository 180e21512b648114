// Stand-in for the a_vcard library's vCard error.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {
	private static final long serialVersionUID = 1L;

	public VCardException(String message) {
		super(message);
	}
}
