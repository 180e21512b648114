/*
 * A task whose doInBackground step stores a freshly loaded first page of recommendations in the
 * fragment's RecommendDao, replacing the cached copy. RecommendFragment.loadPage reads that cache
 * back to fill the list before the network answers.
 */
package com.sina.hongweibo.appmarket.activity;

import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.ResultTask;
import com.sina.hongweibo.appmarket.task.TaskResult;

class RecommendCacheTask extends ResultTask {

    final RecommendFragment fragment;
    final PagedResult result2;

    RecommendCacheTask(RecommendFragment recommendfragment, PagedResult pagedresult) {
        super();
        this.fragment = recommendfragment;
        this.result2 = pagedresult;
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return loadCache((ParamMap[]) aobj);
    }

    protected TaskResult loadCache(ParamMap... aparammap) {
        fragment.cache.replaceRecommends(result2);
        // The task produces no TaskResult; its only effect is the cache write.
        return null;
    }
}
