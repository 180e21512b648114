/*
 * Finite state machine that drives push registration. It holds the current PushState, a
 * ClientIdReceiver registered in init, the allowGexinInstall flag and the retryCount that
 * BackoffRetryCallback uses. Callers set a state with createState and setCurrentState, then pass
 * an operation to handleCurrentState, which stores it on the state and lets the state act and
 * choose a successor. Callbacks and retry runnables re-enter the machine the same way. createState
 * maps id 0 to one class and ids 1 to 8 in pairs onto four more.
 */
package com.sina.hongweibo.i.push;

import android.content.Context;
import android.content.IntentFilter;

class PushStateMachine
{
    static final int STATE_IDLE = 0;
    static final int STATE_BEFORE_INSTALL = 1;
    static final int STATE_AFTER_INSTALL = 2;
    static final int STATE_BEFORE_CONNECT = 3;
    static final int STATE_AFTER_CONNECT = 4;
    static final int STATE_ALLOW_HANDLE_ORDER = 5;
    static final int STATE_DENY_HANDLE_ORDER = 6;
    static final int STATE_BEFORE_RELEASE = 7;
    static final int STATE_AFTER_RELEASE = 8;
    
    
    private static final String logTag = PushStateMachine.class.getSimpleName();
    
    /**
     * Static, so it is shared across instances and not reset by start; only
     * ConnectCallback.onSuccess sets it back to 0.
     */
    static int connectRetryCount = 0;
    
    Context context;
    private PushState currentState;
    private ClientIdReceiver receiver;
    /**
     * Read by ConnectCallback and ClientIdReceiver to decide whether reaching STATE_AFTER_CONNECT
     * also sends a type 2 operation.
     */
    boolean allowGexinInstall;
    /**
     * Per-instance back-off counter for type 2 operations; BackoffRetryCallback resets it to 0 on
     * success and raises it on each scheduled retry.
     */
    int retryCount = 0;
    
    /**
     * 构造函数
     * @param ctx
     */
    public PushStateMachine(Context ctx)
    {
        context = ctx;
    }

    /**
     * 设置当前状态
     * @param state
     */
    synchronized void setCurrentState(PushState state)
    {
        // This method, handleCurrentState, updateCurrentState and refreshClientInfo all lock this
        // machine, so they never run at the same time on one instance; getCurrentState does not
        // lock.
        PushSettings.logPush(logTag, "setCurrentState "
                + state.getClass().getSimpleName()
                + " "
                + state.getStateId());
        currentState = state;
    }
    
    /**
     * 获取当前状态
     * @return
     */
    PushState getCurrentState()
    {
        return currentState;
    }
    
    /**
     * 是否允许个性化推送安装
     * @param allow
     */
    void setAllowGexinInstall(boolean allow)
    {
        PushSettings.logPush(logTag, "setAllowGexinInstall");
        allowGexinInstall = allow;
    }
    
    /**
     * 初始化广播接收器
     */
    void init()
    {
        PushSettings.logPush(logTag, "init");
        // Unregistering first keeps at most one ClientIdReceiver registered per machine when init
        // is called again.
        unInit();
        receiver = new ClientIdReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The receiver gets only broadcasts with this action; the client id itself comes in the
        // extras.
        filter.addAction("com.igexin.sdk.action.GETUI_APP_ID");
        context.registerReceiver(receiver, filter);
    }
    
    
    /**
     * 取消广播接收器
     */
    void unInit()
    {
        PushSettings.logPush(logTag, "unInit");
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            // The field is cleared so that a second unInit does not unregister the same receiver
            // again.
            receiver = null;
        }
    }
    
    
    /**
     * 处理当前状态
     * @param op
     */
    synchronized void handleCurrentState(PushOperation op)
    {
        PushSettings.logPush(logTag, "handleCurrentState currentstate = "
                                     + getCurrentState().getClass().getSimpleName());
        PushSettings.logPush(logTag, "handleCurrentState stateId = "
                                     + getCurrentState().getStateId());
        PushSettings.logPush(logTag, "handleCurrentState op="
                                     + op.getClass().getSimpleName());
        if (getCurrentState() != null)
        {
            // The operation is stored before handleOperation runs, so the updateState call at the
            // end of handleOperation can read its type.
            getCurrentState().setOperation(op);
            getCurrentState().handleOperation(op);            
        }
    }
    
    /**
     * 状态机更新
     */
    synchronized void updateCurrentState()
    {
        PushSettings.logPush(logTag, "updateCurrentState");
        if (getCurrentState() != null)
        {
            // Lets the current state apply its transition using the operation it already holds,
            // without running anything.
            getCurrentState().updateState();            
        }
    }
    
    synchronized void refreshClientInfo()
    {
        if (getCurrentState() != null
                && getCurrentState().getOperation() != null)
        {
            // Marks the operation held by the current state done, if there is one.
            getCurrentState().getOperation().markDone();
        }
    }
    
    PushState createState(int stateId)
    {
        PushState state = null;
        // Id 0 gives IdleState, 1 and 2 ConnectingState, 3 and 4 ActiveState, 5 and 6
        // ReportingState, and 7 and 8 ReleasingState. The id is kept in the state, so one class
        // behaves differently per id. Any other id hits assert(false) and, with assertions
        // disabled, returns null.
        switch (stateId)
        {
            case STATE_IDLE:
            {
                state = new IdleState(this, stateId);
                break;
            }
            case STATE_BEFORE_INSTALL:
            case STATE_AFTER_INSTALL:
            {
                state = new ConnectingState(this, stateId);
                break;
            }
            case STATE_BEFORE_CONNECT:
            case STATE_AFTER_CONNECT:
            {
                state = new ActiveState(this, stateId);
                break;
            }
            case STATE_ALLOW_HANDLE_ORDER:
            case STATE_DENY_HANDLE_ORDER:
            {
                state = new ReportingState(this, stateId);
                break;
            }
            case STATE_BEFORE_RELEASE:
            case STATE_AFTER_RELEASE:
            {
                state = new ReleasingState(this, stateId);
                break;
            }
            default:
            {
                assert(false);
            }
        }
        
        return state;
    }
    
    PushOperation createOperation(int opType, Object... params)
    {
        // Delegated to PushManager; the varargs arrive as one Object array, which is empty when no
        // parameters are given.
        return PushManager.getInstance(context).createOperation(opType, params);
    }
    
    void dispatchOperation(PushOperation op)
    {
        // Only type 2 operations are run here, each with a new BackoffRetryCallback; other types
        // are dropped without effect.
        if (op.getType() == 2)
        {
            PushManager.getInstance(context)
                .runOperation(op, new BackoffRetryCallback(this));
        }
    }

}
