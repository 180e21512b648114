/*
 * Drives one row of the upload list through a three-stage upload of one stored video record. The
 * stages are an FTP upload of the video file (mode 0), an FTP upload of its JPEG thumbnail (mode
 * 1), and an HTTP post of the video's details as JSON (mode 2); mode 3 marks success. The
 * constructors build the row view, check that the files exist, then post HANDLER_INIT_START, which
 * resumes the upload when the stored status is 10 (running) rather than 11 (paused). FTP
 * callbacks, network replies and button clicks all go through mHandler. mHandler advances db's
 * mode and saves db through the hosting activity's adapter.
 */
package welvovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import org.json.simple.JSONObject;

import welvovo.data.DBInfo;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Log;
import welvovo.res.Res;
import welvovo.util.Alert;
import welvovo.util.Ftp;
import welvovo.util.image.VideoThumbnail;

public class VM_UploadItem {
	/**
	 * Message codes switched on in mHandler.handleMessage, so each value must be distinct.
	 */
	private static final int HANDLER_REPAINT = 0;
	private static final int HANDLER_START = 1;
	private static final int HANDLER_STOP = 2;
	private static final int HANDLER_CONFIRM = 3;
	private static final int HANDLER_SENDJSON = 4;// 发送json
	private static final int HANDLER_SAVE = 5;// 每5秒存储一次数据
	private static final int HANDLER_TIMEOUT = 13;// 自动关闭连接
	private static final int HANDLER_LOAD_ERROR = 10;
	private static final int HANDLER_VIDEO_UPLOAD_OK = 6;
	private static final int HANDLER_IMAGE_UPLOAD_OK = 7;// 图片上传成功
	private static final int HANDLER_INIT_START = 8;

	/**
	 * Hosting activity; both constructors cast the given Context to VM_Upload, so any other
	 * Context throws ClassCastException.
	 */
	private VM_Upload th;
	/**
	 * Self reference that the anonymous listeners pass to nowRemoveItem to remove this row.
	 */
	VM_UploadItem thItem;
	TextView tvCaption, tvLoadProgress, tvVideoName, tvTime;
	ImageView icon;
	View view, viewPart;
	ProgressBar progressBar;
	ImageButton ibStop, ibDel;
	DecimalFormat formatter;
	DBInfo db;
	Ftp ftp = null;
	ProgressDialog pd;
	private String buffer;
	/**
	 * Counts automatic restarts after the server answers code 4; a restart happens only while this
	 * is below 2.
	 */
	private int restart = 0;
	/**
	 * Running flag for mode 2 only; in modes 0 and 1 isStart asks ftp instead.
	 */
	boolean start = false;
	/**
	 * When true, start() reconfigures ftp for the current mode before starting. Clearing it lets a
	 * resume after a pause reuse the existing ftp setup.
	 */
	private boolean modeAlter = true;
	/**
	 * Thumbnail length cached by getImageFileSize; getPercent divides by it outside mode 0, and it
	 * stays 0 until that method runs.
	 */
	private long imgFileSize = 0;
	int i = 0;

	public VM_UploadItem(Context context, DBInfo dbInfo) {
		this.th = (VM_Upload) context;
		this.thItem = this;
		this.db = dbInfo;
		init();
	}

	public VM_UploadItem(Context context, Uri uri) {
		this.th = (VM_Upload) context;
		this.thItem = this;
		this.db = new DBInfo(context, uri);
		init();
	}

	/**
	 * Wires ftp to ftpListener, inflates the row, fills the bar and captions for the stored mode,
	 * then checks both files before anything is started.
	 */
	private void init() {
		ftp = new Ftp(th);
		ftp.setOnFtpListener(ftpListener);
		formatter = new DecimalFormat("0.00");
		MyOnClickListener click = new MyOnClickListener();
		view = View.inflate(th, Res.layout("welvovo_tab_upload_item_new",
				th.getPackageName()), null);
		tvLoadProgress = (TextView) view
				.findViewById(Res.id("tv2", th.getPackageName()));
		tvVideoName = (TextView) view.findViewById(Res.id("tv1",
				th.getPackageName()));
		tvTime = (TextView) view
				.findViewById(Res.id("tvTime", th.getPackageName()));
		tvCaption = (TextView) view.findViewById(Res.id("tvCaption",
				th.getPackageName()));
		icon = (ImageView) view.findViewById(Res.id("icon", th.getPackageName()));
		ibStop = (ImageButton) view.findViewById(Res.id("ibStop",
				th.getPackageName()));
		ibDel = (ImageButton) view.findViewById(Res.id("ibDel",
				th.getPackageName()));
		progressBar = (ProgressBar) view.findViewById(Res.id("progressBar",
				th.getPackageName()));
		viewPart = view.findViewById(Res.id("viewPart", th.getPackageName()));
		ibStop.setOnClickListener(click);
		ibDel.setOnClickListener(click);
		icon.setImageResource(Res.drawable("welvovo_icon", th.getPackageName()));
		tvVideoName.setText(db.getVideoName());
		tvTime.setText("时长:" + Public.millisecondToDate(db.getDuration()));
		// mode: 0 video upload, 1 thumbnail upload, 2 sending info
		if (db.getMode() == 0) {
			tvCaption.setText("视频上传...");
			// The bar's maximum is the file size in bytes, so progress values are byte counts.
			progressBar.setMax((int) db.getFileSize());
			progressBar.setProgress(db.getProgress());
			tvLoadProgress.setText(getPercent(db.getProgress()));
		} else if (db.getMode() == 1) {
			tvCaption.setText("图片上传...");
			// Besides setting the maximum, this call fills imgFileSize so getPercent has a
			// denominator in mode 1.
			progressBar.setMax((int) getImageFileSize(db.getImageThumbnailsPath()));
			progressBar.setProgress(db.getProgress());
			tvLoadProgress.setText(getPercent(db.getProgress()));
		} else if (db.getMode() == 2) {
			tvCaption.setText("发送数据...");
			tvLoadProgress.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		// With the video gone, the alert's callback deletes the record and the row, and the stop
		// button is hidden so no upload can begin.
		if (!isExist(db.getFilePath())) {
			new Alert(th).showText("视频文件\t" + db.getFileName() + "已经不存在。",
					new Alert.AlertListener() {
						@Override
						public void setOnListenetr(int selItem) {
							th.getSpAdapter().deleteTitle(
									Long.toString(db.getId()));
							th.nowRemoveItem(thItem);
						}
					});
			ibStop.setVisibility(View.GONE);
		} else if (!isExist(db.getImageThumbnailsPath())) {
			new Alert(th).showText(
					"视频缩略图\t" + db.getImgFileName() + "\t已经不存在，请点击创建缩略图。",
					"创建",
					"取消",
					new Alert.AlertListener() {
						@Override
						public void setOnListenetr(int selItem) {
							if (selItem == 0) {
								// The thumbnail is rebuilt from the video before the delayed init
								// start, so the mode 1 stage finds its file.
								db.ceratebitmap(db.getFilePath());
								mHandler.sendEmptyMessageDelayed(
										HANDLER_INIT_START, 50);
								ibStop.setVisibility(View.VISIBLE);
							} else {
								th.getSpAdapter().deleteTitle(
										Long.toString(db.getId()));
								th.nowRemoveItem(thItem);
							}
						}
					});
		} else {
			// The 50 ms delay lets the constructor return before the row resumes or shows its
			// paused state.
			mHandler.sendEmptyMessageDelayed(HANDLER_INIT_START, 50);
		}
	}

	public boolean isExist(String filePath) {
		File f = new File(filePath);
		return f.exists();
	}

	public long getImageFileSize(String filePath) {
		File f = new File(filePath);
		// Stores the length as well as returning it; File.length gives 0 for a missing file.
		return imgFileSize = f.length();
	}

	/**
	 * Called on each FTP progress callback. Storing progress in db lets the HANDLER_SAVE loop
	 * persist it. Example: progress 512 of sum 2048 shows "25.00%".
	 */
	public void repaint(long sum, int progress) {
		db.setProgress(progress);
		progressBar.setProgress(progress);

		tvLoadProgress.setText(formatter.format((new Integer(progress)
				.doubleValue() / sum) * 100) + "%");
	}

	/**
	 * Mode 0 divides by the video size, other modes by the cached thumbnail size; 1000 of 4000
	 * gives "25.00%".
	 */
	public String getPercent(int progress) {
		return db.getMode() == 0 ? formatter
				.format((new Integer(progress).doubleValue() / db.getFileSize()) * 100)
				+ "%"
				: formatter
						.format((new Integer(progress).doubleValue() / imgFileSize) * 100)
						+ "%";
	}

	public void toVideo() {
		// Resetting first clears state left over from the previous stage, since one Ftp instance
		// serves both stages.
		ftp.reset();
		// Resumes from the stored byte progress rather than from zero.
		ftp.setProgress(db.getProgress());
		// Remote directory is upload/android/<ugcUserId>/<videoUrl>, and the remote name is
		// videoUrl followed by getFileNameFtp.
		ftp.setFtpDirectoyPath("upload/android/" + User.get(th,"ugcUserId", "") + "/"
				+ db.getVideoUrl());
		ftp.setFileName(new StringBuilder().append(db.getVideoUrl()).append(db.getFileNameFtp()).toString());
		ftp.setFilePath(db.getFilePath());
		ftp.setReadBuffer(User.get(th, "videoUploadBuffer", 4096));
	}

	public void toImage() {
		ftp.reset();
		ftp.setProgress(db.getProgress());
		ftp.setFtpDirectoyPath("upload/android/" + User.get(th, "ugcUserId", "") + "/"
				+ db.getVideoUrl());
		// Same directory as the video; the thumbnail is stored as <videoUrl>.jpg.
		ftp.setFileName( new StringBuilder().append(db.getVideoUrl()).append(".jpg").toString());
		ftp.setFilePath(db.getImageThumbnailsPath());
		ftp.setReadBuffer(User.get(th, "imageUploadBuffer", 4096));
	}

	public void start() {
		// Nothing happens unless both the network check and the SD card check pass.
		if (HttpManager.isConnectInternet(th.getParent(), true)&&Public.isSdCardExist(th, true)) {
			ibStop.setBackgroundResource(Res.drawable("welvovo_stop",
					th.getPackageName()));
			tvCaption.setText("连接中...");
			if (modeAlter) {
				if (db.getMode() == 0) {
					toVideo();
				} else if (db.getMode() == 1) {
					toImage();
				} else {
					mHandler.sendEmptyMessage(HANDLER_SENDJSON);
					modeAlter = false;
					return;
				}
				modeAlter = false;
			}
			mHandler.sendEmptyMessage(HANDLER_START);
		}
	}

	public void stop() {
		// Only queues the request; the real stop runs in mHandler on its thread.
		mHandler.sendEmptyMessage(HANDLER_STOP);
	}

	public boolean isStart() {
		return db.getMode() == 0 || db.getMode() == 1 ? ftp
				.isStart() : start;
	}

	/**
	 * The cover and url fields repeat the FTP directory and file names from toImage and toVideo
	 * without the "upload/" prefix. times is the duration in milliseconds divided by 1000, so in
	 * seconds.
	 */
	public void sendVideoInfo(DBInfo db) {
		JSONObject json = new JSONObject();
		json.put("type", db.videoSort);
		json.put("name", db.videoName);
		json.put("info", db.videoJs);
		json.put("bool", db.getBool());
		json.put("times", db.getDuration() / 1000);
		json.put("size", db.getFileSize());
		json.put("cover", "android/" + User.get(th, "ugcUserId", "") + "/"
				+ db.getVideoUrl() + "/" + db.getVideoUrl() + ".jpg");
		json.put("userId", User.getUserId(th));
		json.put(
				"url",
				"android/" + User.get(th, "ugcUserId", "") + "/"
						+ db.getVideoUrl() + "/" + db.getVideoUrl()
						+ db.getFileNameFtp());
		String strJson = json.toJSONString();
		Log.pln(strJson);
		HttpManager http = new HttpManager(th, 0);
		http.setUrl(Public
				.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_CY#`n`_O(Z[_[G"));
		// The JSON travels URL-encoded in a single videoInfo form field.
		http.setData("videoInfo=" + Uri.encode(strJson));
		http.doConnection(new HttpManager.OnHttpListener() {
			@Override
			public void completed(Object result, String buffer) {
				// The reply is stored and parsed later in HANDLER_CONFIRM, on the handler's
				// thread.
				thItem.result = result.toString();
				thItem.buffer = buffer;
				mHandler.sendEmptyMessage(HANDLER_CONFIRM);
			}

			@Override
			public void aborted(int exceptionCode, String buffer) {
				start = false;
				db.setStatus(11);
				th.getSpAdapter().updateData(db);
				ibStop.setBackgroundResource(Res.drawable("welvovo_start",
						th.getPackageName()));
				tvCaption.setText("数据发送失败,请稍后再试");
				if (exceptionCode == 1) {
					new Alert(th.getParent()).showText(Res.string(
							"welvovo_internet_timeout", th.getPackageName()));
				} else {
					new Alert(th.getParent()).showText(Res.string(
							"welvovo_internet_error", th.getPackageName()));
				}
			}
		});
	}

	/**
	 * Asks the server to remove the file at the same path as the JSON url field. A numeric reply
	 * of 1 deletes the record and the row, and any other number shows a failure. A null or
	 * non-numeric reply only closes the dialog.
	 */
	public void delVideo() {
		pd = ProgressDialog.show(th.getParent(), "请稍后", "正在执行删除");
		HttpManager http = new HttpManager(th,
				User.getHttpConnectionMode(th));
		http.setUrl(Public
				.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_:rT#v#O#_(P`O_G"));
		http.setData("url=android/" + User.get(th, "ugcUserId", "") + "/"
				+ db.getVideoUrl() + "/" + db.getVideoUrl() + db.getFileNameFtp());
		http.doConnection(new HttpManager.OnHttpListener() {
			@Override
			public void completed(Object result, String buffer) {
				if (pd.isShowing())
					pd.dismiss();
				if (result != null && Public.isNumber(result.toString())) {
					int i = Integer.parseInt(result.toString());
					switch (i) {
					case 1:
						new Alert(th.getParent()).showText("删除成功");
						th.getSpAdapter().deleteTitle(
								Long.toString(db.getId()));
						th.nowRemoveItem(thItem);
						break;
					default:
						new Alert(th.getParent()).showText("删除失败，请稍候再试");
						break;
					}
				}

			}

			@Override
			public void aborted(int exceptionCode, String buffer) {
				if (pd.isShowing())
					pd.dismiss();
				if (exceptionCode == 1) {
					new Alert(th.getParent()).showText(Res.string(
							"welvovo_internet_timeout", th.getPackageName()));
				} else {
					new Alert(th.getParent()).showText(Res.string(
							"welvovo_internet_error", th.getPackageName()));
				}
			}
		});

	}

	/**
	 * Completion waits 500 ms before moving to the next stage. Only the thumbnail stage quits the
	 * connection, because the video stage hands the same ftp over to toImage.
	 */
	private Ftp.FtpListener ftpListener = new Ftp.FtpListener() {
		@Override
		public void onBufferingUpLoad(long sum, int progress) {
			repaint(sum, progress);
		}

		@Override
		public void onCompletion() {
			if (db.getMode() == 0) {
				mHandler.sendEmptyMessageDelayed(HANDLER_VIDEO_UPLOAD_OK, 500);
			} else if (db.getMode() == 1) {
				mHandler.sendEmptyMessageDelayed(HANDLER_IMAGE_UPLOAD_OK, 500);
				ftp.doQUIT();
			}
		}

		@Override
		public void onFailed(int error) {
			if (mHandler.hasMessages(HANDLER_TIMEOUT))
				mHandler.removeMessages(HANDLER_TIMEOUT);
			// Forces the next start() to rebuild the ftp setup from db's saved progress.
			modeAlter = true;
			ibStop.setBackgroundResource(Res.drawable("welvovo_start",
					th.getPackageName()));
			// Codes 1 and 4 read as a pause, code 0 as a login failure, and code 2 as a missing
			// file or missing SD card.
			switch (error) {
			case 0:
				tvCaption.setText("登陆服务器失败，请稍后再试。");
				break;
			case 1:
				tvCaption.setText("暂停");
				break;
			case 2:
				if (Public.isSdCardExist(th, true)) {
					tvCaption.setText("文件不存在...");
				} else {
					tvCaption.setText(Res.string("welvovo_no_sdcard",
							th.getPackageName()));
				}

				break;
			case 4:
				tvCaption.setText("暂停");
				break;
			default:
				break;
			}
		}

		@Override
		public void onStart() {
			if (mHandler.hasMessages(HANDLER_TIMEOUT))
				mHandler.removeMessages(HANDLER_TIMEOUT);
			// Saving status 10 makes HANDLER_INIT_START resume this item the next time its row is
			// built.
			db.setStatus(10);
			db.setRestart(false);
			th.getSpAdapter().updateData(db);
			if (db.getMode() == 0) {
				tvCaption.setText("视频上传...");
			} else if (db.getMode() == 1) {
				tvCaption.setText("图片上传...");
			}
			// The check keeps a second save loop from stacking on one already pending.
			if (!mHandler.hasMessages(HANDLER_SAVE)) {
				mHandler.sendEmptyMessage(HANDLER_SAVE);
			}
		}

		@Override
		public void onStop() {
			ibStop.setBackgroundResource(Res.drawable("welvovo_start",
					th.getPackageName()));
			if (mHandler.hasMessages(HANDLER_SAVE))
				mHandler.removeMessages(HANDLER_SAVE);
			if (mHandler.hasMessages(HANDLER_TIMEOUT))
				mHandler.removeMessages(HANDLER_TIMEOUT);
			// After the host timeout a paused connection is closed with doQUIT, unless onStart or
			// onFailed removes the message first.
			mHandler.sendEmptyMessageDelayed(HANDLER_TIMEOUT,
					User.getHostTimeOut(th));
			db.setStatus(11);
			th.getSpAdapter().updateData(db);
			tvCaption.setText("暂停...");
		}
	};

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the view updates below
	 * run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_START:
				ftp.start();
				break;
			case HANDLER_INIT_START:
				Bitmap bitmap = VideoThumbnail.createVideoThumbnail(db
						.getFilePath());
				if (bitmap != null)
					icon.setImageBitmap(bitmap);
				// Only status 10 (running) resumes automatically; modeAlter is set so start()
				// configures ftp for the stored mode.
				if (db.getStatus() == 10) {
					modeAlter = true;
					start();
				} else {
					tvCaption.setText("暂停...");
				}
				break;
			case HANDLER_STOP:
				ibStop.setBackgroundResource(Res.drawable("welvovo_start",
						th.getPackageName()));
				// Mode 2 has no transfer to stop, so it only records the pause.
				if (db.getMode() == 2) {
					db.setStatus(11);
					th.getSpAdapter().updateData(db);
					tvCaption.setText("暂停...");
				} else {
					ftp.stop();
				}
				break;
			case HANDLER_SENDJSON:
				db.setStatus(10);
				th.getSpAdapter().updateData(db);
				tvLoadProgress.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				ibStop.setBackgroundResource(Res.drawable("welvovo_stop",
						th.getPackageName()));
				tvCaption.setText("正在发送数据,请勿停止");
				sendVideoInfo(db);
				break;
			case HANDLER_CONFIRM:
				ibStop.setBackgroundResource(Res.drawable("welvovo_start",
						th.getPackageName()));
				start = false;
				db.setStatus(11);
				th.getSpAdapter().updateData(db);
				// Codes 0 and 1 mark success (mode 3) and remove the row. Code 4 resets to mode 0
				// at byte 0 and uploads again from the start. With restart at 0 or 1 it starts
				// automatically; at 2 only the caption changes.
				if (result != null && Public.isNumber(result)) {
					int code = Integer.parseInt(result);
					switch (code) {
					case 0:
					case 1:
						db.setMode(3);
						th.getSpAdapter().updateData(db);
						tvLoadProgress.setText("上传成功");
						new Alert(th.getParent()).showText(db.getVideoName()
								+ "\t上传成功！进入待审核状态！");
						th.nowRemoveItem(thItem);
						break;
					case 4:
						modeAlter = true;
						db.setRestart(true);
						db.setProgress(0);
						db.setMode(0);
						th.getSpAdapter().updateData(db);
						ftp.setRestart(true);
						tvCaption.setText("有部分数据丢失,启动重传?");

						tvLoadProgress.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setMax((int) db.getFileSize());
						progressBar.setProgress(db.getProgress());
						if (restart < 2) {
							start();
							restart++;
						}
						break;
					default:
						tvCaption.setText("数据发送失败,请稍后再试");
						break;
					}
				} else {
					tvCaption.setText("数据发送失败,请稍后再试");
				}
				break;
			case HANDLER_SAVE:
				th.getSpAdapter().updateData(db);
				// Re-posts itself every 5000 ms until onStop removes it.
				mHandler.sendEmptyMessageDelayed(HANDLER_SAVE, 5000);
				break;
			case HANDLER_TIMEOUT:

				ftp.doQUIT();
				break;
			case HANDLER_LOAD_ERROR:
				sendEmptyMessage(HANDLER_STOP);
				new Alert(th.getParent()).showText("上传失败，请稍后再试。");
				break;
			case HANDLER_VIDEO_UPLOAD_OK:
				modeAlter = true;
				// Progress returns to 0 so the thumbnail stage starts at byte 0, and modeAlter
				// makes start() call toImage.
				db.setProgress(0);
				db.setMode(1);
				th.getSpAdapter().updateData(db);
				tvCaption.setText("视频上传成功");
				progressBar.setMax((int) getImageFileSize(db.getImageThumbnailsPath()));
				progressBar.setProgress(db.getProgress());
				start();
				break;
			case HANDLER_IMAGE_UPLOAD_OK:
				db.setMode(2);
				th.getSpAdapter().updateData(db);
				tvCaption.setText("缩略图上传成功");
				// Goes straight to sending the JSON without start()'s network and SD card checks.
				sendEmptyMessage(HANDLER_SENDJSON);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Server reply text written by sendVideoInfo and read by HANDLER_CONFIRM.
	 */
	private String result;

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == Res.id("ibStop", th.getPackageName())) {
				if (db.getMode() == 0 || db.getMode() == 1) {
					if (isStart()) {
						stop();
					} else {
						start();
					}
				} else {
					if (isStart()) {
						stop();
					} else {
						// Set before sending, so isStart reports running and the next click takes
						// the stop branch.
						start = true;
						mHandler.sendEmptyMessage(HANDLER_SENDJSON);
					}
				}
			} else if (id == Res.id("ibDel", th.getPackageName())) {
				// An active transfer is stopped before the delete confirmation appears.
				if (ftp != null && ftp.isStart())
					stop();
				new Alert(th.getParent()).showText("是否确定删除？", "确定", "取消",
						new Alert.AlertListener() {
							@Override
							public void setOnListenetr(int selItem) {
								if (selItem == 0) {
									delVideo();
								}
							}
						});
			}

		}

	}
}
