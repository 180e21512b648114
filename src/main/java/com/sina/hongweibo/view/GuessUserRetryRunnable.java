/*
 * Starts a fresh GuessUserTask that repeats a finished task's action type and user.
 */
package com.sina.hongweibo.view;

class GuessUserRetryRunnable implements Runnable {

    final GuessUserTask task;

    GuessUserRetryRunnable(GuessUserTask task) {
        this.task = task;
    }

    public void run() {
        new GuessUserTask(task.itemView).execute(task.actionType, task.guessUser);
    }
}
