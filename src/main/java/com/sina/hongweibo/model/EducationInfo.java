/*
 * Fills an education record from XML, either from a string fed to the inherited parser or from a
 * parser already positioned inside a larger document. Both routes run parseBody, which copies the
 * text of school, type, year and department tags and stops at the closing education tag or at end
 * of input.
 */
package com.sina.hongweibo.model;

import com.sina.hongweibo.exception.DataParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

/**
 * Description: 教育信息
 *
 */
public class EducationInfo extends XmlModel implements Serializable {

	public String school;
	public String department;
	public String schoolType;
	public String year;
	
	@Override
	public XmlModel parse(String strXml) throws DataParseException {
		return parseFromString(strXml);
	}

	@Override
	public XmlModel parse(XmlPullParser parser) throws DataParseException {
		return parseFromParser(parser);
	}

	public EducationInfo(XmlPullParser parser) {
		super(parser);
	}

	public EducationInfo parseFromString(String strXml) throws DataParseException {
		try {
			super.parser.setInput(new StringReader(strXml));
		} catch (XmlPullParserException e) {
			throw new DataParseException(e);
		}

		return parseBody();
	}

	public EducationInfo parseFromParser(XmlPullParser parser) throws DataParseException {
	    this.parser = parser;

		return parseBody();
	}

	protected EducationInfo parseBody() throws DataParseException {
		try {
			int eventType;
			while((eventType = parser.next()) != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The "type" tag fills schoolType; tags with other names are passed over
					// without reading their text.
					if(parser.getName().equals("school")){
						this.school = readText(parser);
					}else if(parser.getName().equals("type")){
		                this.schoolType = readText(parser);
					}else if(parser.getName().equals("year")){
		                this.year = readText(parser);
					}else if(parser.getName().equals("department")){
		                this.department = readText(parser);
					}
					break;
					
				case XmlPullParser.END_TAG:
					// Returning here leaves the caller's parser just past this record, so an outer
					// parse can carry on.
					if(parser.getName().equals("education")){
						return this;
					}
					break;
	
				default:
					break;
				}
			}
		}catch (NumberFormatException e) {
			throw new DataParseException(errorMessage, e);
		} catch (XmlPullParserException e) {
			throw new DataParseException(errorMessage, e);
		} catch (IOException e) {
			throw new DataParseException(errorMessage, e);
		}finally{
			// Runs on every exit, including a return or a thrown error, so the instance drops its
			// parser reference.
			parser = null;
		}
		
		return this;
	}
}
