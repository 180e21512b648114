/*
 * Shows and hides the viewer's overlay toolbar with fade animations, and hides it again 4 seconds
 * after each showing. The pending hide task is kept in hideRunnable so a later call can cancel it;
 * ToolbarHideRunnable carries out the hide.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.animation.AnimationUtils;

class ImageViewerToolbar {
    final ImageViewer viewer;
    Runnable hideRunnable;

    ImageViewerToolbar(ImageViewer viewer) {
        this.viewer = viewer;
        this.hideRunnable = null;
    }

    void toggleToolbar() {
        final boolean hidden = this.viewer.overlayView.getVisibility() != View.VISIBLE;
        setToolbarVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    void setToolbarVisibility(int visibility) {
        // Animates only on a real change; a repeated call with the same visibility just restarts
        // the timer below.
        if (this.viewer.overlayView.getVisibility() != visibility) {
            this.viewer.overlayView.setVisibility(visibility);
            final int animRes = visibility == View.VISIBLE ?
                    R.anim.hongliu_fade_in_top : R.anim.hongliu_fade_out_top;
            this.viewer.overlayView.startAnimation(AnimationUtils
                    .loadAnimation(this.viewer.getApplication(), animRes));
        }

        // The earlier timer is cancelled first, so showing again 3 seconds in pushes the hide to 4
        // seconds from that call.
        if (this.hideRunnable != null) {
            this.viewer.overlayView.removeCallbacks(this.hideRunnable);
            this.hideRunnable = null;
        }
        if (visibility == View.VISIBLE) {
            this.hideRunnable = new ToolbarHideRunnable(this);
            this.viewer.overlayView.postDelayed(this.hideRunnable, 4000);
        }
    }
}
