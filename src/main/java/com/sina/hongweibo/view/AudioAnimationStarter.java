/*
 * Runnable that starts the loading animation of the given audio message view when it runs.
 */
package com.sina.hongweibo.view;

class AudioAnimationStarter implements Runnable {
	final MessageListItemViewAudio audioView;
	AudioAnimationStarter(MessageListItemViewAudio v) {
		audioView = v;
	}

	@Override
	public void run() {
		audioView.loadingAnim.start();
	}

}
