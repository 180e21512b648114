package com.sina.hongweibo;

/**
 * A tab loader that can be stopped before it finishes.
 */
interface LoaderController {
	void stop();
}
