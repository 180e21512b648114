/*
 * Handles the two connect-phase state ids, 3 and 4. Only id 4 (STATE_AFTER_CONNECT) acts: it hands
 * the operation to the machine's dispatchOperation, then moves the machine to
 * STATE_ALLOW_HANDLE_ORDER when the operation is of type 2.
 */
package com.sina.hongweibo.i.push;

class ActiveState extends PushState
{
    final PushStateMachine stateMachine;
    
    public ActiveState(PushStateMachine sm, int sId)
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
                // In STATE_BEFORE_CONNECT every operation is ignored, and updateState below then
                // finds no match either.
                case PushStateMachine.STATE_AFTER_CONNECT:
                {
                    stateMachine.dispatchOperation(op);
                    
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
        // Reads the machine's current state rather than this object's own id. If the dispatched
        // work has already replaced the current state, no move is made.
        if (stateMachine.getCurrentState().getStateId() ==
                PushStateMachine.STATE_AFTER_CONNECT
            && getOperation() != null 
            && getOperation().getType() == 2)
        {
            stateMachine.setCurrentState(
                    stateMachine.createState(PushStateMachine.STATE_ALLOW_HANDLE_ORDER));
        }
    }

}
