/*
 * Shows the current user's QR code built from the uid in AppState.currentConfig and lets the user
 * save it. The cached qrcode.png is deleted before the code is generated, and a failure there only
 * raises a toast. The Save button starts a SaveQrcodeTask, and the bitmap is recycled in
 * onDestroy.
 */
package com.sina.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;

import java.io.File;

public class MyQRcodeActivity extends BaseActivity {
  
  File qrCodeFile;
  Bitmap qrBitmap = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cleanCache();

    initLayout(R.layout.qrcode_layout);

    setButtons(1,
        getString(R.string.cancel_btn),
        getString(R.string.qrcode_activity_title),
        "");

    // If no content can be built from the uid, the bitmap stays null, a toast reports the failure,
    // and the ImageView is given null.
    String value = AppState.currentConfig.uid;
    String qrcodeConents = AppUtils.createQrcodeContent(value);
    qrBitmap = qrcodeConents == null ? null : 
    	QrCodeEncoder.createQrcodeBitmap(qrcodeConents);
    verifyQrGenerated();

    ImageView qrcodeView = (ImageView) findViewById(R.id.iv_qrcode);
    qrcodeView.setImageBitmap(qrBitmap);

    findViewById(R.id.btn_save).setOnClickListener(this);
    applyTheme();
  }
  @Override
  public void applyTheme() {
    super.applyTheme();
    findViewById(R.id.wl_qrcode).setBackgroundDrawable(AppUtils.getBackgroundDrawable(this));         
  }
  @Override
  protected void onAction(int buttonFlag) {
    switch (buttonFlag) {
    case 1:
      finish();
      break;

    default:
      break;
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (qrBitmap!=null) {
      if (!qrBitmap.isRecycled()) {
        qrBitmap.recycle();
      }
      qrBitmap = null;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_save:
      // Saving runs as a task that receives this activity.
      AppUtils.executeTask(new SaveQrcodeTask(this), new Object[0]);
      break;
    default:
      super.onClick(v);
      break;
    }
  }
  /**
   * clear cache
   * @return 旧的二维码文件已删除或缓存目录可用时返回true
   */
  private boolean deleteOldQrFile(){
    boolean succ = false;
    if(qrCodeFile==null){
      qrCodeFile = new File(getCacheDir(), "qrcode.png");
    }
    if(qrCodeFile.exists()){
      succ = qrCodeFile.delete();
    }else{
      File parent=qrCodeFile.getParentFile();
      if(!parent.exists()){
        succ=parent.mkdirs();
      }else{
        succ=true;
      }
    }
    return succ;
  }
  private void cleanCache(){
    boolean succ=false;
    succ = deleteOldQrFile(); 
    if (!succ) {
      AppUtils.showToast(this, false, "Fail to clean cache!");
    }
  }

  private void verifyQrGenerated() {
    if (qrBitmap == null) {
      AppUtils.showToast(this, false, "Fail to generate qrcode");
    }
  }
}
