/*
 * State object for ids 1 and 2. In STATE_BEFORE_INSTALL it only waits for ClientIdReceiver. In
 * STATE_AFTER_INSTALL it runs a type 1 operation through PushManager with a ConnectCallback, and
 * updateState then moves the machine to STATE_BEFORE_CONNECT unless the callback has already
 * replaced the current state.
 */
package com.sina.hongweibo.i.push;

class ConnectingState extends PushState
{
    final PushStateMachine stateMachine;
    
    ConnectingState(PushStateMachine sm, int sId)
    {
        super(sm, sId);
        stateMachine = sm;
    }

    @Override
    void handleOperation(PushOperation op)
    {
        if (op != null)
        {
            switch (getStateId())
            {
                case PushStateMachine.STATE_AFTER_INSTALL:
                {
                    // Other operation types in STATE_AFTER_INSTALL are not run and cause no
                    // transition.
                    if (op.getType() == 1)
                    {
                        ConnectCallback callback = new ConnectCallback(this);
                        
                        PushManager.getInstance(stateMachine.context)
                            .runOperation(op, callback);
                    }
                    
                    break;
                }
                default:
                {
                    break;
                }
            }
            
            updateState();
        }
    }
    
    @Override
    void updateState()
    {
        // Checks the machine's current state, not this object's id, so a state already set by
        // ConnectCallback is not overwritten.
        if (stateMachine.getCurrentState().getStateId() ==
                PushStateMachine.STATE_AFTER_INSTALL
            && getOperation() != null
            && getOperation().getType() == 1)
        {
            stateMachine.setCurrentState(
                    stateMachine.createState(PushStateMachine.STATE_BEFORE_CONNECT));
        }
    }

}
