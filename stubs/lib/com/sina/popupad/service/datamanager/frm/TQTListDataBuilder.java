// Stand-in for the pop-up ad framework's parser that turns a fetched list into its data object.
package com.sina.popupad.service.datamanager.frm;

public interface TQTListDataBuilder<T> {
	T build(String text) throws Exception;
}
