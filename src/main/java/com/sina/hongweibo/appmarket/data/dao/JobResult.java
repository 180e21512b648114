/*
 * Outcome of one DownloadTask run: JobCallbackAdapter reads code -1 as failure, job is the task
 * that produced it, and data is an optional payload.
 */
package com.sina.hongweibo.appmarket.data.dao;

public class JobResult{
			        public int code;
			        public DownloadTask job;
			        public Object data;

			        public JobResult() {}

			        public JobResult(int code, DownloadTask job, Object data) {
			            this.code = code;
			            this.job = job;
			            this.data = data;
			        }
 }
