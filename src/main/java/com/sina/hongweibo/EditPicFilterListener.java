/*
 * Opens PicFilterActivity with request code 102 when the image helper reports a valid image that
 * has a URI string. It passes the original URI, the local result path, and the helper's width and
 * height under the keys default_button_id and rotate_angle.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class EditPicFilterListener implements View.OnClickListener {
    final EditActivity activity;

    EditPicFilterListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onClick(View view) {
        // If there is no valid image or no URI string, the click does nothing.
        if(activity.imageHelper.isImageValid() && activity.imageHelper.getUriString() != null){
        	Intent intent = new Intent().setClass(activity.getApplicationContext(),PicFilterActivity.class);
        	intent.putExtra("orgin_picture_uri",Uri.parse(activity.imageHelper.getUriString()));
        	intent.putExtra("result_picture_path",activity.imageHelper.getLocalPath());
        	intent.putExtra("default_button_id",activity.imageHelper.getWidth());
        	intent.putExtra("rotate_angle",activity.imageHelper.getHeight()
);
        	activity.startActivityForResult(intent,102);
        }
    }
}
