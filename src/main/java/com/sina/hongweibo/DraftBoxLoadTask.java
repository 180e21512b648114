/*
 * Loads the current user's drafts off the main thread for DraftBox. onPreExecute shows a progress
 * dialog kept in draftBox.toast, and doInBackground fetches the list through BusinessFacade.
 * onPostExecute or onCancelled then dismisses the dialog and may refresh the adapter. The dialog
 * is created once and reused on later runs.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

class DraftBoxLoadTask extends AsyncTask {
    final DraftBox draftBox;

    DraftBoxLoadTask(DraftBox draftBox1) {
        super();
        this.draftBox = draftBox1;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadDrafts();
    }

    /**
     * Returns null when no user config is loaded, which onPostExecute treats as nothing to show.
     */
    protected Object loadDrafts(Void... avoid) {
        Object drafts = null;
        if (AppConfig.currentConfig != null)
            drafts = BusinessFacade.getInstance(draftBox.getApplicationContext())
                                   .getEmotions(draftBox.getApplicationContext(), 
                                                AppConfig.currentConfig.uid);
        return drafts;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (draftBox.toast != null)
            draftBox.toast.cancel();
        if (draftBox.drafts != null)
            draftBox.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        if (draftBox.toast != null)
            draftBox.toast.cancel();
        if (obj == null)
            return;
        // Only a List result replaces draftBox.drafts; any other non-null object is ignored and
        // the old list stays.
        if (obj instanceof List) {
            draftBox.drafts = (List)obj;
            draftBox.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (draftBox.toast == null)
            draftBox.toast = AppUtils.createProgressDialog(R.string.sending, draftBox);
        draftBox.toast.show();
    }
}
