/*
 * Listener for the type 3 operation that ReportingState runs. Success moves the machine to
 * STATE_AFTER_RELEASE, and failure changes no state.
 */
package com.sina.hongweibo.i.push;

class ReportCallback implements Callback
{
    final ReportingState reportingState;
    
    ReportCallback(ReportingState st)
    {
        reportingState = st;
    }
    
    @Override
    public void onSuccess()
    {
        reportingState.stateMachine.setCurrentState(
                reportingState.stateMachine.createState(PushStateMachine.STATE_AFTER_RELEASE));
    }

    @Override
    public void onFailure(Object params)
    {
        // nothing
    }

}
