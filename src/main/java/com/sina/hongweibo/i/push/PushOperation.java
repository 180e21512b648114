package com.sina.hongweibo.i.push;

/**
 * One step of the push state machine, run by PushManager off the main thread. execute() returns
 * 0 on success; any other value is handed to the callback's onFailure.
 */
abstract class PushOperation
{
    final PushManager pushManager;
    private final int type;
    final Object[] params;
    private boolean done;

    PushOperation(PushManager manager, int opType, Object[] params)
    {
        pushManager = manager;
        type = opType;
        this.params = params;
    }

    int getType()
    {
        return type;
    }

    /**
     * Marks the operation as finished, so a later run of it does nothing.
     */
    void markDone()
    {
        done = true;
    }

    boolean isDone()
    {
        return done;
    }

    public abstract int execute();
}
