/*
 * One page of the square pager: it supplies its root view and reloads its content on refresh.
 */
package com.sina.hongweibo;

import android.view.View;

public interface SquarePage {
    View getView();

    void refresh();
}
