/*
 * Reads the "type", "url" and "icon" text elements of an XML block with a pull parser. parseText
 * sets a string as input on the inherited parser, while parseFrom adopts a parser the caller
 * supplies. Both then run parseBody, which walks events until "</wpinfo>" or the end of the
 * document. parseBody clears the parser field in a finally block, so the reference is dropped
 * after every parse, including a failed one.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class WpInfo extends XmlModel implements Serializable {

	public String type;
	public String url;
	public String icon;
	
	@Override
	public XmlModel parseString(String text) throws NetworkException2 {
		return parseText(text);
	}

	@Override
	public XmlModel parseParser(XmlPullParser parser) throws NetworkException2 {
		return parseFrom(parser);
	}
	
    public WpInfo() {

    }

    public WpInfo(XmlPullParser parser) {
		super(parser);
	}

    public WpInfo parseText(String text) throws NetworkException2 {
        
        try {
			// An input the parser refuses is rethrown as NetworkException2.
			parser.setInput(new StringReader(text));
		}  catch (XmlPullParserException xppe) {
			throw new NetworkException2(xppe);
		}
		return parseBody();
    }
    public WpInfo parseFrom(XmlPullParser parser) throws NetworkException2 {
		
		this.parser = parser;
		return parseBody();
	}
	protected WpInfo parseBody() throws NetworkException2 {

		try {
			int tag;
			while ((tag = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (tag) {
				case XmlPullParser.START_TAG:
					 // Elements match by name at any depth. Other start tags are passed over.
					 if (parser.getName().equals("type")) {
                        type = readText(parser);
                    } else if (parser.getName().equals("url")) {
                        url = readText(parser);
                    } else if (parser.getName().equals("icon")) {
                        icon = readText(parser);
                    }
					break;
				// Returning at the closing "wpinfo" tag stops there, so a caller that shares the
				// parser can carry on from the next event.
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("wpinfo")) {
						return this;
					}
				default:
					break;
				}
			}
		} catch (XmlPullParserException xppe) {
			// Parser and IO errors are wrapped together with rawText.
			throw new NetworkException2(rawText, xppe);
		} catch (IOException ioe) {
			throw new NetworkException2(rawText, ioe);
		} finally {
			// Runs on success, on return and on exception alike.
			parser = null;
		}
		return this;
	}
}
