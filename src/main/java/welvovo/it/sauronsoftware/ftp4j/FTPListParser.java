package welvovo.it.sauronsoftware.ftp4j;

/**
 * A list parser allows development of custom directory listing parse logic that
 * can be plugged into a FTPClient object.
 */
public interface FTPListParser {

	/**
	 * This method gets invoked whenever a FTPClient object has to transform a
	 * directory listing into a list of FTPFile items.
	 * 
	 * @param listing
	 * @return An array containing all the items got from the parser job. The
	 *         method returns null when the listing could not be parsed by its
	 *         internal logic.
	 * @throws FTPListParseException
	 */
	public FTPFile[] parse(String[] listing) throws FTPListParseException;

}
