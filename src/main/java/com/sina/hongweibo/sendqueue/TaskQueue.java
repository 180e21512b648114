/*
 * Fixed-size pool of worker threads that drains a shared list of Runnables, with the constructor
 * starting every worker at once. The tasks list serves both as the lock and as the wait/notify
 * monitor: enqueue appends, enqueueFirst pushes to the front, and each wakes one waiting worker.
 * Idle listeners are deduplicated on add and are called by a worker, while it holds that lock,
 * whenever it finishes a task and finds the list empty.
 */
package com.sina.hongweibo.sendqueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    boolean running = true;
    private int threadCount = 0;
    private List listeners = new ArrayList();
    final LinkedList tasks;
    private final QueueWorker[] workers;

    public TaskQueue(int threads) {
        this.threadCount = threads;
        this.tasks = new LinkedList();
        this.workers = new QueueWorker[threads];
        for (int i = 0; i < threads; i++) {
            this.workers[i] = new QueueWorker(this);
            this.workers[i].start();
        }
    }

    public void enqueue(Runnable task) {
        synchronized (this.tasks) {
            this.tasks.addLast(task);
            this.tasks.notify();
        }
    }

    public void enqueueFirst(Runnable task) {
        synchronized (this.tasks) {
            this.tasks.addFirst(task);
            this.tasks.notify();
        }
    }

    /**
     * This only clears the flag. Each worker sees it at its next loop check, after its current
     * task and pause, and a worker waiting on an empty list still runs one more task before it
     * exits.
     */
    public void stop() {
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void clearTasks() {
        synchronized (this.tasks) {
            this.tasks.clear();
        }
    }

    /**
     * This has an effect only after stop; it then starts a fresh set of threadCount workers in the
     * same array slots.
     */
    public void restart() {
        if (!this.running) {
            this.running = true;
            for (int i = 0; i < this.threadCount; i++) {
                this.workers[i] = new QueueWorker(this);
                this.workers[i].start();
            }
        }
    }

    public int getPendingCount() {
        int size;
        synchronized (this.tasks) {
            size = this.tasks.size();
        }
        return size;
    }

    public void addListener(IdleListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    final void notifyIdle() {
        for (int i = 0; i < this.listeners.size(); i++) {
            IdleListener listener = (IdleListener) this.listeners.get(i);
            if (listener != null) {
                listener.onIdle();
            }
        }
    }
}
