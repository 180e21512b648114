package com.sina.hongweibo.view;

public interface SearchSelectListener {
	
	/**
	 * Callback told which popup position was chosen and the text at it.
	 */
	public void onSelected(int id,String text);

}
