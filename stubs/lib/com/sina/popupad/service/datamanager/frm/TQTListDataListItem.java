// Stand-in for the pop-up ad framework's list entry: an item whose files are fetched ahead.
package com.sina.popupad.service.datamanager.frm;

import java.io.File;
import java.io.Serializable;

public abstract class TQTListDataListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The URL of the index-th file fetched ahead of time, or null/"" for none. */
	public abstract String getAutoDownloadUrl(int index);

	/** The URL of the item's main download. */
	public abstract String getMainUrl();

	/** Where the main download is kept. */
	public abstract File getMainFile();
}
