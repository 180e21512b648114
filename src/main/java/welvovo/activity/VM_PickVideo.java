/*
 * Lets the user record or choose a video, then enter details and queue it for upload, by switching
 * between two children of one FrameLayout. TabVideoPick, the first child, starts a recorder or
 * picker through the parent activity with request code 10. The returned Intent reaches
 * intentListener, which stores it in data, sets mediaType and calls showView to reveal
 * VideoEditUpLoadView. That view's init builds a DBInfo from the same Intent, shows a thumbnail
 * and rejects files over the size limit. upLoad saves the DBInfo through SpAdapter and tells the
 * parent VideoManager to show index 1. data must be set before showView runs init.
 */
package welvovo.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import welvovo.activity.user.AlterWbAccount;
import welvovo.data.DBInfo;
import welvovo.data.Public;
import welvovo.data.SpAdapter;
import welvovo.data.User;
import welvovo.util.Alert;
import welvovo.util.image.ImageUtil;
import welvovo.util.image.VideoThumbnail;

public class VM_PickVideo extends VM_ActivitySeal {
	private VM_PickVideo activity;
	public static final int cancel = 0;
	public static final int typeCamear = 1;
	public static final int typeLocal = 2;
	public static final int typeVideoDB = 3;
	/**
	 * Set by intentListener from the shape of the result Intent and reset to cancel by init.
	 */
	private int mediaType = cancel;
	private VideoEditUpLoadView uploadView;
	private Intent data;
	private View view1;
	private View view2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setScreen(this, 5);
		setContentView(getLayout("welvovo_tab_video_manager_pick"));
		FrameLayout frame = (FrameLayout) findViewById(getId("videoFrame"));
		view1 = frame.getChildAt(0);
		view2 = frame.getChildAt(1);

		new TabVideoPick(view1);
		uploadView = new VideoEditUpLoadView(view2);
	}

	/**
	 * The two views start out one visible and one gone, so each call swaps them; init runs only
	 * when the edit view becomes visible.
	 */
	private void showView() {

		if (view1.getVisibility() == View.GONE) {
			view1.setVisibility(View.VISIBLE);
		} else {
			view1.setVisibility(View.GONE);
		}

		if (view2.getVisibility() == View.GONE) {
			view2.setVisibility(View.VISIBLE);
			uploadView.init();
		} else {
			view2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checked in order: a content Uri means a local file, a "path" extra means a recording, a
	 * positive "_id" means a media-store row. An Intent matching none of these is ignored and the
	 * picker stays shown.
	 */
	public void intentListener(Intent data) {
		this.data = data;
		if (data.getData() != null) {
			mediaType = typeLocal;
		} else if (data.getStringExtra("path") != null) {
			mediaType = typeCamear;
		} else if (data.getLongExtra("_id", 0) > 0) {
			mediaType = typeVideoDB;
		} else {
			return;
		}
		showView();

	}

	class TabVideoPick {
		private AlertDialog.Builder builder;
		/**
		 * what is the index chosen in the recorder dialog: 0 opens the in-app VideoCamera and 1
		 * opens the system capture intent with quality 0. Both start from the parent activity, so
		 * the result is delivered there.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// 调用自定义录影
					Intent vIntent = new Intent();
					vIntent.setClass(activity.getParent(),VideoCamera.class);
					activity.getParent().startActivityForResult(vIntent, 10);
					
				} else if (msg.what == 1) {
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					activity.getParent().startActivityForResult(intent, 10);
				}

				super.handleMessage(msg);
			}
		};

		View.OnClickListener click = new View.OnClickListener() {

			public void onClick(View v) {
				// Recording and choosing both require mounted external storage; without it only an
				// alert is shown.
				boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if (!sdCardExist) {
					new Alert(activity.getParent()).showText(getString("welvovo_no_sdcard"));
				} else {
					int id = v.getId();
					if (id == getId("ivCamera")) {
						if (builder == null) {
							builder = new AlertDialog.Builder(activity.getParent());
							builder.setTitle("选择拍摄程序");
						}
						// The builder is reused, but the items and listener are set again each
						// time; no item is preselected (-1).
						builder.setSingleChoiceItems(new String[] { "客户端", "系统自带" }, -1, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								mHandler.sendEmptyMessage(which);
								dialog.dismiss();
							}
						});

						builder.create().show();
					} else if (id == getId("ivSelect")) {
						ContentResolver mResolver = activity.getContentResolver();
						Cursor c = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
						boolean hasVideo = c != null && c.getCount() > 0;
						if (c != null) {
							c.close();
						}
						if (hasVideo) {
							Intent intent = new Intent();
							intent.setClass(activity.getParent().getParent(), LocalVideo.class);
							intent.putExtra("key_override", 2);
							activity.getParent().startActivityForResult(intent, 10);
						} else {
							Intent localIntent1 = new Intent();
							localIntent1.setType("video/*");
							localIntent1.setAction(Intent.ACTION_GET_CONTENT);
							activity.getParent().startActivityForResult(localIntent1, 10);
						}
					}
				}
			}

		};

		public TabVideoPick(View view) {
			view.findViewById(getId("ivCamera")).setOnClickListener(click);
			view.findViewById(getId("ivSelect")).setOnClickListener(click);
			view.setVisibility(View.VISIBLE);
		}
	}

	class VideoEditUpLoadView {
		private AlertDialog.Builder builder;
		private EditText etName, etJS;
		private ImageView img;
		private Button btUpLoad, btCancel;
		private CheckBox cbSina;
		private LinearLayout layoutSpinner;
		private TextView tvSpinner;
		/**
		 * types holds the category labels and sortInt the matching codes; sortIndex indexes both
		 * arrays.
		 */
		private String[] types;
		private int[] sortInt;
		private int sortIndex = 0;
		private DBInfo dbInfo = null;

		public VideoEditUpLoadView(View view) {
			MyOnClickListener click = new MyOnClickListener();
			Object[] obj = User.getArrayVideoType(activity, null);
			types = (String[]) obj[0];
			sortInt = (int[]) obj[1];
			etName = (EditText) view.findViewById(getId("etName"));
			etJS = (EditText) view.findViewById(getId("etJS"));
			img = (ImageView) view.findViewById(getId("img"));
			btUpLoad = (Button) view.findViewById(getId("btUpLoad"));
			btUpLoad.setOnClickListener(click);
			btCancel = (Button) view.findViewById(getId("btCancel"));
			btCancel.setOnClickListener(click);
			cbSina = (CheckBox) view.findViewById(getId("cbSina"));
			layoutSpinner = (LinearLayout) view.findViewById(getId("layoutSpinner"));
			layoutSpinner.setOnClickListener(click);

			tvSpinner = (TextView) view.findViewById(getId("tvSpinner"));
			tvSpinner.setText(types[0]);
			cbSina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A signed-in user, or an unchecked box, goes on to the binding check. A
					// signed-out user who checks the box goes through Public.isUser, and the box
					// is cleared if that returns false.
					if (User.getUserId(activity) > 0 || !isChecked) {
					} else {
						if (!Public.isUser(activity.getParent().getParent(), activity.getParent())) {
							cbSina.setChecked(false);
						}
						return;
					}
					// Binding status 2 while checking prompts the user. Either answer clears the
					// box, and answer 0 also opens AlterWbAccount with action 2 and request code
					// 30.
					if (User.isWeiboBinding(activity) == 2 && isChecked) {
						Alert alert = new Alert(activity.getParent());
						alert.showText("您还没有绑定微博，是否现在绑定？", "绑定", "取消", new Alert.AlertListener() {

							public void setOnListenetr(int keyCode) {
								if (keyCode == 0) {
									Intent intent = new Intent();
									intent.setClass(activity.getParent().getParent(), AlterWbAccount.class);
									intent.putExtra("action", 2);
									doStartActivityForResult(activity.getParent().getParent(), intent, 30, 2);
									cbSina.setChecked(false);
								} else {
									cbSina.setChecked(false);
								}
							}
						});
					}
				}
			});
			view.setVisibility(View.GONE);
		}

		class MyOnClickListener implements View.OnClickListener {

			public void onClick(View v) {
				int id = v.getId();
				if (id == getId("btUpLoad")) {
					if (Public.isUser(activity.getParent().getParent(), activity.getParent())) {
						// Only the name is required; the description may be empty.
						if (etName.getText().toString().equals("")) {
							Toast.makeText(activity, "视频名称不能为空", Toast.LENGTH_LONG).show();
						} else {
							upLoad();
						}
					}

				} else if (id == getId("btCancel")) {
					// Cancel clears both text fields and swaps back to the pick view.
					etJS.setText("");
					etName.setText("");
					activity.showView();
				} else if (id == getId("layoutSpinner")) {
					dialog();
				}
			}

		}

		private void dialog() {
			if (builder == null) {
				builder = new AlertDialog.Builder(activity.getParent());
				builder.setTitle("选择视频分类");
			}

			// The current category is preselected. The chosen index is posted as the message code,
			// and the handler below stores it in sortIndex and updates the label.
			builder.setSingleChoiceItems(types, sortIndex, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					mHandler.sendEmptyMessage(which);
					dialog.dismiss();
				}
			});

			builder.create().show();
		}

		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				sortIndex = msg.what;
				tvSpinner.setText(types[sortIndex]);
				super.handleMessage(msg);
			}
		};

		private void init() {
			// The share box starts checked only when a user is signed in and the binding status is
			// not 2.
			if (User.getUserId(activity) <= 0 || User.isWeiboBinding(activity) == 2) {
				cbSina.setChecked(false);
			} else {
				cbSina.setChecked(true);
			}

			// The same order as intentListener, so the DBInfo source matches the detected media
			// type.
			if (data.getData() != null) {
				dbInfo = new DBInfo(activity.getParent(), data.getData());
			} else if (data.getStringExtra("path") != null) {
				dbInfo = new DBInfo(activity.getParent(), data.getStringExtra("path"));
			} else if (data.getLongExtra("_id", 0) > 0) {
				dbInfo = new DBInfo(activity.getParent(), data.getLongExtra("_id", 0));
			} else {
				return;
			}
			Bitmap bitmap = VideoThumbnail.createVideoThumbnail(dbInfo.getFilePath());
			if (bitmap != null) {
				img.setImageBitmap(new ImageUtil().zoomBitmap(activity, bitmap, 0, 0, 6.0f));
			}
			mediaType = cancel;
			// An oversize file shows an alert that blocks the back key. Its only button resets
			// VideoManager.id to -1 and swaps back to the pick view.
			if (dbInfo.getFileSize() > 104867840L) {
				Alert alert = new Alert(activity.getParent());
				alert.setBlockKeyCode(new int[] { KeyEvent.KEYCODE_BACK });
				alert.showText("视频大小不能超过100M", "返回", new Alert.AlertListener() {

					public void setOnListenetr(int keyCode) {
						VideoManager.id = -1;
						showView();
					}
				});
				return;
			}
		}

		private void upLoad() {
			// The chosen label is mapped to its code; choosing the second label stores sortInt[1].
			dbInfo.setVideoSort(sortInt[sortIndex]);
			dbInfo.setVideoName(etName.getText().toString());
			dbInfo.setVideoJs(etJS.getText().toString());
			dbInfo.setMode(0);
			dbInfo.setStatus(10);
			dbInfo.setUserId(User.getUserId(activity));
			// A "yyyyMMddHHmmssSSS" timestamp gives a 17-digit string unique to the millisecond,
			// stored as the video url field.
			dbInfo.setVideoUrl(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
			if (cbSina.isChecked()) {
				dbInfo.setBool(1);
			} else {
				dbInfo.setBool(0);
			}
			// The row id returned by the insert goes to VideoManager.id before the parent switches
			// to index 1.
			long id = new SpAdapter(activity).inserData(dbInfo);
			activity.showView();
			etJS.setText("");
			etName.setText("");
			VideoManager.id = id;
			((VideoManager) activity.getParent()).showIndex(1);
		}
	}

}
