/*
 * Runs on the UI thread and turns one phase's progress into the combined bar value for the task's
 * listener.
 */
package com.sina.hongweibo;

class ProgressNotifier implements Runnable {
	final BindProgressListener worker;
	final float progress;

	ProgressNotifier(BindProgressListener worker,
			float progress) {
		this.worker = worker;
		this.progress = progress;
	}

	public void run() {
		// export fills the first half of the bar, upload the second half
		if (!this.worker.secondPhase) {
			// Export progress below 6 is shown as 3 so the bar is not empty. Otherwise it is
			// halved, so 40 becomes 20.
			if (this.progress < 6.0F) {
				this.worker.task.listener.onProgress(3);
			} else {
				this.worker.task.listener
						.onProgress(((int) this.progress / 2));
			}
		} else {
			// The cast comes before the division, so 99.9 gives 49 + 50 = 99 and only a full 100
			// gives 100, which marks done for setListener.
			int temp = ((int) this.progress / 2 + 50);
			if (temp == 100) {
				this.worker.done = true;
			}

			this.worker.task.listener.onProgress(temp);
		}
	}
}
