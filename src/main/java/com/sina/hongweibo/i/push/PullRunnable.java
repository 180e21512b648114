package com.sina.hongweibo.i.push;

class PullRunnable implements Runnable
{
    final PullScheduler scheduler;

    PullRunnable(PullScheduler sc)
    {
        scheduler = sc;
    }

    @Override
    public void run()
    {
        scheduler.doPullWork();
    }
}
