/*
 * Reads an API error reply, given as XML or JSON text, into an error number, a message, a link and
 * optional PageInfo annotations. parseString picks the format from how the text starts. XML goes
 * through parseBody, which walks the parser held by XmlModel and then drops it; JSON goes through
 * parseJson. Parse failures come out as NetworkException2. The helper checks then classify the
 * result: error number "-100" means not logged in, and annotations count only when they carry a
 * caption.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class ApiErrorResult extends XmlModel implements Serializable
{
    public String errNo;
    public String errMsg;
    public String errUrl;
    /**
     * Set only when the reply carries an annotations element or key, and its title is copied from
     * errMsg.
     */
    public PageInfo annotations;
    
    @Override
    public XmlModel parse(XmlPullParser p)
    {
        return parseXml(p);
    }

    @Override
    public XmlModel parse(String s)
    {
        return parseString(s);
    }
    
    public ApiErrorResult()
    {
        super();
    }
    
    public ApiErrorResult(String xml)
    {
        super(xml);
    }
    
    public ApiErrorResult parseXml(XmlPullParser parser)
    {
        this.parser = parser;
        return parseBody();
    }

    /**
     * Returns null for null or empty text. Text starting with "<?xml" goes to the held parser, and
     * anything else is tried as JSON, so XML without a declaration takes the JSON path and fails
     * there.
     */
    public ApiErrorResult parseString(String str)
    {
        ApiErrorResult result = this;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        
        if (str.startsWith("<?xml")) {
            try {
                parser.setInput(new StringReader(str));
            } catch (XmlPullParserException e) {
                throw new NetworkException2(e);
            }
            result = parseBody();
        } else {
            try {
                parseJson(str);
            } catch (JSONException e) {
                // Reached when the text is neither a JSON object nor a JSON array; the raw
                // response text goes into the exception.
                throw new NetworkException2(rawText);
            }
        }
        return result;
    }
    
    private void parseJson(String str) throws JSONException
    {
        try {
            JSONObject ob = new JSONObject(str);
            // optString gives "" for absent keys, so a JSON parse leaves these three fields
            // non-null.
            errMsg = ob.optString("errmsg");
            errNo = ob.optString("errno");
            errUrl = ob.optString("errurl");
            
            // The value is read as text and parsed again, so a nested object and a string holding
            // JSON both work; anything that is not an object leaves annotations null.
            String annStr = ob.optString("annotations");
            if (!TextUtils.isEmpty(annStr)) {
                try {
                    JSONObject trackObj = new JSONObject(annStr);
                    annotations = new PageInfo(trackObj);
                    annotations.title = errMsg;
                } catch (JSONException e) {
                    e.printStackTrace();
                    annotations = null;
                }
            } else {
                annotations = null;
            }
        } catch (JSONException e1) {
            // not a JSON object: fails unless the text is a JSON array
            new JSONArray(str);
        }
    }
    
    protected ApiErrorResult parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("errno"))
                            errNo = readText(parser);
                        else if (parser.getName().equals("errmsg"))
                            errMsg = readText(parser);
                        else if (parser.getName().equals("errurl"))
                            errUrl = readText(parser);
                        else if (parser.getName().equals("annotations"))
                        {
                            annotations = new PageInfo(parser);
                            // Takes whatever errMsg holds at this point, so the title equals the
                            // message only when errmsg comes before annotations in the XML.
                            annotations.title = errMsg;
                        }
                        break;
                }
            }
            
            // The enable flag is set only on the XML path; parseJson never sets enabled.
            if ("-1006".equals(errNo) && annotations != null) {
                annotations.enabled = true;
            }
            
        } catch (XmlPullParserException e) {
            throw new NetworkException2(rawText, e);
        } catch (IOException e) {
            throw new NetworkException2(rawText, e);
        } finally {
            // Released whether or not parsing succeeded, so a later XML parse needs a parser set
            // again.
            parser = null;
        }
        return ApiErrorResult.this;
    }
    
    public boolean isNotLoggedIn()
    {
        return "-100".equals(errNo);
    }
    
    public boolean hasMessage()
    {
        return !TextUtils.isEmpty(errMsg);
    }

    public boolean hasAnnotations()
    {
        // An annotations object without a caption counts as absent.
        return null != annotations && !TextUtils.isEmpty(annotations.caption);
    }
}
