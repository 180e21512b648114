/*
 * State object for ids 5 and 6. Only STATE_DENY_HANDLE_ORDER, which BackoffRetryCallback sets on
 * success, acts. A type 3 operation runs through PushManager with a ReportCallback and leads to
 * STATE_BEFORE_RELEASE. A type 2 operation goes to dispatchOperation and leads to
 * STATE_ALLOW_HANDLE_ORDER. In STATE_ALLOW_HANDLE_ORDER every operation is ignored.
 */
package com.sina.hongweibo.i.push;

class ReportingState extends PushState
{
    final PushStateMachine stateMachine;
    
    public ReportingState(PushStateMachine sm, int sId)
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
                case PushStateMachine.STATE_DENY_HANDLE_ORDER:
                {
                    int opCode = op.getType();
                    // Types other than 2 and 3 are neither run nor cause a transition.
                    if (opCode == 3)
                    {
                        ReportCallback callback = new ReportCallback(this);
                        PushManager.getInstance(stateMachine.context).runOperation(op, callback);
                    } else if (opCode == 2)
                    {
                        stateMachine.dispatchOperation(op);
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
        // Checks the machine's current id, so a state already set by ReportCallback or
        // BackoffRetryCallback during the run is kept.
        if (stateMachine.getCurrentState().getStateId() ==
                PushStateMachine.STATE_DENY_HANDLE_ORDER
            && getOperation() != null)
        {
            if (getOperation().getType() == 3)
            {
                stateMachine.setCurrentState(
                        stateMachine.createState(PushStateMachine.STATE_BEFORE_RELEASE));
            } else if (getOperation().getType() == 2)
            {
                stateMachine.setCurrentState(
                        stateMachine.createState(PushStateMachine.STATE_ALLOW_HANDLE_ORDER));
            }
        }
    }

}
