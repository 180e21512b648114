/*
 * Shows the details of one video passed in the KEY_ITEM extra as a serialized JsonVideoInfo, with
 * its cover image loaded asynchronously. onCreate reads the item before init, because init uses
 * the item's cover URL and the text fields are filled right after. Clicks go to onClick: play
 * chooses a stream URL from the stored playVideoSort setting, share either opens a Weibo share
 * screen or offers to bind an account first, and sms opens a text message prefilled from the item.
 */
package welvovo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import welvovo.activity.user.AlterWbAccount;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Log;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;
import welvovo.util.image.AsyncImage;

/**
 * 视频信息
 *
 */
public class VideoInfo extends MyActivity implements View.OnClickListener {
	/**
	 * Callers must put a JsonVideoInfo under this key; onCreate reads its fields without a null
	 * check.
	 */
	public final static String KEY_ITEM = "item";
	private VideoInfo activity;
	private ImageView icon;
	private RelativeLayout layoutIcon;
	private TextView tvTime;
	private TextView tv0;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private ImageButton ibPlay;
	private JsonVideoInfo item;
	private AsyncImage asyncImage;
	/**
	 * Defaults to 1, the MP4 stream, and is replaced from user settings in init.
	 */
	private int playVideoSort = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setScreen(this,5);
		setContentView(getLayout("welvovo_videoinfo"));
		item = (JsonVideoInfo) getIntent().getSerializableExtra(KEY_ITEM);
		init();
		tv0.setText(item.getName());
		tv1.setText(item.getUserName());
		tv2.setText(Public.strToDatestr(item.getCreateTime()));
		tv3.setText(Public.secondToDate(item.getTimes()));
		tv4.setText(item.getInfo());
	}

	/**
	 * 初始化
	 */
	private void init() {
		Item.setTitle(activity, "视频详情");
		playVideoSort = User.get(activity, "playVideoSort", 1);
		asyncImage = new AsyncImage(activity);
		layoutIcon = (RelativeLayout) findViewById(getId("layout"));
		ScrollView scroll = (ScrollView) findViewById(getId("scroll"));
		scroll.setVerticalFadingEdgeEnabled(false);
		tvTime = (TextView) findViewById(getId(""));
		tv0 = (TextView) findViewById(getId("tv0"));
		tv1 = (TextView) findViewById(getId("tv1"));
		tv2 = (TextView) findViewById(getId("tv2"));
		tv3 = (TextView) findViewById(getId("tv3"));
		tv4 = (TextView) findViewById(getId("tv4"));
		ibPlay = (ImageButton) findViewById(getId("ibPlay"));
		ibPlay.setOnClickListener(this);
		findViewById(getId("btCancel")).setOnClickListener(this);
		findViewById(getId("btShare")).setOnClickListener(this);
		findViewById(getId("sms")).setOnClickListener(this);
		icon = (ImageView) findViewById(getId("icon"));
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER );
		String imageUrl = item.getCover();
		// The URL tag lets the async callback find this view, so a late image goes only to a view
		// still tagged with that URL.
		icon.setTag(imageUrl);
		Bitmap bitmap = this.asyncImage.loadImage(imageUrl,
				new AsyncImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						ImageView imageViewByTag = (ImageView) layoutIcon
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(bitmap);
						}
					}
				});
		// A non-null return is shown at once; otherwise a placeholder is shown until the callback
		// sets the image.
		if (bitmap == null)
			icon.setImageResource(getDrawable("welvovo_icon"));
		else
			icon.setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getId("ibPlay")) {
			if (HttpManager.isConnectInternet(activity, true)) {
				item.getUrlMp4();
				String videoUrl;
				// Value 0 selects getVideoUrl, 2 selects the 3gp URL, and any other value,
				// including the default 1, selects MP4.
				switch (playVideoSort) {
				case 0:
					videoUrl = item.getVideoUrl();
					break;
				case 2:
					videoUrl = item.getUrl3gp();
					break;
				default:
					videoUrl = item.getUrlMp4();
					break;
				}
				Log.pln("videoUrl = " + videoUrl + ":imageUrl = " + item.getCover());
				// The last doPlayer argument depends only on CLIENT_MODE: 1 when it equals 20,
				// otherwise 0.
				if(Public.CLIENT_MODE==20){
					Public.doPlayer(activity, videoUrl, 1);
				}else Public.doPlayer(activity, videoUrl, 0);
			}
		} else if (id == getId("btCancel")) {
			doFinish();
		} else if (id == getId("btShare")) {
			if (Public.isUser(activity,activity)) {
				// A binding status of 2 asks the user to bind an account; a keyCode of 0 from the
				// alert opens AlterWbAccount with action 2 under request code 30.
				if(User.isWeiboBinding(activity)==2){
					Alert alert=new Alert(activity);
					alert.showText("您还没有绑定微博，是否现在绑定？", "绑定", "取消",
					new Alert.AlertListener() {
						@Override
						public void setOnListenetr(int keyCode) {
							if (keyCode == 0) {
								Intent intent = new Intent();
								intent.setClass(activity,
										AlterWbAccount.class);
								intent.putExtra("action", 2);
								doStartActivityForResult(intent, 30,
										2);
							}
						}});
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, WeiboShare.class);
					intent.putExtra("item", item);
					doStartActivity(intent, 2);
				}
			}
		} else if (id == getId("sms")) {
			// An smsto: URI with no recipient lets the user choose one; sms_body prefills the
			// message.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", item.getSms());
			startActivity(it);
		}
	}
}
