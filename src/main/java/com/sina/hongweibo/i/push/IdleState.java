/*
 * State object for STATE_IDLE. A type 0 operation is run through PushManager with no callback, and
 * the machine then moves to STATE_BEFORE_INSTALL; other types are ignored.
 */
package com.sina.hongweibo.i.push;

class IdleState extends PushState
{
    final PushStateMachine stateMachine;

    public IdleState(PushStateMachine sm, int sId)
    {
        super(sm, sId);
        stateMachine = sm;
    }
    
    @Override
    void handleOperation(PushOperation op)
    {
        if (op != null)
        {
            if (op.getType() == 0)
            {
                PushManager.getInstance(stateMachine.context).runOperation(op, null);
            }
            
            updateState();
        }
    }

    @Override
    void updateState()
    {
        // Like the other states, it checks the machine's current id, so it moves on only if
        // nothing during runOperation replaced the state.
        if (stateMachine.getCurrentState().getStateId() == PushStateMachine.STATE_IDLE
            && getOperation() != null
            && getOperation().getType() == 0)
        {
            stateMachine.setCurrentState(
                    stateMachine.createState(PushStateMachine.STATE_BEFORE_INSTALL));
        }
    }
    
}
