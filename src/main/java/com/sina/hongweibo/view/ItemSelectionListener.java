/*
 * Single-method callback interface that hands a LabelledPosition to its implementer.
 */
package com.sina.hongweibo.view;

public interface ItemSelectionListener {
   void onItemSelected(LabelledPosition position);
}
