// Stand-in for the sudroid utility library's dialog helpers.
package sudroid.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtil {
	private DialogUtil() {
	}

	/** A dialog with a title, a message, a positive button that runs the listener and a negative one that only closes. */
	public static AlertDialog getStdAlertDialog(Context context, String title, String message,
			String positive, String negative, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, listener).setNegativeButton(negative, null).create();
	}

	public static AlertDialog getStdListAlertDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}
}
