/*
 * Button listener tied to an input dialog; its click handler does nothing, whichever button is
 * pressed.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class DialogOwnerClickListener implements DialogInterface.OnClickListener {

  DialogOwnerClickListener(final InputDialog owner) {
    this.owner = owner;
  }

  final InputDialog owner;

  @Override
  public void onClick(final DialogInterface dialog, final int which) {

  }

}
