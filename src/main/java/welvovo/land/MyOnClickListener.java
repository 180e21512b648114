package welvovo.land;

import android.view.View;

/**
 * Passes a click on to a shared handler together with the index this listener was made with.
 */
public class MyOnClickListener implements View.OnClickListener {

	public interface OnClickListeners {
		public void onClick(View v, int indexId);
	}

	private OnClickListeners listeners;
	private int indexId;

	public MyOnClickListener(OnClickListeners listeners, int indexId) {
		this.listeners = listeners;
		this.indexId = indexId;
	}

	@Override
	public void onClick(View v) {
		listeners.onClick(v, indexId);
	}
}
