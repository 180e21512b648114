// Stand-in for the speech SDK's recognition result (the speech service is not rebuilt).
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
