/*
 * Lets the user take or pick a picture, preview it with a colour filter and quarter-turn rotation,
 * and write the result to a path given by the caller. The launch helpers choose a start-up mode,
 * and camera and gallery results reach onActivityResult, which runs ProcessTask to decode the
 * original into originBitmap. Filter taps run FilterTask, the revert button runs RevertTask and OK
 * runs PicFilterSaveTask, and each is kept in the shared task field so onDestroy or a cancelled
 * progress dialog can stop it. Filtering uses the bound image service when it is connected, and
 * otherwise rotateBitmap with FilterRenderer. Selection, rotation, URI and paths survive
 * recreation, while bitmaps are decoded again.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.hongweibo.business.ImageUtilService;
import com.sina.hongweibo.business.RemoteImageUtil;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.GyPSiiLauncher;
import com.sina.hongweibo.util.ImageUtils;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.h.filter.FilterRenderer;
import com.sina.hongweibo.view.FilterButton;
import com.sina.hongweibo.view.FilterTabView;
import com.sina.hongweibo.view.ViewIndexPair;
import com.sina.hongweibo.view.FilterTabSelectListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

import sudroid.android.CleanUtils;
import sudroid.android.DeviceUtil;
import sudroid.android.FileUtil;
import sudroid.android.app.Media;
import sudroid.android.graphics.BitmapUtils;

public class PicFilterActivity extends MobClientActivity implements
        View.OnClickListener, FilterTabSelectListener {
    /**
     * Receives the image service binder and stores its RemoteImageUtil in the activity's
     * filterParams, and clears it on disconnect. The activity is held weakly, and each callback
     * does nothing once it has been collected.
     */
    public static class ImageServiceConnection implements ServiceConnection {
        final WeakReference<PicFilterActivity> ref;

        public ImageServiceConnection(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // Tasks read this field when they start, so a filter started before the connection
            // arrives runs locally.
            activity.filterParams = RemoteImageUtil
                    .getRemoteImageUtil(((ImageUtilService.ImageUtilBinder) service)
                            .getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.filterParams = null;
        }
    }

    /**
     * Negative button of the prompt shown before the "more" entry: it closes the dialog and sets
     * the prompt flag back to false.
     */
    public static class NegativeClickListener implements
            DialogInterface.OnClickListener {
        private final WeakReference<PicFilterActivity> ref;

        public NegativeClickListener(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            dialog.dismiss();
            AppUtils.setBeautifyPromptShown(activity.getApplication(), Boolean.valueOf(false));
        }
    }

    /**
     * Positive button of that prompt: it closes the dialog and launches the external app, or its
     * download, through GyPSiiLauncher.
     */
    public static class PositiveClickListener implements
            DialogInterface.OnClickListener {
        private final WeakReference<PicFilterActivity> ref;

        public PositiveClickListener(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Activity activity = ref.get();
            if (activity == null) {
                return;
            }
            dialog.dismiss();
            GyPSiiLauncher.launchOrDownloadDefault(activity);
        }
    }

    /**
     * Runs when the progress dialog is cancelled, and dismissProgress triggers that too. It
     * cancels whatever task is still stored and clears the field. cancel(false) lets a running
     * doInBackground finish but sends the outcome to onCancelled instead of onPostExecute.
     */
    public static class ProgressCancelListener implements
            android.content.DialogInterface.OnCancelListener {
        private final WeakReference<PicFilterActivity> ref;

        public ProgressCancelListener(PicFilterActivity activity) {

            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            if (activity.task != null) {
                activity.task.cancel(false);
                activity.task = null;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Filters the preview. In the background it turns originBitmap into a new bitmap with the
     * chosen filter type and the current rotateAngle, through the service when bound and locally
     * otherwise. On the UI thread it shows the result and records which button produced it.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        private final int buttonIndex;
        private final int filterType;
        private final WeakReference<PicFilterActivity> ref;

        public FilterTask(PicFilterActivity activity, int filterType,
                int buttonIndex) {
            ref = new WeakReference<PicFilterActivity>(activity);
            this.filterType = filterType;
            this.buttonIndex = buttonIndex;
        }

        @Override
        protected void onCancelled() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // task is cleared before dismissProgress, so the cancel listener that dismissProgress
            // fires finds no task left to cancel.
            activity.task = null;
            activity.dismissProgress();
        }

        @Override
        protected Bitmap doInBackground(Void[] params) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return null;
            }
            RemoteImageUtil filterParams = activity.filterParams;
            // With no service connection the filter is drawn locally, and rotateBitmap returns
            // null if originBitmap is still null.
            if (filterParams == null) {
                return rotateBitmap(originBitmap, filterType, rotateAngle);
            }
            return filterParams.applyFilter(originBitmap,
                    filterType, rotateAngle);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // A null result leaves the old preview and defaultButtonId unchanged. Storing
            // buttonIndex makes onViewSelected ignore a second tap on the same tab, and lets
            // isModified and ProcessTask see the applied filter.
            if (result != null) {
                setResultBitmap(result);
                defaultButtonId = buttonIndex;
            }
            // Same order as in onCancelled: clear task first, then dismiss.
            task = null;
            dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // The dialog is not cancelable, so the back key cannot dismiss it while the filter
            // runs.
            activity.showProgress(false);
        }
    }

    /**
     * One-shot pre-draw hook, added after ProcessTask shows the picture. On its first call it
     * removes itself and then hands originUri to the loading helper. Returning true lets that
     * frame draw.
     */
    private static class PicFilterPreDrawListener implements
            android.view.ViewTreeObserver.OnPreDrawListener {
        private final WeakReference<PicFilterActivity> ref;

        public PicFilterPreDrawListener(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        public boolean onPreDraw() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return true;
            }
            ViewTreeObserver vto = activity.previewView
                    .getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws when used, hence the check.
            if (vto != null && vto.isAlive()) {
                vto.removeOnPreDrawListener(this);
            }
            // The original stays: the save reads it again, and it is the user's photo.
            activity.loadImageFromUri(activity.originUri, false);
            return true;
        }
    }

    /**
     * Decodes the original picture at a sample size chosen from the screen size, then applies the
     * stored filter and rotation. It runs after a camera or gallery result and after recreation.
     */
    private class ProcessTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<PicFilterActivity> ref;

        public ProcessTask(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        protected void onCancelled() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            super.onCancelled();
            task = null;
            // A cancelled decode, for example from onDestroy, closes the screen with result code 1
            // (RESULT_FIRST_USER), the same code the back key gives.
            activity.setResult(1);
            activity.finish();
        }

        @Override
        protected Bitmap doInBackground(Void[] params) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return null;
            }
            Bitmap bitmap;
            RemoteImageUtil filterParams = activity.filterParams;
            // With filter type 0, which is also the type for ids outside 1..5, the decoded picture
            // is returned without any filter or rotation being drawn.
            if (toFilterType(defaultButtonId) == 0) {
                bitmap = activity.decodeSampledBitmap(getPathFromUri(
                        activity.getApplication(), originUri), 1);
            } else if (filterParams == null) {
                // Each branch decodes the file again from originUri at sample base 1. A failed
                // decode gives null, which rotateBitmap passes through.
                bitmap = rotateBitmap(activity.decodeSampledBitmap(getPathFromUri(
                        activity.getApplication(), originUri), 1),
                        toFilterType(defaultButtonId), rotateAngle);
            } else {
                bitmap = filterParams.applyFilter(
                        activity.decodeSampledBitmap(getPathFromUri(activity.getApplication(),
                                originUri), 1),

                        toFilterType(defaultButtonId),
                        rotateAngle);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // A null bitmap means the picture could not be decoded. The user sees a toast and the
            // screen closes with result code 0, the value of RESULT_CANCELED.
            if (result == null) {
                task = null;
                ToastHelper.showToast(activity.getApplication(),
                        R.string.load_image_fail_pls_load_again, Toast.LENGTH_SHORT);
                activity.setResult(0);
                activity.finish();
                return;
            }
            super.onPostExecute(result);
            // The same bitmap becomes both originBitmap and resultBitmap. setResultBitmap never
            // recycles a bitmap that is also originBitmap, so later filters keep their input.
            activity.originBitmap = result;
            activity.setResultBitmap(result);
            activity.task = null;
            activity.progressView.setVisibility(View.INVISIBLE);
            // The listener fires on the next frame, after the new bitmap has been set on the view.
            activity.previewView
                    .getViewTreeObserver()
                    .addOnPreDrawListener(
                            new PicFilterPreDrawListener(activity));
        }
    }

    /**
     * Posted from onResume, so the tab bar selects defaultButtonId on the UI thread after onResume
     * has returned.
     */
    private static class ResumeTask implements Runnable {
        private final WeakReference<PicFilterActivity> ref;

        public ResumeTask(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        public void run() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.filterTabView.setSelection(activity.defaultButtonId, false);
        }
    }

    /**
     * Resets the picture to the unfiltered, unrotated original. The preview matrix goes back to no
     * rotation, the service (if bound) is told to clean data keyed by originUri's string, and the
     * original is decoded again.
     */
    private class RevertTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<PicFilterActivity> ref;

        public RevertTask(PicFilterActivity activity) {
            ref = new WeakReference<PicFilterActivity>(activity);
        }

        @Override
        protected void onCancelled() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            task = null;
            activity.dismissProgress();
        }

        @Override
        protected Void doInBackground(Void[] params) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return null;
            }
            RemoteImageUtil filterParams = activity.filterParams;
            if (filterParams != null) {
                filterParams.clean(originUri.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            task = null;
            // With both reset to 0, isModified returns false.
            activity.defaultButtonId = 0;
            activity.rotateAngle = 0;
            // This decode runs on the UI thread, because it is in onPostExecute.
            Bitmap bitmap = activity
                            .decodeSampledBitmap(
                                    getPathFromUri(
                                            activity.getApplication(),
                                            originUri),
                                            1);
            // onClick has already recycled the previous originBitmap if it differed from
            // resultBitmap. setResultBitmap now recycles the old resultBitmap, since it is neither
            // the new bitmap nor the new originBitmap.
            activity.originBitmap = bitmap;
            activity.setResultBitmap(bitmap);
            activity.dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            PicFilterActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.rotatePreview(0);
            activity.showProgress(false);
        }
    }

    /**
     * These keys serve both the launch extras and the saved-instance Bundle, so onCreate and
     * restoreState read the same names.
     */
    private static final String BUTTON_ID = "default_button_id";
    private static final String BUTTON_ROTATE = "rotate_angle";
    private static final String CAMERA_URI = "orgin_picture_uri";
    /**
     * Folder for camera captures, set once in the static initializer from the external storage
     * root. openCamera puts a timestamped file name under it.
     */
    public static String cameraDirectory;
    /**
     * Request codes for onActivityResult: 0 for the camera capture, 1 for the gallery pick.
     */
    private static final int CAPTURE_PICTURE = 0;
    private static final String CVT_MODE = "start_up_mode";
    private static final String DELETE_BUTTON = "delete_button_visible";
    private static final String ORIGIN_BITMAP = "origin_bitmap";
    private static final String RESULT_PATH = "result_picture_path";
    private static final int SELECT_PICTURE = 1;
    /**
     * Start-up modes carried in the CVT_MODE extra. Mode 0 registers a pre-draw listener on the
     * preview, 1 opens the camera and 2 opens the picker. Only a fresh start reads them, because
     * the mode is not in the saved state.
     */
    public static final int START_UP_CONVERT = 2;
    public static final int START_UP_EDIT = 1;
    public static final int START_UP_PREVIEW = 0;

    /**
     * Builds the matrix that fits a bitmap into a width×height box after rotateAngle quarter
     * turns. Odd angles swap the bitmap's sides when the scale is chosen; the scaled bitmap is
     * centred and then turned about the box centre. Example: box 480×800, bitmap 1000×600, angle
     * 1: ratio = min(480/600, 800/1000) = 0.8, scaled size 800×480, shift (-160, 160), then a 90°
     * turn about (240, 400) fills 0..480 by 0..800.
     */
    private static Matrix computeMatrix(final int rotateAngle, final int width,
            final int height, final int bitmapWidth, final int bitmapHeight) {
        float ratio;
        if (rotateAngle % 2 == 0) {
            ratio = Math.min(((float) width) / bitmapWidth,
                    ((float) height) / bitmapHeight);
        } else {
            ratio = Math.min(((float) width) / bitmapHeight,
                    ((float) height) / bitmapWidth);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        RectF bound = new RectF(0.0f, 0.0f, bitmapWidth, bitmapHeight);
        // mapRect turns bound into the scaled size, whose width and height give the centring
        // offsets.
        matrix.mapRect(bound);
        matrix.postTranslate((width - bound.width()) / 2,
                (height - bound.height()) / 2);
        matrix.postRotate(rotateAngle * 90, width / 2.0f, height / 2.0f);
        return matrix;
    }

    /**
     * Resolves a URI to an absolute path through AppUtils.getFileFromUri. A NullPointerException,
     * such as from a null uri or a null file, yields null, and decodeSampledBitmap treats null as
     * nothing to decode.
     */
    static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            path = AppUtils.getFileFromUri(uri.toString(),
                    context).getAbsolutePath();
        } catch (NullPointerException e1) {

        }
        return path;
    }

    /**
     * Opens this screen in edit mode (camera first) with the delete button hidden. It first checks
     * for a mounted SD card and enough free space; if either check fails, a toast is shown and
     * nothing starts. The result comes back in the caller's onActivityResult under requestCode.
     */
    public static void launchEditor(Activity context, int requestCode,
            String resultPath, FilterPicture loadingHelper) {
        if (!FileUtil.hasSDCardMounted()) {
            ToastHelper.showToast(context.getApplication(),
                    R.string.pls_insert_sdcard, Toast.LENGTH_SHORT);
            return;
        }
        if (!AppUtils.isPictureEditAvailable()) {
            ToastHelper.showToast(context.getApplication(),
                    R.string.have_no_enough_external_space, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PicFilterActivity.class);
        intent.putExtra(RESULT_PATH, resultPath);
        intent.putExtra("image_loading_helper", loadingHelper);
        intent.putExtra(CVT_MODE, START_UP_EDIT);
        intent.putExtra(DELETE_BUTTON, View.GONE);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same checks and extras as launchEditor, but in convert mode, which opens the gallery picker.
     */
    public static void launchPreview(Activity context, int requestCode,
            String resultPath, FilterPicture loadingHelper) {
        if (!FileUtil.hasSDCardMounted()) {
            ToastHelper.showToast(context.getApplication(),
                    R.string.pls_insert_sdcard, Toast.LENGTH_SHORT);
            return;
        }
        if (!AppUtils.isPictureEditAvailable()) {
            ToastHelper.showToast(context.getApplication(),
                    R.string.have_no_enough_external_space, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PicFilterActivity.class);
        intent.putExtra(RESULT_PATH, resultPath);
        intent.putExtra("image_loading_helper", loadingHelper);
        intent.putExtra(CVT_MODE, START_UP_CONVERT);
        intent.putExtra(DELETE_BUTTON, View.GONE);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Maps a filter button id to a filter type. Ids 1 to 5 keep their value; every other id,
     * including 0 (origin) and 6 (more), becomes 0, the unfiltered type.
     */
    public static int toFilterType(int buttonId) {
        switch (buttonId) {
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        }
        return 0;
    }

    /**
     * Picture being edited: from the launch extras, the camera's target file, the picker's result
     * or the saved state.
     */
    Uri originUri;
    /**
     * Full decoded picture that filters take as input. It may be the same object as resultBitmap.
     */
    Bitmap originBitmap;
    String resultPath;
    /**
     * Bitmap shown in previewView, replaced only through setResultBitmap.
     */
    Bitmap resultBitmap;
    private ImageView previewView;
    private View progressView;
    private ImageView deleteButton;
    private View bottomBar;
    FilterTabView filterTabView;
    private ImageView okButton;
    private ImageView originalButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    /**
     * Id of the applied filter button, in the range 0..5; 0 means no filter.
     */
    int defaultButtonId;

    /**
     * Quarter turns, multiplied by 90 degrees in computeMatrix.
     */
    int rotateAngle;
    private int deleteButtonVisible;
    private int startUpMode;
    /**
     * Service-side filter helper. It is non-null only while the image service is connected.
     */
    RemoteImageUtil filterParams;
    private ProgressDialog progressDialog;
    private FilterPicture loadingHelper;

    private ServiceConnection serviceConnection;

    /**
     * The single running background task, of whichever kind. Each start overwrites it, and
     * onDestroy and the progress dialog's cancel listener cancel it.
     */
    AsyncTask task;

    private AlertDialog alertDialog;
    static {
        cameraDirectory = Environment.getExternalStorageDirectory().toString()
                + "/DCIM/Camera/";
    }
    /**
     * The connection is created once here, so bindService and unbindService receive the same
     * instance, which unbinding requires.
     */
    public PicFilterActivity() {
        this.defaultButtonId = 0;
        this.rotateAngle = 0;
        deleteButtonVisible = View.VISIBLE;
        startUpMode = START_UP_PREVIEW;
        progressDialog = null;
        task = null;
        alertDialog = null;
        serviceConnection = new ImageServiceConnection(this);
    }

    /**
     * The task is kept in task so a cancelled progress dialog or onDestroy can stop it. If the
     * executor rejects it, the exception is only logged and the preview stays as it was.
     */
    private void applyFilter(final int buttonId) {
        int filterType = toFilterType(buttonId);
        try {
            task = new FilterTask(this, filterType, buttonId).execute(new Void[
                    0]);
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Starts the service and then binds to it, so the service keeps running until
     * unbindImageService stops it. Nothing happens when the image service setting is off, and the
     * tasks then filter locally.
     */
    private void bindImageService() {
        if (!AppUtils.isImageServiceEnabled(getApplicationContext())) {
            return;
        }
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, ImageUtilService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the prompt dialog on first use only. Back cannot cancel it, so one of its two buttons
     * must close it.
     */
    private void createAlertDialog() {
        if (alertDialog != null) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this).setTitle(
                R.string.setting_title).
                setCancelable(false).setPositiveButton(
                        R.string.go_next,
                        new PositiveClickListener(this)).
                        setNegativeButton(R.string.cancel,
                                new NegativeClickListener(this)).create();
    }

    /**
     * The third arguments run from 0 to 6, the same range of ids onViewSelected handles. Film
     * carries 3 and lomo 2, so for those two the list position and that value differ.
     */
    private FilterButton[] createFilterButtons() {
        return new FilterButton[] {
                new FilterButton(2130838180, R.string.filter_origin, 0),
                new FilterButton(2130838187, R.string.filter_violet, 1),
                new FilterButton(2130838165, R.string.filter_film, 3),
                new FilterButton(2130838172, R.string.filter_lomo, 2),
                new FilterButton(2130838157, R.string.filter_autumn, 4),
                new FilterButton(2130838169, R.string.filter_indigo, 5),
                new FilterButton(2130838175, R.string.filter_more, 6) };
    }

    /**
     * cancel is used rather than dismiss so that ProgressCancelListener also runs. Callers clear
     * task first when the task has already ended.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Decodes the file downsampled by the factor ImageUtils derives from the screen size and the
     * picture's bounds, multiplied by inSampleSizeBase (1 at every call here). A null or empty
     * path returns null without touching the disk, and a file BitmapFactory cannot decode also
     * gives null.
     */
    Bitmap decodeSampledBitmap(String path, int inSampleSizeBase) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Rect screenBound = new Rect();
        DeviceUtil.getScreenRect(getApplication(), screenBound);
        File picFile = new File(path);
        Rect picBound = new Rect();
        BitmapUtils.getZoomOutBitmapBound(picFile, 1, picBound);
        int inSampleSize = ImageUtils.calculateInSampleSize(
                screenBound.width(), screenBound.height(),
                picBound.width(), picBound.height());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize * inSampleSizeBase;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Back always closes the screen with result code 1, whether or not a task is running;
     * onDestroy then cancels that task.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Both request codes share one path. tmpUri is resolved before originUri can change, so
        // for a capture it is the file the camera was told to write.
        switch (requestCode) {
        case CAPTURE_PICTURE:
        case SELECT_PICTURE:
            String tmpUri = getPathFromUri(getApplication(),
                    originUri);
            if (resultCode == RESULT_CANCELED) {
                // Only a capture has a target file of its own to delete; a cancelled pick just
                // closes.
                if (requestCode == CAPTURE_PICTURE) {
                    FileUtil.deleteDependon(tmpUri);
                }
                setResult(1);
                finish();
                return;
            }
            if (requestCode == SELECT_PICTURE) {
                try {
                    // A null Intent throws here and is handled like a cancel.
                    originUri = data.getData();
                } catch (NullPointerException e) {
                    setResult(1);
                    finish();
                    return;
                }
            } else if (requestCode == CAPTURE_PICTURE) {
                // If the camera wrote nothing to the target file, that file is removed and the URI
                // in the returned Intent, when present, is used instead.
                if (!FileUtil.doesExisted(tmpUri)
                        || FileUtil.getFileSize(tmpUri) == 0) {
                    FileUtil.deleteDependon(tmpUri);
                    if (data != null && data.getData() != null) {
                        originUri = data.getData();
                    }
                }
                Media.scanning(getApplication(), originUri);
            }
            // The progress layout is shown here, and ProcessTask hides it when the decode
            // succeeds.
            progressView.setVisibility(View.VISIBLE);
            startProcessTask();
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.result_view:
            toggleBottomBar();
            break;

        case R.id.btn_delete:
            setResult(0);
            finish();
            break;

        case R.id.btn_rotate_left:
            // rotatePreview wraps the value into 0..3 and only moves the preview matrix. The
            // bitmap itself is turned when filtering or saving.
            rotatePreview(rotateAngle - 1);
            break;

        case R.id.btn_rotate_right:
            rotatePreview(rotateAngle + 1);
            break;

        // The current originBitmap is recycled unless it is the bitmap on screen, and RevertTask
        // then decodes a fresh original.
        case R.id.btn_origin:
            if (originBitmap != resultBitmap) {
                recycleBitmap(originBitmap);
            }
            startRevertTask();
            break;

        case R.id.btn_ok:
            try {
                // The save task is stored in task like the others, so onDestroy can cancel it.
                task = new PicFilterSaveTask(this).execute(new Void[0]);
            } catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Launch extras are read first, and restoreState below overwrites them with the saved
            // values on recreation.
            defaultButtonId = intent.getIntExtra(BUTTON_ID, 0);
            originUri = (Uri) intent.getParcelableExtra(CAMERA_URI);
            resultPath = intent.getStringExtra(RESULT_PATH);
            rotateAngle = intent.getIntExtra(BUTTON_ROTATE, 0);
            deleteButtonVisible = intent.getIntExtra(DELETE_BUTTON,
                    View.VISIBLE);
            startUpMode = intent.getIntExtra(CVT_MODE,
                    START_UP_PREVIEW);
            loadingHelper = (FilterPicture) intent
                    .getSerializableExtra("image_loading_helper");
            if (loadingHelper != null) {
                // The deserialized helper is given the application as its context before
                // loadImageFromUri uses it.
                loadingHelper.context = getApplication();
            }
        }

        restoreState(savedInstanceState);
        setContentView(R.layout.picfilter);
        previewView = (ImageView) findViewById(R.id.result_view);
        // resultBitmap is still null at this point, so the preview starts empty.
        previewView.setImageBitmap(resultBitmap);
        previewView.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_panel);
        filterTabView = (FilterTabView) findViewById(R.id.filter_tab_view);
        filterTabView.setOnEventOccuredListener(this);
        FilterButton[] filterButtons = createFilterButtons();
        filterTabView.setButtons(filterButtons);

        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(deleteButtonVisible);

        okButton = (ImageView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        originalButton = (ImageView) findViewById(R.id.btn_origin);
        originalButton.setOnClickListener(this);

        rotateLeftButton = (ImageView) findViewById(R.id.btn_rotate_left);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = (ImageView) findViewById(
                R.id.btn_rotate_right);
        rotateRightButton.setOnClickListener(this);

        progressView = findViewById(R.id.loading_layout);

        // Binding here means filterParams may still be null when the first task runs, and every
        // task checks for that.
        bindImageService();

        // Only a fresh start opens the camera or the picker, so a recreated screen does not launch
        // them again.
        if (savedInstanceState == null) {
            switch (startUpMode) {
            case START_UP_EDIT:
                progressView.setVisibility(View.INVISIBLE);
                openCamera();
                break;
            case START_UP_PREVIEW:
                ViewTreeObserver vto = previewView.getViewTreeObserver();
                vto.addOnPreDrawListener(new com.sina.hongweibo.PicFilterPreDrawListener(
                        this));
                break;
            case START_UP_CONVERT:
                progressView.setVisibility(View.INVISIBLE);
                pickImage();
                break;
            default:
                assert false;
                break;
            }
        } else if (savedInstanceState.getBoolean(ORIGIN_BITMAP)) {
            // A rebuilt screen decodes the picture it showed again from originUri.
            startProcessTask();
        }
    }

    @Override
    protected void onDestroy() {
        // An unfinished task is cancelled, so its callbacks run onCancelled instead of
        // onPostExecute.
        if (task != null) {
            task.cancel(false);
            task = null;
        }

        dismissProgress();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        previewView.setImageBitmap(null);
        recycleBitmap(resultBitmap);
        unbindImageService();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait orientation is requested again on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        filterTabView.post(new ResumeTask(this));
    }

    /**
     * The uri, path, selection and rotation are written into the Bundle, and whether a picture was
     * shown; the bitmaps are not, as they can exceed the size a saved state may have.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(BUTTON_ID, defaultButtonId);
            outState.putInt(BUTTON_ROTATE, rotateAngle);
            outState.putParcelable(CAMERA_URI, originUri);
            outState.putString(RESULT_PATH, resultPath);
            outState.putInt(DELETE_BUTTON, deleteButtonVisible);
            outState.putBoolean(ORIGIN_BITMAP, originBitmap != null);
        }
    }

    @Override
    public void onViewSelected(ViewIndexPair clickablePair) {
        if (clickablePair == null || clickablePair.view == null) {
            return;
        }
        // The tab's id comes from its Integer tag.
        int id = ((Integer) clickablePair.view.getTag()).intValue();
        // Tapping the filter that is already applied starts no task.
        if (id == defaultButtonId) {
            return;
        }
        switch (id) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            applyFilter(id);
            break;
        case 6:
            // The first tap shows the prompt and marks it shown. The negative button sets the flag
            // back to false, so the prompt returns on the next tap; the positive button leaves it
            // true, so later taps launch at once.
            if (AppUtils.hasShownBeautifyPrompt(getApplication())) {
                GyPSiiLauncher
                        .launchOrDownloadDefault(this);
            } else {
                showConfirmDialog();
                AppUtils.setBeautifyPromptShown(getApplication(), Boolean.valueOf(true));
            }
            break;
        default:
            break;
        }
    }

    final void startProcessTask() {
        try {
            task = new ProcessTask(this).execute(new Void[0]);
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * bitmapRecycled and the current filterParams, which is null while unbound, are passed to the
     * helper as they are. Without a helper, nothing is loaded.
     */
    private void loadImageFromUri(Uri uri, boolean bitmapRecycled) {
        if (loadingHelper == null) {
            return;
        }

        loadingHelper.resetSize();
        loadingHelper.saveFromUri(uri, bitmapRecycled, filterParams);
    }

    /**
     * originUri points at the target file before the camera starts, so onActivityResult and the
     * saved state on recreation know where the photo goes.
     */
    private void openCamera() {
        if (!FileUtil.hasSDCardMounted()) {
            ToastHelper.showToast(this, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT);
            return;
        }

        String tempDestination = cameraDirectory + System.currentTimeMillis()
                + ".jpg";
        originUri = Uri.fromFile(new File(tempDestination));
        // The folder may not exist yet. The camera writes to the "output" extra,
        // MediaStore.EXTRA_OUTPUT.
        FileUtil.makesureParentExist(tempDestination);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", originUri);
        startActivityForResult(intent, CAPTURE_PICTURE);
    }

    private void pickImage() {
        if (!FileUtil.hasSDCardMounted()) {
            ToastHelper.showToast(this, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Saved values replace the launch extras. A missing key gives 0 or null, and 0 for the delete
     * button means View.VISIBLE.
     */
    private void restoreState(Bundle outState) {
        if (outState == null) {
            return;
        }
        defaultButtonId = outState.getInt(BUTTON_ID);
        rotateAngle = outState.getInt(BUTTON_ROTATE);
        originUri = (Uri) outState
                .getParcelable(CAMERA_URI);
        resultPath = outState.getString(RESULT_PATH);
        deleteButtonVisible = outState.getInt(DELETE_BUTTON);
    }

    /**
     * Draws sourceBitmap through FilterRenderer, with the given filter type, into a new ARGB_8888
     * bitmap sized for the rotation; the source itself is not modified. Example: 1000×600 with
     * rotateAngle 1 gives a 600×1000 bitmap at scale 1. A null source returns null.
     */
    static Bitmap rotateBitmap(Bitmap sourceBitmap, int filterType,
            int rotateAngle) {
        if (sourceBitmap == null) {
            return null;
        }
        int imageWidth = sourceBitmap.getWidth();
        int imageHeight = sourceBitmap.getHeight();
        int resultBitmapWidth;
        int resultBitmapHeight;
        if (rotateAngle % 2 == 0) {
            resultBitmapWidth = imageWidth;
            resultBitmapHeight = imageHeight;
        } else {
            resultBitmapWidth = imageHeight;
            resultBitmapHeight = imageWidth;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(resultBitmapWidth,
                resultBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = computeMatrix(rotateAngle, resultBitmapWidth,
                resultBitmapHeight, imageWidth, imageHeight);
        canvas.concat(matrix);
        FilterRenderer.applyFilter(canvas, sourceBitmap, filterType);
        return resultBitmap;
    }

    // rotateAngle counts quarter turns and is kept in the range 0..3
    void rotatePreview(int newRotateAngle) {
        // Examples: 3 + 1 = 4 becomes 0, and 0 − 1 = −1 becomes −1 % 4 + 4 = 3.
        rotateAngle = newRotateAngle < 0 ? newRotateAngle % 4 + 4
                : newRotateAngle % 4;
        // Without a decoded picture, only the angle is stored.
        if (originBitmap != null) {
            int viewWidth = previewView.getWidth();
            int viewHeight = previewView.getHeight();
            int imageWidth = originBitmap.getWidth();
            int imageHeight = originBitmap.getHeight();
            Matrix matrix = computeMatrix(rotateAngle, viewWidth, viewHeight,
                    imageWidth, imageHeight);
            previewView.setImageMatrix(matrix);
        }
    }

    /**
     * The picture counts as changed when it is turned by anything other than whole full turns, or
     * when a filter other than 0 is applied. Example: rotateAngle 2 with defaultButtonId 0 gives
     * true.
     */
    final boolean isModified() {
        return (rotateAngle % 4 != 0) || (defaultButtonId != 0);
    }

    private void showConfirmDialog() {
        createAlertDialog();
        int id;
        // The message tells whether the app is already installed. The same dialog object is
        // reused, with a fresh message each time.
        if (GyPSiiLauncher.isGyPSiiInstalled(getApplication())) {
            id = R.string.filter_tuding_exists;
        } else {
            id = R.string.filter_tuding_not_exist;
        }

        alertDialog.setMessage(getString(id));
        alertDialog.show();
    }

    /**
     * Builds the dialog once and reuses it. The cancelable flag is applied on every call, and the
     * callers in this class pass false.
     */
    void showProgress(boolean cancelable) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(
                    R.string.filter_operating));
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Produces the saved picture from the original file rather than the preview bitmap. It decodes
     * at the screen-based sample size, redraws with the applied filter and rotation, and writes
     * resultPath as JPEG unless the decoder reported a PNG type. It returns false when every
     * decode attempt fails or the write fails.
     */
    final boolean saveResult() {
        Rect screenBound = new Rect();
        DeviceUtil.getScreenRect(getApplication(), screenBound);
        Rect picBound = new Rect();
        BitmapUtils.getZoomOutBitmapBound(
                getPathFromUri(getApplication(), originUri), 1, picBound);
        int inSampleSize = ImageUtils.calculateInSampleSize(
                screenBound.width(), screenBound.height(),
                picBound.width(), picBound.height());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap finalResultBitmap = null;
        Bitmap tmpBitmap = null;
        int filterType = toFilterType(defaultButtonId);
        // On running out of memory, retry with a larger sample size
        for (int i = 0; i < 3; i++) {
            try {
                // The factor compounds: starting from 2, the tries use 2, then 4 (2·2¹), then 16
                // (4·2²). After three OutOfMemoryErrors, finalResultBitmap stays null and
                // saveBitmap returns false.
                options.inSampleSize = (int) (options.inSampleSize * Math.pow(
                        2, i));
                tmpBitmap = BitmapFactory.decodeFile(getPathFromUri(
                        getApplication(), originUri), options);
                finalResultBitmap = rotateBitmap(tmpBitmap,
                        filterType, rotateAngle);
                recycleBitmap(tmpBitmap);
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                recycleBitmap(tmpBitmap);
            }
        }
        CompressFormat format = CompressFormat.JPEG;
        // outMimeType is filled in by the last decode, so the input file's type picks the output
        // format.
        if (options != null && options.outMimeType != null
                && options.outMimeType.contains("png")) {
            format = CompressFormat.PNG;
        }
        boolean result = saveBitmap(finalResultBitmap, resultPath, format);
        recycleBitmap(finalResultBitmap);
        return result;
    }

    /**
     * Overwrites destination with the bitmap compressed at quality 75. If compress, open or close
     * fails, the file is deleted and false is returned. A null or recycled bitmap returns false
     * and leaves the file untouched.
     */
    private boolean saveBitmap(Bitmap bitmap, String destination,
            CompressFormat format) {
        File destFile = new File(destination);
        boolean success = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(destFile, false);
                success = bitmap.compress(format, 75, out);
            } catch (FileNotFoundException e) {
                AppUtils.logException(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A failure to close also counts as a failure.
                        success = false;
                        AppUtils.logException(e);
                    }
                }
            }
            if (!success) {
                FileUtil.deleteDependon(destFile);
            }
        }
        return success;
    }

    /**
     * The old bitmap is recycled only when it is neither the new one nor originBitmap, because the
     * original remains the input for later filters and may be the same object.
     */
    void setResultBitmap(Bitmap bitmap) {
        if (resultBitmap != null && resultBitmap != bitmap
                && resultBitmap != originBitmap) {
            recycleBitmap(resultBitmap);
        }

        resultBitmap = bitmap;
        previewView.setImageBitmap(resultBitmap);
    }

    static void recycleBitmap(Bitmap bitmap) {
        CleanUtils.recycleBitmap(bitmap);
    }

    /**
     * As with the other starts, a rejected execution is logged and no revert happens.
     */
    private void startRevertTask() {
        try {
            task = new RevertTask(this).execute(new Void[0]);
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Visibility 0 is View.VISIBLE. The bar flips between VISIBLE and INVISIBLE, which keeps its
     * space in the layout, and plays the matching in or out animation.
     */
    private void toggleBottomBar() {
        if (bottomBar != null) {
            int visibility;
            if (bottomBar.getVisibility() == 0) {
                visibility = View.INVISIBLE;
            } else {
                visibility = View.VISIBLE;
            }
            bottomBar.setVisibility(visibility);
            int resId;
            if (visibility == View.VISIBLE) {
                resId = R.anim.filter_toolbar_in;
            } else {
                resId = R.anim.filter_toolbar_out;
            }
            bottomBar.startAnimation(AnimationUtils.loadAnimation(
                    getApplication(), resId));
        }
    }

    /**
     * Guarded by the same setting as bindImageService: it unbinds the shared connection and then
     * stops the started service.
     */
    private void unbindImageService() {
        if (!AppUtils.isImageServiceEnabled(getApplicationContext())) {
            return;
        }
        unbindService(serviceConnection);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, ImageUtilService.class);
        stopService(serviceIntent);
    }
}
