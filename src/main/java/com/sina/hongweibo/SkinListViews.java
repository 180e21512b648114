package com.sina.hongweibo;

import android.view.View;

/**
 * The parts of the skin screen that a list load switches: the loading view shown meanwhile, the
 * list, and the refresh button.
 */
class SkinListViews {
    final View loadingView;
    final View contentView;
    final View actionButton;

    SkinListViews(View loadingView, View contentView, View actionButton) {
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.actionButton = actionButton;
    }
}
