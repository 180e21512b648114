// Stand-in for the sudroid utility library's dialog helpers.
package sudroid.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtil {
	private DialogUtil() {
	}

	/** A dialog with a title, a message and positive and negative buttons that share one listener. */
	public static AlertDialog getStdAlertDialog(Context context, String title, String message,
			String positive, String negative, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
	}

	public static AlertDialog getStdListAlertDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}
}
