/*
 * Maps each ComposeType constant's ordinal to a fixed case number from 1 to 11, so code can switch
 * on switch_source_arr[type.ordinal()] as an int. The array is sized from ComposeType.values(), so
 * a constant not listed here maps to 0. Each entry is set in its own try block: if a constant is
 * absent at run time, the NoSuchFieldError is swallowed and the other entries are still filled.
 */
package com.sina.hongweibo;

class EditSourceSwitchMap {
	static final int switch_source_arr[]=new int[ ComposeType.values().length ];
	static {
		try{
			switch_source_arr[ ComposeType.AT.ordinal() ]=1;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.NEW_BLOG.ordinal() ]=2;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.TOPIC.ordinal() ]=3;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.SHARE.ordinal() ]=4;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.SIGNLOCATION.ordinal() ]=5;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.NEW_PAGE_COMMENT.ordinal() ]=6;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.COMMENT_COMMENT.ordinal() ]=7;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.SIMPLE_COMMENT.ordinal() ]=8;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.PRIVATE_MESSAGE.ordinal() ]=9;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.FORWARD.ordinal() ]=10;
		}catch(NoSuchFieldError nosuchfielderror){}
		try{
			switch_source_arr[ ComposeType.FEEDBACK.ordinal() ]=11;
		}catch(NoSuchFieldError nosuchfielderror){}
	}
}
