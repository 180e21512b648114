// Stand-in for the speech SDK's settings (the speech service is not rebuilt).
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate8k, rate16k
	}
}
