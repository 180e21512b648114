package welvovo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import welvovo.data.Public;
import welvovo.it.sauronsoftware.ftp4j.FTPAbortedException;
import welvovo.it.sauronsoftware.ftp4j.FTPClient;
import welvovo.it.sauronsoftware.ftp4j.FTPDataTransferException;
import welvovo.it.sauronsoftware.ftp4j.FTPDataTransferListener;
import welvovo.it.sauronsoftware.ftp4j.FTPException;
import welvovo.it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import welvovo.it.sauronsoftware.ftp4j.FTPReply;
import welvovo.it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;
import welvovo.land.HttpManager;
import welvovo.land.Log;

/**
 * Uploads one local file to an FTP directory on its own thread. Listener callbacks are posted
 * through mHandler, which binds to the Looper of the thread that constructs this object.
 */
public class Ftp implements Runnable{
	
	public interface FtpListener{
		
		void onBufferingUpLoad(long sum,int progress);
		
		void onStart();
		
		void onStop();
		
		void onCompletion();
		
		void onFailed(int code);
		
	}
	
	public static final int LOGIN_HOST_ERROR = 0;
	public static final int UPLOAD_ERROR = 1;
	public static final int OPENFILE_ERROR = 2;
	public static final int HOST_QUIT = 4;
	private final int tourNumber = 3;	// 尝试连接次数;
	private Context context;
	private FTPClient ftp;
	private String fileName;
	private String filePath;
	private String ftpDirectoyPath;
	private int readBuffer = 4096;
    private long sum  = 0;
    private int progress = 0;
    private StringBuffer sBuffer;
    private boolean bStart = false;
    private boolean hostLogin = false;
    private boolean bRun = false;
    private boolean restart = false;
	
    private FtpListener ftpListener;
    
	private final int h_stop = 1;
	private final int h_start = 2;
	private final int h_completed = 3;
	private final int h_progress = 5;
	private final int h_failed = 7;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case h_progress:
				if(ftpListener!=null){
					ftpListener.onBufferingUpLoad(sum,progress);	
				}		
				break;
			case h_start:
				if(ftpListener!=null){
					ftpListener.onStart();
				}						
				break;	
			case h_stop:
				if(ftpListener!=null){
					ftpListener.onStop();
				}						
				break;				
			case h_completed:
				if(ftpListener!=null){
					ftpListener.onCompletion();
				}						
				break;		
			// code is read when this message is handled, not when it was sent. An assignment made
			// in between changes what the listener receives.
			case h_failed:
				bStart = false;
				if(ftpListener!=null){
					ftpListener.onFailed(code);
				}
				break;					
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private int code = 0;
	
	public Ftp(Context context){
		this.context = context;
		reset();
		
		sBuffer = new StringBuffer();
	}
	
	public void setRestart(boolean restart) {
		this.restart = restart;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public void setFtpDirectoyPath(String ftpDirectoyPath) {
		this.ftpDirectoyPath = ftpDirectoyPath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setReadBuffer(int readBuffer) {
		this.readBuffer = readBuffer;
		if(ftp!=null){
			ftp.setSEND_AND_RECEIVE_BUFFER_SIZE(readBuffer);
		}
	}

	public String getPercent() {
		DecimalFormat df = new DecimalFormat("0.00");
		// For example, progress 512 and sum 2048 give "25.00%". sum stays 0 until run() finds the
		// local file.
		return new StringBuilder(String.valueOf(df.format(new Integer(progress).doubleValue()/(double)sum*100))).append("%").toString();
	}
	
	public boolean isStart() {
		return bStart;
	}

	/**
	 * Returns the log collected by pln() and starts a new empty buffer.
	 */
	public String getStringBuffer() {
		String str = sBuffer.toString();
		sBuffer = new StringBuffer();
		return str;
	}

	public void start(){
		bStart = true;
		// bRun keeps a second thread from starting. While one is running, start() only sets bStart
		// again.
		if(!bRun){
			Thread th = new Thread(this);
			th.start();
		}
	}
	
	public void stop(){	
		bStart = false;
		if(hostLogin){
			try {
				// If the abort succeeds, run() may post h_stop again through aborted(), so onStop
				// can arrive more than once.
				ftp.abortCurrentDataTransfer(false);
			} catch (IOException e) {
	
			} catch (FTPIllegalReplyException e) {
	
			}
		}	
		mHandler.sendEmptyMessage(h_stop);	
		
	}
	
	public void reset(){
		bStart = false;
		bRun = false;
	}

	@Override
	public void run() {
		pln("run -->");
		try {
			bRun = true;
			if(ftp != null){Log.pln(ftp.isConnected());}				
			if(ftp == null || !ftp.isConnected()){
				if(!doHostLogin()){
					code = LOGIN_HOST_ERROR;
					mHandler.sendEmptyMessage(h_failed);
					return;
				}				
			}
			String dir = doPWD();
			pln(dir);
			// The PWD reply text holds the path inside other text, so a substring match is used
			// rather than equality.
			if(dir.indexOf(ftpDirectoyPath)==-1){
				cwdAndMkd(ftpDirectoyPath);
			}
			
			pln("当前目录："+doPWD());	
			
			// The server's current size of the file is the resume offset. It is 0 if SIZE does not
			// answer 213.
			progress = doSIZE(fileName);			
			
			pln("服务器上文件大小："+doFileSize(progress)+" --> "+progress);
			// A stop() before this point ends the run without uploading.
			if(!bStart) return;
						
			File file = new File(filePath);
			if(file.exists()){				
				sum = file.length();
				pln("文件size == "+sum);
				if (restart){
					progress = 0;
					// restart is always false after this, so only one run ignores the server
					// offset.
					restart = restart?false:true;
				}
				
				// progress is passed twice, as the server restart point and as the number of local
				// stream bytes to skip.
				ftp.upload(fileName, new FileInputStream(file),progress,progress, new FTPDataTransferListener() {
				
				@Override
				public void transferred(int length) {
					pln("已上传:"+doFileSize(length)+" --> "+length);
					// Runs on the upload thread. The handler reads progress when it handles the
					// message, so the listener sees the latest total.
					progress += length;
					mHandler.sendEmptyMessage(h_progress);	
				}
				
				@Override
				public void started() {	
					mHandler.sendEmptyMessage(h_start);
				}
				
				@Override
				public void failed() {
					mHandler.sendEmptyMessage(h_failed);
				}
				
				@Override
				public void completed() {
					mHandler.sendEmptyMessage(h_completed);
				}
				
				@Override
				public void aborted() {
					mHandler.sendEmptyMessage(h_stop);					
				}
			});
			}else{
				code = OPENFILE_ERROR;
				mHandler.sendEmptyMessage(h_failed);
				pln("文件不存在");
			}			
		} catch (FTPAbortedException e) {
			pln("FTPAbortedException");
			// stop() has already cleared bStart and sent h_stop, so this only fires for aborts it
			// did not cause.
			if (bStart) mHandler.sendEmptyMessage(h_stop);
		} catch (FileNotFoundException e) {
			pln("FileNotFoundException");
			code = OPENFILE_ERROR;
			mHandler.sendEmptyMessage(h_failed);
		} catch (IllegalStateException e) {
			pln("IllegalStateException");
			doException();		
		} catch (FTPIllegalReplyException e) {
			pln("FTPIllegalReplyException");
			doException();
		} catch (FTPException e) {
			pln("FTPException");
			doException();
		} catch (FTPDataTransferException e) {
			pln("FTPDataTransferException");
			doException();
		} catch (IOException e) {
			pln("IOException");
			doException();
		}catch (Exception e) {
			pln("Exception");
			doException();
		}finally{
			// Clearing bRun lets a later start() create a new thread.
			bStart = false;
			bRun = false;
		}
	}		
	
    /**
     * Posts h_failed with UPLOAD_ERROR. doQUIT() then posts a second h_failed and sets code to
     * HOST_QUIT.
     */
    private void doException(){
    	code = UPLOAD_ERROR;
    	mHandler.sendEmptyMessage(h_failed);    	
    	doQUIT();
    	reset();
    }
    
	public boolean doHostLogin() throws IllegalStateException, UnsupportedEncodingException, IOException, FTPIllegalReplyException, FTPException{		
		// This makes up to tourNumber attempts, but an exception from connect or login leaves the
		// loop at once. A retry happens only when isConnected() is false without a throw.
		for(int i = 0 ;i < tourNumber ;i++){
			if(ftp == null){
				ftp = new FTPClient();
			}
			
			// The tunnel connector is used only off Wi-Fi when both proxy checks pass. It must be
			// set before connect.
			if(!HttpManager.isWifiConnected(context)&&
					HttpManager.isProxy(context)&&
					HttpManager.isProtyConnector(context)){
				pln("使用代理上传");
				HTTPTunnelConnector proty = new HTTPTunnelConnector("10.0.0.172", 80);	
				ftp.setConnector(proty);
			}					
		
			// Public.HOST_PICK chooses between two encoded host and login pairs. Both use port 21.
			if(Public.HOST_PICK == 18){
				ftp.connect(ChainDecoder.decode(PrimaryStringDecoder.decode("X^q%Wt[>VtS;XM>(YKGG")), 21);
				ftp.login(ChainDecoder.decode(PrimaryStringDecoder.decode("c=WG")), ChainDecoder.decode(PrimaryStringDecoder.decode("c=WG")));
			}else{
				ftp.connect(ChainDecoder.decode(PrimaryStringDecoder.decode("X^q%Wt[>VtS;XM>(W[GG")), 21);
				ftp.login(ChainDecoder.decode(PrimaryStringDecoder.decode("c=WG")), ChainDecoder.decode(PrimaryStringDecoder.decode("WtK(WMW*d=#<S<X*")));
			}
						
			ftp.setCharset("utf-8");
			ftp.setType(FTPClient.TYPE_BINARY);
			ftp.sendCustomCommand("TYPE I");
			ftp.setSEND_AND_RECEIVE_BUFFER_SIZE(readBuffer);
			
			hostLogin = ftp.isConnected();
			
			pln("isConnected --> "+hostLogin);
			if(hostLogin) break;
		}
		return hostLogin;
	}	
	
	/**
	 * Values above 1 MiB use "M", others use "k". Two decimals are shown unless the value divides
	 * evenly. For example, 1536 gives "1.50k" and 2097152 gives "2M".
	 */
	public String doFileSize(long size){
		long sum = size;
		if(sum>1024*1024){
			DecimalFormat df = null;
			if(sum%1048576==0){
				df = new DecimalFormat();
			}else{
				df = new DecimalFormat("0.00");
			}
			return new StringBuilder(String.valueOf(df.format(new Float(sum)/Integer.valueOf(1024*1024)))).append("M").toString();
		}else{
			DecimalFormat df = null;
			if(sum%1024==0){
				df = new DecimalFormat();
			}else{
				df = new DecimalFormat("0.00");
			}
			return new StringBuilder(String.valueOf(df.format(new Float(sum)/1024))).append("k").toString();
		}
	}
		
	/**
	 * null and "" are false. After trimming, one leading '-' is allowed and the rest must pass
	 * Character.isDigit.
	 */
	public boolean isNumber(String str){
		if(str == null || str.equals(""))
			return false;
		char[] chr = str.trim().toCharArray();
		int i = 0;
		if(chr[0] == '-') i = 1;
		for(; i < chr.length; i++){
			if(!Character.isDigit(chr[i]))
				return false;
		}
		return true;
	}
	
	public boolean cwdAndMkd(String ftpParentFilePath) throws IllegalStateException, IOException, FTPIllegalReplyException{	//切换至此目录,如果不存在则建立
		pln("切换目录中......");
		// The path is rebuilt one segment at a time from the root. For example, "a/b" tries CWD
		// /a, then CWD /a/b. Each level is given up to five CWD tries, with an MKD after each
		// failed one.
		String[] array = ftpParentFilePath.split("/");
		String tmpPath = "";
		doCWD("/");
		for (int j = 0; j < array.length; j++) {						
			tmpPath = new StringBuilder(tmpPath).append("/").append(array[j]).toString();
			for(int i = 0; i < 5; i++){
				if(!doCWD(tmpPath)){					
					doMKD(tmpPath);
				}else{
					break;
				}
			}			
		}
		// Success is judged only by whether the PWD reply contains the requested path.
		return doPWD().indexOf(ftpParentFilePath)!=-1;
	}
	
	public boolean doCWD(String directoryName) throws IllegalStateException, IOException, FTPIllegalReplyException{
		FTPReply alreadyHas = ftp.sendCustomCommand("CWD "+directoryName);
		// 250 is the FTP reply code for a completed file action.
		return alreadyHas != null && alreadyHas.getCode() == 250;
	}
	
	public String doPWD() throws IllegalStateException, IOException, FTPIllegalReplyException{
		
		FTPReply doPWD = ftp.sendCustomCommand("PWD");
		// 257 is the FTP reply code that carries a path name, used for PWD and MKD.
		if(doPWD!=null&&doPWD.getCode()==257&&doPWD.getMessages().length>0){
			return doPWD.getMessages()[0];
		}
		return "";
	}
	
	public boolean doMKD(String string) throws IllegalStateException, IOException, FTPIllegalReplyException {
		FTPReply mkd = ftp.sendCustomCommand("MKD "+string);
		return mkd!=null&&mkd.getCode()==257;
	}
	
	public int doSIZE(String lonfile) throws IllegalStateException, IOException, FTPIllegalReplyException{
		int size = 0;	//服务器上文件大小
		FTPReply response = ftp.sendCustomCommand("SIZE "+lonfile);
        if(response != null && response.getCode() == 213){
        	if(response.getMessages().length>0){
                String[] msgArray = response.getMessages();
                // The last numeric line wins. A size beyond int range makes parseInt throw, and
                // run() treats that as an upload error.
                for (int i = 0; i < msgArray.length; i++) {
                	boolean isNumber = isNumber(msgArray[i]);
                	if(isNumber)
                		size = Integer.parseInt(msgArray[i]);
				}
        	}
        }  
        return size;
	}
	
	/**
	 * This always posts h_failed with HOST_QUIT, even when no session was open.
	 */
	public void doQUIT(){
		if(ftp!=null&&hostLogin){		
			try {
				ftp.disconnect(false);
			} catch (IllegalStateException e) {
		
			} catch (IOException e) {
	
			}catch (FTPIllegalReplyException e) {
	
			} catch (FTPException e) {
	
			}
			// This always leaves hostLogin false.
			hostLogin = hostLogin?false:hostLogin;
		}		
		code = HOST_QUIT;
		mHandler.sendEmptyMessage(h_failed);
	}
	
	public void pln(String string){
		Log.pln(string);
		sBuffer.append(new StringBuilder(String.valueOf(string)).append("\n").toString());
	}
	
	public void setOnFtpListener(FtpListener ftpListener) {
		this.ftpListener = ftpListener;
	}

}
