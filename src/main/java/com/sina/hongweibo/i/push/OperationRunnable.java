package com.sina.hongweibo.i.push;

class OperationRunnable implements Runnable
{
    final PushOperation operation;
    final Callback callback;

    OperationRunnable(PushOperation op, Callback cb)
    {
        operation = op;
        callback = cb;
    }

    @Override
    public void run()
    {
        if (operation.isDone())
        {
            return;
        }
        int result = operation.execute();
        if (callback == null)
        {
            return;
        }
        if (result == 0)
        {
            callback.onSuccess();
        }
        else
        {
            callback.onFailure(result);
        }
    }
}
