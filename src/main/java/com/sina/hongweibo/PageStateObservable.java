/*
 * Holds a loading flag for PageActivity and notifies observers with the new value on each change,
 * setting the activity's like state to match. startLoading refuses a second start with a toast.
 * ensureLoaded starts only when not already loading and always shows the share dialog.
 */
package com.sina.hongweibo;

import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

import java.util.Observable;

public class PageStateObservable extends Observable {

    private boolean loading;

    final PageActivity activity;

    PageStateObservable(PageActivity activity, boolean initState) {
        this.activity = activity;
        this.loading = initState;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        if (loading) {
            ToastHelper.showToast(activity,
                    R.string.doing_the_same_movement,
                    Toast.LENGTH_SHORT);
        } else {
            setLoading(true);
            activity.setLike(true);
            activity.showShareDialog();
        }
    }

    public void ensureLoaded() {
        if (!loading) {
            setLoading(true);
            activity.setLike(true);
        }

        activity.showShareDialog();
    }

    public void stopLoading() {
        setLoading(false);
        activity.setLike(false);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;

        // setChanged must come first; otherwise java.util.Observable delivers no notification.
        setChanged();
        notifyObservers(this.loading);
    }
}
