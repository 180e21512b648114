/*
 * Shows one pop-up ad, picked by the "ad" intent extra, as either a dialog-style card or a
 * full-screen poster, and handles its close, open-app and download buttons. onCreate reads the ad
 * list through the static gPopupAd, builds one of two view trees, and registers a local receiver
 * for download-step broadcasts. Button clicks and the Back key go through onClick. A download
 * click either fakes progress for an already stored file or starts a real download whose progress
 * arrives through the receiver. Both paths end by launching the package installer and leaving
 * through Animfinish. onDestroy removes the ad from the list and releases the bitmaps and the
 * receiver.
 */
package com.sina.popupad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.utility.ActivityBmpHardCache;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PopupActivity extends Activity implements View.OnClickListener{

	private static final boolean DEBUG = false;


	/**
	 * Must be set before this activity starts, because onCreate reads modules from it; onDestroy
	 * sets it back to null.
	 */
	static PopupAD gPopupAd;

	/**
	 * View ids that onClick switches on; the positive button gets GO_BTN_ID or DOWNLOAD_BTN_ID
	 * depending on whether getLauncher finds an installed app.
	 */
	private static final int CLOSE_BTN_ID = 2;
	private static final int GO_BTN_ID = 1;
	private static final int DOWNLOAD_BTN_ID = 3;

	/**
	 * Id of the background frame, used as the anchor for the ALIGN_* rules of the other children.
	 */
	private static final int BG_ID = 234634576;

	/**
	 * Holds every bitmap the views decode; it is cleaned in onDestroy.
	 */
	private ActivityBmpHardCache mBmpCache;

	/**
	 * Set only by showDownloadDlg, so it stays null until a download click; the receiver checks
	 * for null before touching it.
	 */
	private ProgressDialog mPd;

	private Ad mAd;
	private AdList mAdList;
	private View mContentView;

	/**
	 * Drives the real-download progress: it ignores broadcasts whose download_url is not this ad's
	 * main URL.
	 */
	private BroadcastReceiver mBr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionstr = intent.getAction();
	 		if(actionstr.equals("com.sina.tianqitong.INTENT_BC_ACTION_DOWNLOADSTEP_UPDATE")){
	 			String u = intent.getStringExtra("download_url");
	 			int step = intent.getIntExtra("download_step", 0);
	 			// A step below 100 updates the bar. A step of exactly 100 is taken as finished: it
	 			// dismisses the dialog, opens the stored main file with the APK MIME type, and
	 			// closes the pop-up.
	 			if((mPd != null) && u.equals(mAd.getMainUrl())){
	 				if(step != 100){
	 					mPd.setProgress(step);
	 				}else{
	 					mPd.dismiss();
			            Intent i = new Intent(Intent.ACTION_VIEW);  
			            String filePath = mAd.getMainFile().getAbsolutePath();
			            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");  
			            startActivity(i);  
						Animfinish();	 					
	 				}
	 			}
			}			
		}
	};

	/**
	 * Set by the progress dialog's cancel, back and dismiss handlers and polled by the
	 * fake-progress thread, so it is volatile.
	 */
	private volatile boolean mCancled = false;

	
	/**
	 * Sets the window to full screen with no title before setContentView, then fades the chosen
	 * content view in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mBmpCache = new ActivityBmpHardCache();
		String adid = getIntent().getStringExtra("ad");
		// The ad id from the intent is looked up in the shared list; the code expects a match,
		// since mAd is used right after.
		mAdList = ((ModulesManager)(gPopupAd.getModules())).getAdListDataManager().get();
		mAd = mAdList.getAd(adid);

		
		if(mAd.isFullScreenMode()){
			mContentView = BuildFullScreenContentView();						
		}else{
			mContentView = BuildDlgContentView();
		}
		Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		setContentView(mContentView);
		mContentView.startAnimation(fadeIn);				
 
		
		// The receiver is registered after the views exist, so a progress broadcast can only reach
		// a built activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.tianqitong.INTENT_BC_ACTION_DOWNLOADSTEP_UPDATE");
		AndroidSysAdapter.getBroadcastManager().registerLocalBroadcastReciever(this, mBr, filter);
	}
	

	/**
	 * Back is turned into a click on a throwaway view that carries CLOSE_BTN_ID, so it records the
	 * close and animates out just like the close button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			View v = new View(this);
			v.setId(CLOSE_BTN_ID);
			onClick(v);
			handle = true;
		}else{
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		gPopupAd = null;
		// The ad is deleted from the shared list once the pop-up is gone, so the same id is not
		// shown again from that list.
		mAdList.delAd(mAd.mAdid);
		mBmpCache.clean();
		AndroidSysAdapter.getBroadcastManager().unregisterLocalBroadcastReciever(this, mBr);
	}
	
	
	
	private TextView getDlgPosBtn(String text){
		return getBtn(text, GlobleAttr.getGlobelAttr().getDlgPosBtnPressed(), GlobleAttr.getGlobelAttr().getDlgPosBtnNormal());	
	}
	
	private TextView getDlgNegBtn(String text){
		return getBtn(text, GlobleAttr.getGlobelAttr().getDlgNegBtnPressed(), GlobleAttr.getGlobelAttr().getDlgNegBtnNormal());	
	}
	
	
	private TextView getFullScreenBtn(String text){
		return getBtn(text, GlobleAttr.getGlobelAttr().getFSGoBtnPressed(), GlobleAttr.getGlobelAttr().getFSGoBtnNormal());
	} 

	
	
	/**
	 * Builds a text button whose two nine-patch backgrounds come from resource ids; the Rect of
	 * zeros gives the drawables no padding.
	 */
	private TextView getBtn(String text, int pressedResid, int normalResid){
		
		Bitmap btnPressed = mBmpCache.getResIdBmp(this, pressedResid, 1);
		NinePatchDrawable btnPressedd = new NinePatchDrawable(getResources(), btnPressed, 
				btnPressed.getNinePatchChunk(), new Rect(0, 0, 0, 0), null);
	
		
		Bitmap btnNormal = mBmpCache.getResIdBmp(this, normalResid, 1);
		NinePatchDrawable btnNormald = new NinePatchDrawable(getResources(), btnNormal, 
				btnNormal.getNinePatchChunk(), new Rect(0, 0, 0, 0), null);
		
		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry and the empty state set matches every state.
		StateListDrawable sld = new StateListDrawable(); 
		sld.addState(new int[]{android.R.attr.state_pressed},  btnPressedd);  
		sld.addState(new int[]{}, btnNormald);  	

		TextView tv = new TextView(this);
		tv.setBackgroundDrawable(sld);
		tv.setTextSize(16.0f);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);	
		tv.setText(text);
		return tv;
	}

	/**
	 * Asks the package manager for MAIN/LAUNCHER activities in the ad's package. It returns an
	 * explicit intent for the first match, or null when nothing matches or the query throws.
	 */
	private Intent getLauncher(){
		Intent intent = null;
		PackageManager pm = this.getPackageManager();
		Intent intenti = new Intent();
		intenti.setPackage(mAd.getPkgName());
		intenti.addCategory(Intent.CATEGORY_LAUNCHER);
		intenti.setAction(Intent.ACTION_MAIN);

		List<ResolveInfo> list = new ArrayList<ResolveInfo>();		
		try{	
			list = pm.queryIntentActivities(intenti, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return intent;
		}
		List<ResolveInfo> tmplist = list; 
		if((tmplist != null) && (tmplist.size() > 0)){
			for(ResolveInfo ri : tmplist){
				ActivityInfo ai2 = ri.activityInfo;
				intent = new Intent();
				intent.setPackage(ai2.packageName);
				intent.setClassName(ai2.packageName, ai2.name);
				break;
			}
		}
		return intent;
	}
	
	private View BuildDlgContentView(){
		RelativeLayout rl = new RelativeLayout(this);
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		rl.setLayoutParams(fllp);
		// 0x99 alpha over black dims the screen behind the card to about 60 percent.
		rl.setBackgroundColor(0x99000000);

////////////////////////////////////////////////////    背景框
		ImageView bg = new ImageView(this);
		bg.setId(BG_ID);
		bg.setScaleType(ScaleType.FIT_XY);
		Bitmap bgBmp = mBmpCache.getResIdBmp(this, GlobleAttr.getGlobelAttr().getDlgBg(), 1);
		byte[] bs = bgBmp.getNinePatchChunk();
		NinePatchDrawable npd = new NinePatchDrawable(getResources(), bgBmp, bs, new Rect(0, 0, 0, 0), null);
		bg.setImageDrawable(npd);
		// Sizes go through px, so the card keeps the same share of the screen width. On a
		// 480-pixel-wide screen px(272) gives 408 pixels.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(px(272), px(274));
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bg.setLayoutParams(rllp);
		rl.addView(bg);

////////////////////////////////////////////////////    大图
		ImageView bg1 = new ImageView(this);
		bg1.setScaleType(ScaleType.FIT_XY);
		// File 0 picks the layout. When it is missing, file 2 is shown as a large image in the
		// upper part of the card. When it exists, the large image is hidden and the icon and text
		// are shown in its place.
		File f = mAd.getAutoDownloadSDFile(0);
		if((f == null) || !f.exists()){
			f = mAd.getAutoDownloadSDFile(2);
			if(f != null){
				if(f.exists()){
					bgBmp = mBmpCache.getFileBmp(f.getAbsolutePath(), 1);
					bg1.setImageBitmap(bgBmp);
				}
			}
		}else{
			bg1.setVisibility(View.INVISIBLE);
		}
		RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(px(242), px(190));
		rllp1.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		rllp1.addRule(RelativeLayout.ALIGN_TOP, BG_ID);  
		rllp1.setMargins(0, px(15), 0, 0);
		bg1.setLayoutParams(rllp1);
		rl.addView(bg1);
		
///////////////////////////////////////////////////	右按钮
		TextView posBtn = null;
		// An installed app gives an open button; otherwise the button offers the download.
		if(getLauncher() != null){		
			posBtn = getDlgPosBtn(mAd.getGoText());
			posBtn.setId(GO_BTN_ID);
		}else{
			posBtn = getDlgPosBtn(mAd.getDownloadText());
			posBtn.setId(DOWNLOAD_BTN_ID);
		}
		posBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(px(116), px(40));
		rllp2.addRule(RelativeLayout.ALIGN_RIGHT, BG_ID);
		rllp2.addRule(RelativeLayout.ALIGN_BOTTOM, BG_ID);
		// Right and bottom margins pull the button inside the frame's bottom-right corner; the
		// close button mirrors this on the left.
		rllp2.setMargins(0, 0, px(15), px(21));
		posBtn.setLayoutParams(rllp2);
		rl.addView(posBtn);
		
////////////////////////////////////////////////////		左按钮
		TextView negBtn = getDlgNegBtn(mAd.getCloseText());
		negBtn.setTextColor(Color.BLACK);
		negBtn.setId(CLOSE_BTN_ID);
		negBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams rllp3 = new RelativeLayout.LayoutParams(px(116), px(40));
		rllp3.addRule(RelativeLayout.ALIGN_LEFT, BG_ID);
		rllp3.addRule(RelativeLayout.ALIGN_BOTTOM, BG_ID);
		rllp3.setMargins(px(15), 0, 0, px(21));
		negBtn.setLayoutParams(rllp3);
		rl.addView(negBtn);	

//////////////////////////////////////////////////		图标
		ImageView icon = new ImageView(this);

		icon.setScaleType(ScaleType.FIT_XY);
		// The icon uses the same file 0 as the check above, so icon and text appear together with
		// it.
		f = mAd.getAutoDownloadSDFile(0);
		if((f != null) && f.exists()){
			Bitmap iconBmp = mBmpCache.getFileBmp(f.getAbsolutePath(), 1);
			icon.setImageBitmap(iconBmp);
		}else{
			icon.setVisibility(View.INVISIBLE);
		}
		RelativeLayout.LayoutParams rllp4 = new RelativeLayout.LayoutParams(px(57), px(57));
		rllp4.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		rllp4.addRule(RelativeLayout.ALIGN_TOP, BG_ID);    
		rllp4.setMargins(0, px(42), 0, 0);
		icon.setLayoutParams(rllp4);
		rl.addView(icon);

//////////////////////////////////////////////////		文本
		TextView txt = new TextView(this);
		txt.setTextSize(16.0f);
		txt.setTextColor(Color.BLACK);

		// The text is hidden when file 0 is missing, so only the large image shows in that case.
		f = mAd.getAutoDownloadSDFile(0);
		if((f == null) || !f.exists()){
			txt.setVisibility(View.INVISIBLE);
		}
		
		
		// Turns literal backslash-n sequences in the ad text into real line breaks; at most four
		// lines are shown.
		String tmp = mAd.getAdWord().replace("\\n", "\n");
		// An empty ad text is replaced by a fixed two-line filler.
		if(tmp.length() == 0){
			tmp = "adsfasdf\nadsfasdfasdf";
		}
		txt.setText(tmp);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txt.setMaxLines(4);
		RelativeLayout.LayoutParams rllp5 = new RelativeLayout.LayoutParams(px(230), px(84));
		rllp5.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		rllp5.addRule(RelativeLayout.ALIGN_TOP, BG_ID);    
		rllp5.setMargins(0, px(117), 0, 0);
		txt.setLayoutParams(rllp5);
		rl.addView(txt);
		
		return rl;
	}


	private View BuildFullScreenContentView(){

		RelativeLayout rl = new RelativeLayout(this);
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		rl.setBackgroundColor(0x99000000);
		rl.setLayoutParams(fllp);
	
		ImageView bg = new ImageView(this);
		bg.setId(BG_ID);
		bg.setScaleType(ScaleType.FIT_XY);
		// The full-screen frame is 306 by 456 scaled units; the poster from file 1 sits inside it
		// at 288 by 432, centred.
		Bitmap bgBmp = mBmpCache.getResIdBmp(this, GlobleAttr.getGlobelAttr().getFSBg(), 1);
		byte[] bs = bgBmp.getNinePatchChunk();
		NinePatchDrawable npd = new NinePatchDrawable(getResources(), bgBmp, bs, new Rect(0, 0, 0, 0), null);
		
		bg.setImageDrawable(npd);
				
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(px(306), px(456));
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bg.setLayoutParams(rllp);
		rl.addView(bg);

		ImageView bg1 = new ImageView(this);
		// The poster is given BG_ID too, and is added after the frame; the close and download
		// buttons are aligned to that id.
		bg1.setId(BG_ID);
		bg1.setScaleType(ScaleType.FIT_XY);
		File bgf = mAd.getAutoDownloadSDFile(1);
		bgBmp = mBmpCache.getFileBmp(bgf.getAbsolutePath(), 1);
		bg1.setImageBitmap(bgBmp);		
		RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(px(288), px(432));
		rllp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		bg1.setLayoutParams(rllp1);
		rl.addView(bg1);

		
///////////////////////////////////////////////////	右按钮		
		Bitmap btnPressed = mBmpCache.getResIdBmp(this, GlobleAttr.getGlobelAttr().getFSCloseBtnPressed(), 1);
		BitmapDrawable btnPressedd = new BitmapDrawable(btnPressed);
		
		
		Bitmap btnNormal = mBmpCache.getResIdBmp(this, GlobleAttr.getGlobelAttr().getFSCloseBtnNormal(), 1);
		BitmapDrawable btnNormald = new BitmapDrawable(btnNormal);

		StateListDrawable sld = new StateListDrawable(); 
		sld.addState(new int[]{android.R.attr.state_pressed},  btnPressedd);  
		sld.addState(new int[]{}, btnNormald);  
		
		ImageView iv = new ImageView(this);
		iv.setBackgroundDrawable(sld);
		
		// The close button takes the pressed bitmap's own pixel size rather than a px value.
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(btnPressed.getWidth(), btnPressed.getHeight());
		rllp2.addRule(RelativeLayout.ALIGN_RIGHT, BG_ID);
		rllp2.addRule(RelativeLayout.ALIGN_TOP, BG_ID);
		// Negative margins let the close button stick out 10 scaled units past the top-right
		// corner.
		rllp2.setMargins(0, px(-10), px(-10), 0);
		iv.setLayoutParams(rllp2);
		iv.setId(CLOSE_BTN_ID);
		iv.setOnClickListener(this);
		rl.addView(iv);

		
/////////////////////////////////////////////////////////		下载按钮
		TextView posBtn = null;
		if(getLauncher() != null){		
			posBtn = getFullScreenBtn(mAd.getGoText());
			posBtn.setId(GO_BTN_ID);
		}else{
			posBtn = getFullScreenBtn(mAd.getDownloadText());
			posBtn.setId(DOWNLOAD_BTN_ID);
		}
		
		posBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams rllp3 = new RelativeLayout.LayoutParams(px(160), px(66));
		rllp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllp3.addRule(RelativeLayout.ALIGN_BOTTOM, BG_ID);
		// Keeps the download button 75 scaled units above the bottom edge, centred across the
		// width.
		rllp3.setMargins(0, 0, 0, px(75));
		posBtn.setLayoutParams(rllp3);
		rl.addView(posBtn);

		
		return rl;
	}
	

	/**
	 * Scales a value designed for a 320-pixel-wide screen to the current width, with integer
	 * division. For example, width 720 and dp 15 give 720*15/320 = 33.
	 */
	private int px(int dp){
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm); 
		return dm.widthPixels * dp / 320;
	}

    
    
    /**
     * Resets mCancled and shows a fresh horizontal progress dialog. The cancel button, back-cancel
     * and dismissal all stop the ad's download and set mCancled, which the fake-progress thread
     * polls.
     */
    private void showDownloadDlg(){
    	mCancled = false;
    	mPd = new ProgressDialog(this);
    	mPd.setTitle("正在下载......");
        mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPd.setButton(DialogInterface.BUTTON_NEGATIVE,  "取消",
        		           new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAd.cancelDownload();
				mPd.dismiss();
				mCancled = true;
			}
		});
        mPd.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				mAd.cancelDownload();
				mPd.dismiss();
				mCancled = true;
			}
		});
        mPd.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAd.cancelDownload();
				mPd.dismiss();
				mCancled = true;
			}
		});
        mPd.show();
    }
    
    
    /**
     * Dispatches on the view id, which the Back key also reaches through a synthetic close view.
     */
    @Override
	public void onClick(View v) {
    	int vid  = v.getId();
    	switch(vid){
    	// Records the click, launches the app if it is still installed, and then closes the
    	// pop-up.
    	case GO_BTN_ID:
    		mAd.clickGo();
            Intent i = getLauncher();
            if(i != null){
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
			Animfinish();
    		break;
    	case DOWNLOAD_BTN_ID:
    		// Without external storage it only shows a toast and returns, so neither the click nor
    		// a download is recorded.
    		if(!AndroidSysAdapter.getEnv().sdAvailible()){
    			Toast.makeText(this, "Sd卡不存在，无法下载。", Toast.LENGTH_LONG).show();
    			break;
    		}
    		mAd.clickDownload();
            if(AndroidSysAdapter.getDataStorage().exists(mAd.getMainFile())){
                    showDownloadDlg();
                    // file already present: show a short fake progress, then start the installer
    				new Thread(){
    					public void run(){
    						// Fifty-one steps of 2 percent at 50 ms each, about 2.5 seconds in
    						// total; a set mCancled stops the loop early.
    						for(int i = 0; i <= 100; i+=2){
    							try{
    								sleep(50);
    							}catch(InterruptedException e){
    								e.printStackTrace();
    							}
    							if(mCancled){
    								break;
    							}
        						mPd.setProgress(i);
        						mPd.setCancelable(false);	
    						}

							mPd.dismiss();
							// The installer is only started when the fake progress ran to the end
							// uncancelled.
							if(!mCancled){
	    			            Intent i = new Intent(Intent.ACTION_VIEW);  
	    			            String filePath = mAd.getMainFile().getAbsolutePath();
	    			            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			            i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");  
	    			            startActivity(i);  
	    						Animfinish();	 					
							}
    					}
    				}.start();
    		}else{
                    // A real download: progress and the installer launch come back through mBr.
                    showDownloadDlg();
                    mAd.downloadMain();
    		}
    		break;
    	// Records the close and leaves with the fade animation.
    	case CLOSE_BTN_ID:
    		mAd.clickClose();
         	Animfinish();
    	    break;
		default:
			break;
    	}
	}

	/**
	 * Finishes first, then, on SDK 7 and later, invokes the first public method whose name starts
	 * with overridePendingTransition, passing the platform fade-in and fade-out animations.
	 * Reflection failures are only printed.
	 */
	private void Animfinish(){
		finish();
		if(Build.VERSION.SDK_INT >= 7){
			// overridePendingTransition is looked up by reflection for older SDK builds
			Class popupClass = PopupActivity.class;
			Method[] ms = popupClass.getMethods();
			for(Method m : ms){
				if(m.getName().startsWith("overridePendingTransition")){
					try {
						m.invoke(this, android.R.anim.fade_in, android.R.anim.fade_out);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					break;
				}
			}	
		}	
	}
	
}
