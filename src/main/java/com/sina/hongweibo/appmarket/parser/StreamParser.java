/*
 * Contract shared by BaseParser subclasses and RawStringParser for turning a stream into an
 * object.
 */
package com.sina.hongweibo.appmarket.parser;

import java.io.InputStream;

/**
 * 从流中读取数据，并解析为对象
 * 
 */
public interface StreamParser {
	public Object parse(InputStream is);
}
