package welvovo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

/**
 * The sub-app's message box: an optional title, a text or a view, and one or two buttons. The
 * listener gets 0 for the left button and 1 for the right one. Keys set by setBlockKeyCode
 * cannot close it.
 */
public class Alert {

	public interface AlertListener {
		public void setOnListenetr(int index);
	}

	private Context context;
	private String title, text;
	private String strBtLeftText = "确定", strBtRightText;
	private int[] blockKeyCode;

	public Alert(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setStrBtLeftText(String strBtLeftText) {
		this.strBtLeftText = strBtLeftText;
	}

	public void setStrBtRightText(String strBtRightText) {
		this.strBtRightText = strBtRightText;
	}

	public void setBlockKeyCode(int[] blockKeyCode) {
		this.blockKeyCode = blockKeyCode;
	}

	public AlertDialog showText(AlertListener listener) {
		return show(null, listener);
	}

	public AlertDialog showText(String text) {
		this.text = text;
		return show(null, null);
	}

	public AlertDialog showText(int resId) {
		return showText(context.getString(resId));
	}

	public AlertDialog showText(String text, AlertListener listener) {
		this.text = text;
		return show(null, listener);
	}

	public AlertDialog showText(String text, String btLeft, AlertListener listener) {
		this.text = text;
		strBtLeftText = btLeft;
		strBtRightText = null;
		return show(null, listener);
	}

	public AlertDialog showText(String text, String btLeft, String btRight, AlertListener listener) {
		this.text = text;
		strBtLeftText = btLeft;
		strBtRightText = btRight;
		return show(null, listener);
	}

	public AlertDialog showText(String title, String text, String btLeft, String btRight,
			AlertListener listener) {
		this.title = title;
		return showText(text, btLeft, btRight, listener);
	}

	public AlertDialog showView(View view, String btLeft, String btRight, AlertListener listener) {
		strBtLeftText = btLeft;
		strBtRightText = btRight;
		return show(view, listener);
	}

	private AlertDialog show(View view, final AlertListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		if (view != null)
			builder.setView(view);
		else
			builder.setMessage(text);
		builder.setPositiveButton(strBtLeftText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.setOnListenetr(0);
			}
		});
		if (strBtRightText != null)
			builder.setNegativeButton(strBtRightText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null)
						listener.setOnListenetr(1);
				}
			});
		if (blockKeyCode != null) {
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					for (int k : blockKeyCode)
						if (k == keyCode)
							return true;
					return false;
				}
			});
		}
		return builder.show();
	}
}
