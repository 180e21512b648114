// Stand-in for the speech SDK's error report (the speech service is not rebuilt).
package com.iflytek.speech;

public class SpeechError {
	private final String description;

	public SpeechError(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
