package welvovo.it.sauronsoftware.ftp4j;

/**
 * A FTPTextualExtensionRecognizer object is used from a FTPClient in order to
 * know if the extension of a file is to be associated with textual or binary
 * file content.<br>
 * A FTPClient object transmits textual files in ASCII compatible transfer
 * mode and binary files in BINARY transfer mode.
 */
public interface FTPTextualExtensionRecognizer {

	/**
	 * Given a file extension, this method returns true when the file should be
	 * treated as a textual file, false otherwise.
	 * 
	 * @param extension
	 * @return True when the file should be treated as a textual file, false
	 *         otherwise.
	 */
	public boolean isTextualExt(String extension);

}
