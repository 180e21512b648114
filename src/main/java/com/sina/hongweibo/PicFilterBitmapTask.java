/*
 * Applies the filter chosen by filterIndex to the activity's original bitmap in the background. On
 * success it shows the filtered bitmap as the result and marks the tab at selection. onPreExecute
 * shows progress. The completion and cancel paths both clear the activity's task reference and
 * dismiss progress.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class PicFilterBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    final int filterIndex;

    final int selection;

    final PicFilterActivity activity;

    PicFilterBitmapTask(PicFilterActivity host, final int filter, final int selectionIndex) {
        activity = host;
        filterIndex = filter;
        selection = selectionIndex;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return createBitmap(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgress(true);
    }

    protected Bitmap createBitmap(Void... params) {
        // A task cancelled before it starts returns null at once, and AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (isCancelled())
            return null;
        // Reload the source with a larger sample size when filtering runs out of memory
        for (int i = 0; i < 3; i++) {
            try {
                return PicFilterActivity.rotateBitmap(activity.originBitmap, filterIndex, 0);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Each retry decodes at a larger sample size: a failure on attempt 0 reloads at 2,
                // on attempt 1 at 4, and on attempt 2 at 8. The bitmap reloaded after the third
                // failure is never filtered, and the method returns null.
                int sampleSize = (int) Math.pow(2, i + 1);
                // The old bitmap is recycled before the smaller one is decoded, so after a failure
                // originBitmap holds the new, smaller image.
                PicFilterActivity.recycleBitmap(activity.originBitmap);
                String path =
                        PicFilterActivity.getPathFromUri(activity.getApplication(),
                                activity.originUri);
                activity.originBitmap = activity.decodeSampledBitmap(path, sampleSize);
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.task = null;
        activity.dismissProgress();
    }

    @Override
    protected void onPostExecute(final Bitmap result) {
        onBitmapReady(result);
    }

    protected void onBitmapReady(final Bitmap result) {
        // A null result, from cancellation or three failures, leaves the preview and the tab
        // selection unchanged but still clears task and dismisses progress.
        super.onPostExecute(result);
        if (result != null) {
            activity.rotatePreview(activity.rotateAngle);
            activity.setResultBitmap(result);
            activity.defaultButtonId = selection;
            activity.filterTabView.setSelection(activity.defaultButtonId, true);
        }
        activity.task = null;
        activity.dismissProgress();
    }
}
