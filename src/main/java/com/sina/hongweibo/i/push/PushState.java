/*
 * Base class for the machine's states. Each instance keeps a fixed state id and the last operation
 * given to it. PushStateMachine.handleCurrentState stores that operation before calling
 * handleOperation, and subclasses read it back in updateState to pick the next state.
 */
package com.sina.hongweibo.i.push;

abstract class PushState
{
    private int stateId;
    final PushStateMachine stateMachine;
    protected PushOperation operation;
    
    public PushOperation getOperation()
    {
        return operation;
    }
    public void setOperation(PushOperation operation)
    {
        this.operation = operation;
    }
    
    PushState(PushStateMachine sm, int sId)
    {
        stateMachine = sm;
        stateId = sId;
    }
    
    protected int getStateId()
    {
        return stateId;
    }
    
    abstract void updateState();
    
    abstract void handleOperation(PushOperation op);
}
