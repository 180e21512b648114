package com.sina.hongweibo.appmarket.widget;

/**
 * The <code>ItemStateProvider</code> interface should be implemented by any
 * class which can provide information about the state of a view or an item in a
 * list. Examples of such states in a list item are: checked, expanded, enabled,
 * selected etc.
 *
 * 
 */
public interface ItemStateProvider {

    /**
     * Returns the checked state of a view.
     *
     * @return <code>true</code> if the view is checked else returns
     *         <code>false</code>.
     */
    public boolean isChecked();

    /**
     * Returns the expandable state of a view.
     *
     * @return <code>true</code> if the view is expandable else returns
     *         <code>false</code>.
     */
    public boolean isExpandable();

    /**
     * Returns the enabled state of a view.
     *
     * @return <code>true</code> if the view is enabled else returns
     *         <code>false</code>.
     */
    public boolean isEnabled();
}
