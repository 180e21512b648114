/*
 * Sends chat messages for one conversation. Each new, resent or retried message is stamped, added
 * to the in-memory list shown to the listener, persisted through AppUtils and put on sendQueue for
 * a DispatchThread worker, which this class starts and wakes. processMessage refreshes the access
 * token for an item, then does one of three things before sendAttachment posts the message to the
 * server: it uses an attachment already on the server, reposts an existing file id, or uploads the
 * local file whole or in 307200-byte pieces. Results and upload progress reach each item's
 * MessageCallback as SendEvent objects unless silent is set. While polling, a Timer runs SyncTask
 * every 15 seconds, and the static activeMessages and dbQueue lists are shared by every instance.
 */
package com.sina.hongweibo.im;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.SendResult;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import org.apache.http.HttpStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

public class MessageSender
{
    private String senderUid;
    
    public String getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(String senderUid) {
		this.senderUid = senderUid;
	}

    static final String LOG_TAG = MessageSender.class.getName();
    private Timer pollTimer;
    String summary = "";
    String extra = "";
    int retryLimit = 21;
    boolean retryEnabled = true;
    boolean sendEnabled = true;
    boolean paused = false;
    boolean notifyFlag = true;
    boolean silent = false;
    boolean uploading = false;
    boolean cancelled = false;
    boolean started = false;
    /**
     * Highest timestamp handed out so far. sendMessage and retryMessage compare the clock with it,
     * so they never give an item an earlier timestamp than the one recorded here.
     */
    long lastSequence = 0;
    long lastSyncTime = 0;
    long lastPollTime = 0;
    /**
     * Static, so shared by every MessageSender in the process. trackMessage adds to it without
     * duplicates and stopWorker empties it.
     */
    static List<MessageItem> activeMessages = new ArrayList<MessageItem>(20);
    /**
     * Static raw list that also serves as the lock around each AppUtils save in this class, so
     * saves from all instances run one at a time.
     */
    static List dbQueue = new ArrayList(20);
    /**
     * Messages added by this sender. The same list object is handed to the listener in every
     * ChatEvent, so later adds show up in it.
     */
    List<MessageItem> messages = new ArrayList<MessageItem>(20);
    /**
     * Outgoing items waiting for the worker; every access in this class happens inside
     * synchronized (sendQueue).
     */
    List<MessageItem> sendQueue = new LinkedList<MessageItem>();
    private DispatchThread worker;
    Context appContext;
    UserInfo config;
    AccountInfo session;
    ChatEventListener listener;
    String selfId;
    String conversationId;
    String sessionKey;
    /**
     * Random value from 0 to 99 appended to client ids. It is picked once, seeded by the first
     * stamped timestamp, and kept; a draw of 0 is drawn again on the next message.
     */
    private int jitter = 0;     
    TimeComparator retryPolicy = new TimeComparator();
    TextComparator sessionTracker = new TextComparator();

    /**
     * Keeps the application context rather than ctx itself, so a short-lived context passed in is
     * not held. aConfig must be non-null because its uid and sessionKey are read at once; aSession
     * may be null, which leaves conversationId null.
     */
    public MessageSender( Context ctx, ChatEventListener mListener,
            UserInfo aConfig, AccountInfo aSession )
    {
        this.appContext = ctx.getApplicationContext();
        this.listener = mListener;
        this.config = aConfig;
        this.selfId = config.uid;
        this.sessionKey = config.sessionKey;
        this.session = aSession;
        if( session != null )
        {
            this.conversationId = session.conversationId;
        }
    }

    public void setListener(ChatEventListener newListener)
    {
        this.listener = newListener;
    }

    /**
     * Does nothing while a poll timer exists. Otherwise it starts a new worker when there is none
     * or the last one was stopped, and wakes it so queued items are handled. It then schedules
     * SyncTask on a new Timer to run at once and every 15000 ms after that.
     */
    public void startPolling()
    {
        if( pollTimer == null )
        {
            if( worker == null || worker.stopped )
            {
                worker = new DispatchThread(this, "WeiboIM_worker");
                worker.start();
            }
            worker.wakeUp();
            try
            {
                pollTimer = new Timer();
                SyncTask syncTask = new SyncTask(this);
                pollTimer.schedule(syncTask, 0, 15000);
            }
            catch (Exception e)
            {
                Log.d(LOG_TAG, e.toString());
            }
        }
    }

    /**
     * Cancels and forgets the poll timer so startPolling can create a new one. It marks the worker
     * stopped with the given paused flag and wakes it so it sees the flag. It then detaches every
     * item's send callback and empties the static activeMessages list, which affects all
     * instances.
     */
    public void stopWorker(boolean paused)
    {
        if( pollTimer != null )
        {
            pollTimer.cancel();
            pollTimer = null;
        }
        if( worker != null )
        {
            worker.stopped = true;
            worker.paused = paused;
            worker.wakeUp();
        }
        Iterator itr = messages.iterator();
        MessageItem item;
        while( itr.hasNext() )
        {
            item = (MessageItem) itr.next();
            item.setSendListener((MessageCallback) null);
            // The event listener is cleared inside the loop, so this happens only when messages
            // holds at least one item.
            setListener((ChatEventListener) null);
        }
        activeMessages.clear();
    }

    /**
     * Starts one RefreshTask thread per instance. started is only ever set to true in this class,
     * so later calls do nothing.
     */
    public void startSendThread()
    {
        if( !started )
        {
            started = true;
            new Thread(
                    new RefreshTask(this)).start();
        }
    }

    /**
     * contains relies on MessageItem equality, so an item that counts as equal to one already
     * tracked is not added again.
     */
    public void trackMessage(MessageItem item)
    {
        if( !activeMessages.contains(item) )
        {
            activeMessages.add(item);
        }
    }

    /**
     * Null items are ignored. The item is stamped with this sender's conversation and user, status
     * 5 and the current time. It is then added to messages, announced to the listener as event
     * type 5, persisted, and queued for the worker.
     */
    public void sendMessage(MessageItem item)
    {
        if( item != null )
        {
            item.conversationId = conversationId;
            item.senderId = selfId;
            item.timestamp = System.currentTimeMillis();
            item.date = new Date(item.timestamp);
            item.status = 5;
            if (jitter == 0)
            {
                jitter = new Random(item.timestamp).nextInt(100);
            }
            // The client id is plain string concatenation: sender "u1", timestamp 5000 and jitter
            // 7 give "u150007". It is built from the clock value before the adjustment below.
            item.clientId = item.senderId + item.timestamp + jitter;
            // Keeps timestamps from going backwards. With lastSequence 1005 and a clock of 1000,
            // the item gets 1005 and lastSequence becomes 1006; with a clock of 1010, both become
            // 1010. An equal value takes the else branch, so two items can share a timestamp.
            if (lastSequence > item.timestamp)
            {
                item.timestamp = lastSequence++;
            }
            else
            {
                lastSequence = item.timestamp;
            }
            messages.add(item);
            if( listener != null && !silent )
            {
                ChatEvent event = new ChatEvent();
                event.messages = messages;
                event.type = 5;
                event.hasMore = notifyFlag;
                listener.onPageLoaded(event);
            }

            // Persisting happens under the shared dbQueue lock. An item with resend false goes
            // through saveMessage with this conversation; a resent one goes through
            // saveMessageWithLimit.
            synchronized (dbQueue)
            {
                dbQueue.add(item);
                if(!item.resend)
                    AppUtils.saveMessage(appContext, item,conversationId, item.senderId);
                else 
                    AppUtils.saveMessageWithLimit(appContext, item, 0, 0, 10);
            }
            synchronized (sendQueue)
            {
                sendQueue.add(item);
                // Only the add that makes the queue non-empty starts or wakes the worker; when
                // items are already waiting, it is not woken here.
                if( sendQueue.size() == 1 )
                {
                    if( worker == null || worker.stopped )
                    {
                        worker = new DispatchThread(this, "WeiboIM_worker");
                        worker.start();
                    }
                    worker.wakeUp();
                }
            }
        }
    }

   /**
    * Re-queues an item that is already in messages, without changing its id or timestamp, marks it
    * pending and reports event type 7; other items are ignored. Because resend is set first, the
    * save below always takes the saveMessageWithLimit branch.
    */
   public void resendMessage(MessageItem item) {
        if (item != null && messages.contains(item)) {
            item.resend = true;
            item.status = 5;
            if (listener != null && !silent) {
                ChatEvent event = new ChatEvent();
                event.messages = messages;
                event.type = 7;
                event.hasMore = notifyFlag;
                listener.onPageLoaded(event);
            }
            synchronized (dbQueue) {
                dbQueue.add(item);
                if(!item.resend)
                    AppUtils.saveMessage(appContext, item,conversationId, item.senderId);
                else 
                    AppUtils.saveMessageWithLimit(appContext, item, 0, 0, 10);
            }
            synchronized (sendQueue) {
                sendQueue.add(item);
                if (sendQueue.size() == 1) {
                    if (worker == null || worker.stopped) {
                        worker = new DispatchThread(this,
                                "WeiboIM_worker");
                        worker.start();
                    }
                    worker.wakeUp();
                }
            }
        }
    }

    /**
     * Returns true when nothing is stored under clientId. It also returns true when the first
     * stored row has status 4 or 0, and then deletes the rows for that id through AppUtils. It
     * returns false for a null id or any other status, and then nothing is deleted.
     */
    public boolean discardMessage(String clientId)
    {
        boolean result = false;
        if( clientId != null )
        {
            List list = AppUtils.loadMessages(appContext, clientId);
            if( list != null && list.size() > 0 )
            {
                MessageItem item = (MessageItem) list.get(0);
                if( item.status == 4 || item.status == 0 )
                {
                    AppUtils.deleteMessages(appContext, clientId);
                    result = true;
                }
            }
            else
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Static helper that returns false without touching storage when ctx is null or either string
     * is null or only whitespace. Otherwise it returns what AppUtils.updateConversationRecord
     * reports, passing false as the last argument.
     */
    public static boolean updateConversation(Context ctx, String conversationId,
            String summary)
    {
        boolean result = false;
        if( ctx == null || summary == null || "".equals(summary.trim()) )
        {
            return result;
        }
        if( conversationId == null || "".equals(conversationId.trim()) )
        {
            return result;
        }
        result = AppUtils.updateConversationRecord(ctx, conversationId,
                summary, false);
        return result;
    }

    private boolean isBlank(String s)
    {
        return s == null || "".equals(s.trim());
    }

    /**
     * Retries a message whose clientId matches one in messages and whose senderId and clientId are
     * not blank. The passed item is refreshed in place: it gets a fresh non-decreasing timestamp,
     * status 5, messageType 2 and no mediaUrl. It copies the content, attachment and media fields
     * and the send phase from the stored match, then receives a new client id.
     */
    public void retryMessage(MessageItem item)
    {
        if( item == null || isBlank(item.senderId) || isBlank(item.clientId) )
        {
            return;
        }

        // Only messages already known to this sender can be retried
        boolean found = false;
        Iterator itr = messages.iterator();
        while( itr.hasNext() )
        {
            MessageItem itm = (MessageItem) itr.next();
            if( item.clientId.equals(itm.clientId) )
            {
                found = true;
                item.status = 5;
                // messageType 2 makes processMessage repost the stored attachmentId instead of
                // uploading the file again, when the send phase is -1, 0 or 1.
                item.messageType = 2;
                item.timestamp = System.currentTimeMillis();
                if (lastSequence > item.timestamp)
                {
                    item.timestamp = lastSequence++;
                }
                else
                {
                    lastSequence = item.timestamp;
                }
                item.date = new Date(item.timestamp);
                item.status = 5;
                item.sendFlag = 0;
                item.mediaUrl = null;
                item.conversationId = conversationId;
                item.content = itm.content;
                item.attachmentId = itm.attachmentId;
                item.thumbUrl = itm.thumbUrl;
                item.localPath = itm.localPath;
                item.mediaHeight = itm.mediaHeight;
                item.mediaWidth = itm.mediaWidth;
                item.mediaDuration = itm.mediaDuration;
                item.extraTag=itm.extraTag;
                item.fileId = itm.fileId;
                if(jitter==0){
                jitter = new Random(item.timestamp).nextInt(100);}
                // Unlike in sendMessage, the id is built after the timestamp adjustment, so it
                // uses the adjusted value.
                item.clientId = item.senderId + item.timestamp + jitter;
                item.setSendPhase(itm.getSendPhase());
                break;
            }
        }
        if( !found )
        {
            return;
        }

        // Only messages sent by this user are appended to messages and announced; others are still
        // persisted and queued.
        if( selfId.equals(item.senderId) )
        {
            messages.add(item);
            if( listener != null && !silent )
            {
                ChatEvent event = new ChatEvent();
                event.messages = messages;
                event.type = 5;
                event.hasMore = notifyFlag;
                listener.onPageLoaded(event);
            }
        }
        synchronized (dbQueue)
        {
            dbQueue.add(item);
            if(!item.resend)
                AppUtils.saveMessage(appContext, item,conversationId, item.senderId);
            else 
                AppUtils.saveMessageWithLimit(appContext, item, 0, 0, 10);
        }
        synchronized (sendQueue)
        {
            sendQueue.add(item);
            if( sendQueue.size() == 1 )
            {
                if( worker == null || worker.stopped )
                {
                    worker = new DispatchThread(this, "WeiboIM_worker");
                    worker.start();
                }
                worker.wakeUp();
            }
        }
    }

    /**
     * Posts the message with its attachment through the network engine, using fileid when given
     * and the item's attachmentId otherwise. On success, the server's ids, URLs, sizes and media
     * details overwrite the item's fields and it gets status 0 and sendFlag 1; otherwise it gets
     * status 4. Either network exception ends as a failure event with no message; a
     * ServerException ends as one carrying its text.
     */
    private void sendAttachment(MessageItem item,String fileid)
    {
        AccountInfo account=session;
        String fid = (fileid == null) ? item.attachmentId : fileid;
        Uploader.log(LOG_TAG,"sendAttachmentMessage fid = "+fid);
        try {
            SendResult response = NetEngineFactory.getInstance(
                    appContext).sendAttachment(account, item.senderId,
                    item.receiverId, item.content, fid, item.mediaWidth,
                    item.mediaHeight,item.mediaDuration,item.mediaExtra);
            if (response.isSuccess()) {
                // The server time is in seconds; multiplying by 1000 gives the milliseconds Date
                // expects, so 1500 becomes 1500000.
                item.date = new Date(response.timestamp * 1000L);
                // -1 means the server gave no type, so the item keeps its own.
                if (response.messageType != -1) {
                    item.messageType = response.messageType;
                }
                item.senderId = response.senderId;
                item.receiverId = response.receiverId;
                item.serverId = response.serverId;
                item.mediaUrl = response.mediaUrl;

                item.content = response.content;
                item.attachmentId = response.attachmentId;
                item.mime = response.mime;
                item.thumbUrl = response.thumbUrl;
                item.thumbWidth = response.thumbWidth;
                item.thumbHeight = response.thumbHeight;
                item.originalUrl = response.originalUrl;

                item.previewUrl = response.previewUrl;
                item.previewWidth = response.previewWidth;
                item.previewHeight = response.previewHeight;
                item.coverUrl = response.coverUrl;

                item.coverWidth = response.coverWidth;
                item.coverHeight = response.coverHeight;
                item.duration = response.duration;
                item.bitrate = response.bitrate;
                item.codec = response.codec;
                item.status = 0;
                item.sendFlag = 1;
            } else {
                item.status = 4;
            }
            
            MessageCallback cb = item.getCallback();
            if (cb != null && !silent) {
                SendEvent sendEvent = new SendEvent();
                if (response.isSuccess()) {
                    sendEvent.status = 0;
                } else {
                    sendEvent.status = 4;
                    // The error code arrives as a string and is parsed to an int here.
                    sendEvent.errorCode = Integer.parseInt(response.errorCode);
                    sendEvent.errorMessage = response.errorMessage;
                }
                sendEvent.clientId = item.clientId;
                cb.onResult(sendEvent);
            }
        } catch (NetworkException e) {
            reportSendFailure(item);
        } catch (NetworkException2 e) {
            reportSendFailure(item);
        } catch (ServerException e) {
            notifyError(item, e);
        }
    }

    /**
     * A failure with no cause: notifyError then sends code 400 and leaves the message fields
     * empty.
     */
    private void reportSendFailure(MessageItem item)
    {
        notifyError(item, (Throwable) null);
    }

    /**
     * Reports a failure as status 4 with errorCode set to 400 whatever the cause. With a cause, it
     * adds the exception text, the server message when a ServerException carries one, the cause
     * and the item. Nothing happens, not even the status change, when the item has no callback or
     * silent is set.
     */
    private void notifyError(MessageItem item, Throwable t)
    {
        MessageCallback cb = item.getCallback();
        if( cb != null && !silent )
        {
            SendEvent sendEvent = new SendEvent();
            item.status = 4;
            sendEvent.status = 4;
            sendEvent.clientId = item.clientId;
            sendEvent.errorCode = 400;
            if( t != null )
            {
                sendEvent.errorMessage = t.toString();
                if( t instanceof ServerException )
                {
                    ServerException se = (ServerException) t;
                    if( se.hasServerMessage() )
                    {
                        sendEvent.serverMessage = se.getServerMessage();
                    }
                }
                sendEvent.cause = t;
                sendEvent.message = item;
            }
            cb.onResult(sendEvent);
        }
    }
   
    // Uploads or forwards the attachment according to the send phase, then posts the message
    final void processMessage(MessageItem item){
    		
		// session is dereferenced here, so it must be non-null when a message is processed. The
		// current token is refreshed first, and the item is marked in progress (status 1) before
		// the phase picks the path.
		AccountInfo account=session;
		String token=account.getAccessToken();
		refreshSession(token);
		item.status=1;
		// Phase 2 means the attachment is already on the server and only the message is posted.
		// Phases -1 to 1 repost or upload first; any other phase leaves the item at status 1 with
		// nothing sent.
		switch(item.getSendPhase()){
		case 2:
			sendAttachment(item,null);
			break;
		case -1:
		case 0:
		case 1:	
			if(item.messageType==2){
				Uploader uploader=new Uploader(appContext);
				uploader.setAccessToken(session.getAccessToken());
				MssResult mssresult=uploader.repost(session,item.senderId,item.attachmentId);
				// A 400 is treated as a stale token: the session is refreshed with a null token
				// and the repost is tried once more.
				if (mssresult.getCode() == 400) 
		        {
		                refreshSession(null);
		                mssresult=uploader.repost(session,item.senderId,item.attachmentId);
		        } 
				if(mssresult.getCode() == HttpStatus.SC_OK){
					// The attachment is referenced as file id and piece id joined by a comma, for
					// example "f9,3".
					sendAttachment(item,mssresult.getFileId()+","+mssresult.getPieceId());
				}else{
					MessageCallback cb = item.getCallback();
		        	   if (cb != null && !silent)
		        	   {
		        	       SendEvent sendEvent = new SendEvent();
		        	       if(mssresult.getCode()==200){
		                	    sendEvent.status=0;item.status=0;
		                	   }else{
		                	    sendEvent.status = 4;
		                	    item.status = 4;
		                	    sendEvent.errorMessage = mssresult.getErrorMessage();
		                	   }
		        	       sendEvent.errorCode=mssresult.getCode();
		        	       sendEvent.clientId = item.clientId;
		        	       cb.onResult(sendEvent);
		        	   }
				}
			}else{
				// Upload and post both happen inside uploadFile. A 400 result triggers one token
				// refresh and a second upload, whose result is not checked.
				MssResult re=uploadFile(item);
				if(re.getCode() == 400)
				{
		                refreshSession(null);
		                uploadFile(item);
		        }   
		    }
            break;   
		}
	}
    
	private String resolveFilePath(MessageItem item){
		String targetPath="";
		Uri uri = Uri.parse(item.localPath);
        	if(uri!=null&&uri.getScheme()!=null){
        		if(uri.getScheme().equals("content")){
        			Cursor x = null;
        			try{
        				String[] proj = { MediaColumns.DATA };
                        x = appContext.getContentResolver().query(uri,
                                        proj, null, null, null);
                        int columnIndex = x.getColumnIndexOrThrow(MediaColumns.DATA); 
                        if (x.moveToFirst()) 
                        	targetPath= x.getString(columnIndex);
        			}catch(Exception e){
        				Uploader.log(LOG_TAG,e.getMessage());
        			}finally{
        				// The cursor is closed whether the query worked or threw.
        				if(x!=null) x.close();
        			}
                }else
                	targetPath=uri.getScheme().equals("file") ? uri.getPath() : item.localPath;
			}else targetPath=item.localPath;
        	return targetPath;
	}
	
	// The upload key has the form "fileMd5|pieceMd5,pieceMd5,..."
	private boolean parseUploadKey(Uploader uploader,String uploadKey){
		// For "m1|p1,p2", the uploader gets file hash "m1" and piece hashes [p1, p2]. A key that
		// is empty, does not split into exactly two parts, or has "NULL" on either side yields
		// false and leaves the uploader unchanged.
		boolean result=false;
		Uploader.log(LOG_TAG,"splitUploadKey uploadKey = "+uploadKey);
    	if(TextUtils.isEmpty(uploadKey)){
    		return false;
    	}
    	// The bar is escaped because split takes a regular expression, in which a bare | would
    	// match the empty string.
    	String[] u=uploadKey.split("\\|");
    	if (u == null||u.length!=2) {
            return false;
        }
    	String MD5=u[0];
    	String PIECE_MD5=u[1];
    	String[] s=PIECE_MD5.split(",");
    	if(MD5.equals("NULL")||PIECE_MD5.equals("NULL")||s==null||s.length==0){
    		result=false;
    	}else{
    		uploader.setFileMd5(MD5);
    		Vector<String> vector=new Vector<String>();
    		for(String md5:s){
    			vector.add(md5);
    		}
    		uploader.setPieceMd5s(vector);
    		result=true;
    	}
    	return result;
	}

	// Uploads the file whole or in 307200-byte pieces, resuming a failed upload of the last two days when possible
	private MssResult uploadFile(MessageItem item) {
        // Stream over the file for piece uploads; the finally block closes it.
        BufferedInputStream data=null;
        // The result starts as 200 and changes only when an upload runs, the size check fails or
        // the file cannot be opened.
        MssResult fs=new MssResult();fs.setCode(HttpStatus.SC_OK);
        try
        {
        	String targetPath=resolveFilePath(item);
            File file = new File(targetPath);
            if(file!=null&&file.exists()){
            	 Uploader uploader = new Uploader(appContext);
            	 if (session != null) 
            		uploader.setAccessToken(session.getAccessToken());
            	 uploader.setFileId(item.fileId);
            	 long total=file.length();
            	 // Files up to 307200 bytes go up in one call, and files up to 5120000 bytes go in
            	 // 307200-byte pieces; larger files fail with 404 and nothing is uploaded.
            	 if(total<=307200L)
            		 fs=uploader.upload(session, item.senderId, file);
            	 else if(total<=5120000L)
            	 {
            		 boolean needResend=true;
            		 Uploader.log(LOG_TAG,"message resend = "+item.resend);
            		 //判断是否发送失败过
            		 if(item.resend){
            			 // A resume is tried only for a resent item whose timestamp is less than
            			 // 172800000 ms (two days) old and whose saved uploadKey parses.
            			 if((System.currentTimeMillis()-item.timestamp)<172800000L){
            				 Uploader.log(LOG_TAG,"message time < TWODAYS");
            				 //判断断点续传参数是否存在
                        	 if(parseUploadKey(uploader,item.uploadKey)){
                        		data=new BufferedInputStream(new FileInputStream(file));
                        		// Rounds up: 700000 bytes makes 2 full pieces plus 85600 bytes, so
                        		// 3 pages.
                        		int pages=(int)(total%307200L>0?total/307200L+1:total/307200L);
                        		// Marks the key as unusable when the file hash is empty or the
                        		// number of piece hashes differs from the page count. Only the
                        		// first uploadPiece call receives this flag; later calls get
                        		// false.
                        		boolean isUploadKeyIllegality=(TextUtils.isEmpty(uploader.getFileMd5())||(uploader.getPieceMd5s().size()!=pages))?true:false;
                        		// Resumes from the piece the uploader reports as next, and stops
                        		// at the first result that is not 200.
                        		for(int next=uploader.getNextPiece();next<=pages;next++){
                        				//断点续传
                        				fs=uploader.uploadPiece(session, item.senderId, data,file,next,pages,307200,isUploadKeyIllegality);
                        				isUploadKeyIllegality=false;
                        				Uploader.log(LOG_TAG,"upload_chunk::"+next+" page/pages "+pages);
                        				if(fs.getCode()!=HttpStatus.SC_OK) break;
                        				uploader.setFileId(fs.getFileId());
                        				item.fileId=fs.getFileId();
                        				MessageCallback cb = item.getCallback();
         	        				    if (cb != null && !silent)
         	        				    {
         	        				        SendEvent sendEvent = new SendEvent();
         	        				       	sendEvent.status = 1;
         	        				        item.status = 1;
         	        				        sendEvent.clientId = item.clientId;
         	        				        // Progress counts whole pieces, so on the last piece
         	        				        // bytesSent can exceed totalBytes: piece 3 of a
         	        				        // 700000-byte file reports 921600.
         	        				        sendEvent.bytesSent=307200L*next;
         	        				        sendEvent.totalBytes=total;
         	        				        cb.onResult(sendEvent);
         	        				     }
                        		}
                        		if(fs.getCode()!=HttpStatus.SC_OK)
                        			needResend=true;
                        		else 
                        			needResend=false;
                        	 }else{
                        		 needResend=true;
                        	 }
            			 } 
                     }
                	 // Runs for first sends, for resends that are too old or lack a usable key,
                	 // and for resumes that failed. A resend clears the uploader's resume state
                	 // first, and any stream left by the resume attempt is closed before the file
                	 // is reopened at its start.
                	 if(needResend){
                		 //普通续传,第一次发送，或者重发
                		 if(item.resend)
                			uploader.reset();
                		 if(data!=null){
                			 try{
                				 data.close();
                			 }catch(IOException e){
                				 Uploader.log(LOG_TAG,e.getMessage());
                			 }
                		 }
                		 data=new BufferedInputStream(new FileInputStream(file));
                		 int pages=(int)(total%307200L>0?total/307200L+1:total/307200L);
                		 for(int next=1;next<=pages;next++){
                				//普通续传
                				fs=uploader.uploadPiece(session, item.senderId, data,file,next,pages,307200,true);
                				Uploader.log(LOG_TAG,"upload_chunk::"+next+" page/pages "+pages);
                				if(fs.getCode()!=HttpStatus.SC_OK){
                					// Saves the uploader's key on the item so a later resend can
                					// resume from this point.
                					item.uploadKey=uploader.getUploadKey();
                					break;
                				}
                				uploader.setFileId(fs.getFileId());
                				item.fileId=fs.getFileId();
                				MessageCallback cb = item.getCallback();
 	        				    if (cb != null && !silent)
 	        				    {
 	        				        SendEvent sendEvent = new SendEvent();
 	        				       	sendEvent.status = 1;
 	        				        item.status = 1;
 	        				        sendEvent.clientId = item.clientId;
 	        				        sendEvent.bytesSent=307200L*next;
 	        				        sendEvent.totalBytes=total;
 	        				        cb.onResult(sendEvent);
 	        				     }
                		 }
                	 }
            	 }
            	 else{
            		 fs.setCode(HttpStatus.SC_NOT_FOUND); 
            		 fs.setMessage("the file is to large!");
            	 }
            	 // Whichever path ran, a 200 result posts the message with uploadKey and pieceId
            	 // joined by a comma as the attachment id. Any other code is reported to the
            	 // callback with status 4.
            	 if (fs.getCode() == HttpStatus.SC_OK) {
            		sendAttachment(item,fs.getUploadKey()+","+fs.getPieceId());
            	 }else{
            		 MessageCallback cb = item.getCallback();
            		 if (cb != null && !silent)
            		 {
            		     SendEvent sendEvent = new SendEvent();
            		     if(fs.getCode()==HttpStatus.SC_OK){
                    		    sendEvent.status=0;item.status=0;
                    		   }else{
                    		    sendEvent.status = 4;
                    		    item.status = 4;
                    		    sendEvent.errorMessage = fs.getErrorMessage();
                    		   }
            		     sendEvent.errorCode=fs.getCode();
                    	 sendEvent.clientId = item.clientId;
             	         cb.onResult(sendEvent);
                    	}
            	 }
            }else{
            	// A missing file is reported with status 4 and error 404.
            	MessageCallback cb = item.getCallback();
         	    if (cb != null && !silent)
         	    {
         	        SendEvent sendEvent = new SendEvent();
         	        sendEvent.status = 4;
         	        item.status = 4;
         	        sendEvent.clientId = item.clientId;
         	        sendEvent.errorCode=404;
         	        sendEvent.errorMessage = "not find file";
         	        cb.onResult(sendEvent);
         		 }
            	}
        }catch (FileNotFoundException e) {
        	// A file that cannot be opened is recorded as 404 in the result and logged.
        	fs.setCode(HttpStatus.SC_NOT_FOUND);
        	Uploader.log(LOG_TAG,e.getMessage());
        }finally {
             if (data != null) {
                 try {
                	 data.close();
                 } catch (IOException e) {
                	 Uploader.log(LOG_TAG,e.getMessage());
                 }
             }
        }
            return fs;
    }

    /**
     * Hands the token to the network engine; only when the engine returns true is session replaced
     * by AppState.currentConfig. processMessage calls this with null after a 400 result.
     */
    private void refreshSession(String token){
		if(NetEngineFactory.getInstance().setAccessToken(appContext, token))
		   session=AppState.currentConfig;
	}

}
