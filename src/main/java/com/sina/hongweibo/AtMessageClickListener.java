/*
 * Any click on the attached view asks the shared AtMessageController to show its popup, and the
 * clicked view itself is not read.
 */
package com.sina.hongweibo;

import android.view.View;

class AtMessageClickListener implements View.OnClickListener {
    
    AtMessageClickListener(AtMessageController controller) {
        this.controller = controller;
    }
    
    private final AtMessageController controller;

    @Override
    public void onClick(View v) {
        controller.setPopupVisible(true);
    }
}
