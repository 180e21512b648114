/*
 * Decodes the activity's source image and applies the default filter in the background, then shows
 * the result on the main thread. Both bitmaps travel through the activity's originBitmap and
 * resultBitmap fields, not through the task's return value. onPreExecute shows progress.
 * onFilterReady and onCancelled both clear the task reference and dismiss progress.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

class PicFilterLoadTask extends AsyncTask<Void, Void, Void> {

    final PicFilterActivity activity;

    PicFilterLoadTask(PicFilterActivity host) {
        activity = host;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return buildFilterBitmap(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgress(false);
    }

    protected Void buildFilterBitmap(Void... params) {
        // A task cancelled before it starts skips decoding and returns null, and AsyncTask then
        // calls onCancelled, not onPostExecute.
        if (isCancelled())
            return null;
        int sampleSize = 1;
        // Retry with a larger sample size when decoding runs out of memory
        for (int i = 0; i < 3; i++) {
            // The three attempts use sample sizes 1, 2 and 4.
            sampleSize = (int) Math.pow(2, i);
            try {
                String path =
                        PicFilterActivity.getPathFromUri(activity.getApplication(),
                                activity.originUri);
                activity.originBitmap = activity.decodeSampledBitmap(path, sampleSize);
                activity.resultBitmap =
                        PicFilterActivity.rotateBitmap(activity.originBitmap,
                                PicFilterActivity.toFilterType(activity.defaultButtonId), 0);
                return null;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                // If all three attempts fail, the method still returns normally, so onFilterReady
                // runs with both bitmaps cleared.
                PicFilterActivity.recycleBitmap(activity.originBitmap);
                PicFilterActivity.recycleBitmap(activity.resultBitmap);
                activity.originBitmap = null;
                activity.resultBitmap = null;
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
    protected void onPostExecute(Void result) {
        onFilterReady(result);
    }

    protected void onFilterReady(Void result) {
        super.onPostExecute(result);
        activity.setResultBitmap(activity.resultBitmap);
        activity.rotatePreview(activity.rotateAngle);
        activity.task = null;
        activity.dismissProgress();

    }

}
