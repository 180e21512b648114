/*
 * Callable base whose params are set by AsyncImageTask.execute before submission and read by call.
 */
package com.sina.hongweibo.appmarket.data.image;

import java.util.concurrent.Callable;

abstract class WorkerTask implements Callable {
	 Object[] params;
}
