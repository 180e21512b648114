package com.sina.hongweibo.appmarket.widget;

/**
 * The <code>ToggleListener</code> interface should be implemented by any class
 * whose instances are to be notified when a widget is toggled.
 */
public interface ToggleListener {

    /**
     * Called with the new checked state after the toggle.
     */
    public void onToggle(boolean isChecked);

}
