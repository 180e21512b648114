/*
 * Serializable holder that pairs a public text label with an integer position.
 */
package com.sina.hongweibo.view;

import java.io.Serializable;

public class LabelledPosition implements Serializable {

   public String label;
   public int position;
}
