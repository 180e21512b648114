/*
 * Tracks whether EditActivity's emotion panel is shown and switches it against the soft keyboard.
 * toggleFace flips the panel, swaps the icon and calls toggleSoftInput with the old state. Both
 * toggleFace and finishFace flip faceShown last, so the EditActivity calls see the state from
 * before the change.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;

/**
 * 表情切换帮助类
 */
final class FaceToggle {
    
    private EditActivity editActivity;
    
    public FaceToggle(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    private boolean faceShown = false;

    boolean isFaceShown() {
        return faceShown;
    }

    void toggleFace(View view) {
        AppUtils.debugLog("isFaceDiaplay ---- " + faceShown);
        editActivity.setEmotionVisible(!faceShown);
        if (faceShown) {
            editActivity.updateEmotionIcon();
        } else {
            editActivity.showEmotionIconAlt();
        }
        // Passes the state before the flip, which is true when the panel was open and is now
        // closing.
        editActivity.toggleSoftInput(faceShown);
        flipFaceState();
    }

    /**
     * Returns true only when it closed an open panel; a panel that is already closed is left alone
     * and false is returned.
     */
    boolean finishFace() {
        boolean hasChanged = false;
        AppUtils.debugLog("FaceClickHealper.onFinish() ---- " + faceShown);
        if (faceShown) {
            editActivity.updateEmotionIcon();
            editActivity.setEmotionVisible(false);
            flipFaceState();
            hasChanged = true;
        }
        return hasChanged;
    }

    private void flipFaceState() {
        faceShown = !faceShown;
    }
}
