/*
 * Static helpers shared across the client: the mode held in CLIENT_MODE selects the update URL,
 * the version label, the exit behaviour and whether slide animations run. Input checks for phone
 * numbers, mail and digits work alone, as do the formatters for durations, file sizes and
 * timestamps and the version lookups through PackageManager. A static list of upload items is
 * filled by addItem and removeItem and read by quit, which stops any running upload before
 * leaving. Navigation helpers build Intents for login, playback and video detail screens; those
 * that cast their argument need an Activity, and the detail helper needs a MyActivity.
 */
package welvovo.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CacheManager;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welvovo.activity.IsUser;
import welvovo.activity.MyActivity;
import welvovo.activity.VM_UploadItem;
import welvovo.activity.VideoInfo;
import welvovo.activity.player.VideoPlayer;
import welvovo.activity.ycjt.YcjtHome;
import welvovo.land.Log;
import welvovo.res.Res;
import welvovo.util.A;
import welvovo.util.Alert;
import welvovo.util.B;
import welvovo.util.JsonVideoInfo;

public class Public {
	/**
	 * Appended as is to every label built in getStrVersion, between the app version name and the
	 * mode suffix.
	 */
	public static final String date = "-20110909"; // 版本日期
	// ***************************************************************************************
	// ***************************************************************************************
	// 点播模式
	public static final int MODE_DEMO = 5;
	// 无限3gtv版
	public static final int MODE_WELVOVO_3GTV = 10;
	// 悦TV版1
	public static final int MODE_WELVOVO = 15;
	// 悦TV版2
	public static final int MODE_HWB = 20;
	// 预创基地模式
	public static final int MODE_YCJT = 25;
	// 厂家广播模式
	public static final int MODE_FACTORY = 30;
	// 通用版
	public static final int MODE_UNI = 35;
	// ****************************************************************************************
	// ****************************************************************************************
	public static int CLIENT_MODE = MODE_HWB; // 当前客户端模式
	public static final int HOST_18 = 18;
	public static final int HOST_11 = 11;
	public static int HOST_PICK = HOST_11; // 当前主机选择

	// -------------------------------------------------------------------------------
	// 常量
	// -------------------------------------------------------------------------------
	public static final String SP_NAME_DEFAULT = "welvovo";
	public static final String SP_NAME_DB = "welvovo_db";
	public static final String SP_NAME_USER_NOTICE = "welvovo_user_notice";
	public static final String SP_NAME_SYSTEM_NOTICE = "welvovo_system_notice";
	public static final String SP_NAME_BUFFER = "welvovo_buffer";
	public static final String VIDEO_PARENT = "/3gtv/video/";
	public static final String IMAGE_PARENT = "/3gtv/image/";
	public static final String BUFFER_PARENT = "/3gtv/buffer/";
	public static final String IMAGE_SUFFIX = ".welvovo"; // 图片后缀
	public static final String INTENT_LOCAL_VIDEO_ID = "_id"; // LocalVideo
																// Activity
																// Intent上传参数
	public static final String INTENT_VIDEOCAMERA_FILENAME = "fileName";// Camera
																		// 广播Intent参数
																		// 文件名
	public static final String INTENT_VIDEOCAMERA_PATH = "path"; // Camera 广播Intent
																	// 参数 路径
	public static final String INTENT_VIDEOCAMERA_DURATION = "duration";// Camera
																		// 广播Intent
																		// 参数
	public static final int INTENT_PEQUESTCODE_VIDEO = 10;
	public static final int INTENT_PEQUESTCODE_REGISTER = 15;
	public static final int INTENT_PEQUESTCODE_LOGIN = 25;
	public static final int INTENT_PEQUESTCODE_ALTERPWD = 30;
	public static final int INTENT_PEQUESTCODE_ALTERUSERNAME = 35;
	public static final int INTENT_PEQUESTCODE_ALTERWBACCOUNT = 40;
	public static final int INTENT_PEQUESTCODE_ALTERMAILBOX = 45;
	public static final int NOTIFY_ID_SYSTEMNOTICE = 1;
	public static final int NOTIFY_ID_USERNOTICE = 2;
	public static final int NOTIFY_ID_ALTEREMAIL = 3;
	public static final int POST_CHENGGONG_CODE = 1;
	public static final int POST_SHIBAI_CODE = 0;
	public static final int POST_XIUGAI_SHIBAI_CODE = -1;
	public static final int POST_BINDING_WEIBO_SHIBAI_CODE = -444;
	public static final int POST_INTERNET_ERROR_CODE = -999;

	// -------------------------------------------------------------------------------
	// URL
	// -------------------------------------------------------------------------------
	public static final String urlAddUser = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C^u`b[_#O``XP_qGG"; // 编码
	public static final String urlUserIndexPage = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_OPR#[GG"; // 编码
	public static final String urlUserIndex = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C``XP_uvY#O`c"; // 编码
	public static final String urlUserUpDate = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C``XP_v`[#OP_#[GG"; // 编码
	public static final String urlUserLogin = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C^u`b``XP_u(Z#:vY"; // 编码
	public static final String urlInstal = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C]_?^`OPW^OXZ`_?_"; // 编码
	public static final String urlUnbind = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C`_?M]_?O"; // 编码
	public static final String urlSysNotice = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;^a`XY^;#T[:_G"; // 编码
	public static final String urlUserNotice = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;`_:`]^uC_]_XP"; // 编码
	public static final String urlDelUserNotice = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;O#_(P`O``_:`]^uC_]_XP"; // 编码
	public static final String urlAlterPwd = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C``XP_v`[#OP_#`Lb#KGG"; // 编码
	public static final String urlAlterUserName = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C``XP_v`[#OP_#_?L^__G"; // 編碼
	public static final String urlAlterWbAccount = "kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C[_#O`:`T[uBG"; // 編碼
	public static final String urlAlterEmail = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;T^vXP_v#P^_PT^KGG"; // 编码
	public static final String urlVideoStatus = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_CX[_?L#:_G"; // 编码
	public static final String urlVideoType = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_C_a`LP"; // 编码
	public static final String urlVideoShare = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;a]_#P^;XS[`TP"; // 编码
	public static final String urlDelVideo = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_CO#_(P`O_G"; // 编码
	public static final String urlUploadDelVideo = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_:rT#v#O#_(P`O_G"; // 编码
	public static final String urlVideoUpLoad = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_CY#`n`_O(Z[_[G"; // 编码
	public static final String urlSearchPage = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_:`L_uXS"; // 编码
	public static final String urlIndexPage = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_OPR#[GG"; // 编码
	public static final String urlIndex = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C[_(W]_?O#`qG"; // 编码
	public static final String urlVideoInfo = "kR#:mNy&V<W%W<n:ns?%db[&nantV<XrlQ'%kxX'"; // 编码
	public static final String urlUniexpertMore = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C#`r[#`T_^_C]#[GG"; // 编码
	public static final String urlUniElect = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C#`r[#`T_]_?O#`qG"; // 编码
	public static final String urlUniexpertRefresh = "kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`Pv[#_;Z_u_G"; // 编码
	public static final String urlFindPwd = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;Q]_?O_PnO"; // 编码
	public static final String urlFriends = "kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;Q_uvP^u#^"; // 编码
	public static final String urlWeb = "kR#:mNy&V=_%W<n:ns?%db[&ka?udbrLc=#zl<>G"; // 编码

	// -------------------------------------------------------------------------------
	// 变量
	// -------------------------------------------------------------------------------
	private static ArrayList<VM_UploadItem> array = new ArrayList<VM_UploadItem>();
	/**
	 * Both formats are shared static instances used only by strToDatestr: sdf reads the full
	 * timestamp with seconds, and sdf2 writes it back without them.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	// -------------------------------------------------------------------------------
	// 函数
	// -------------------------------------------------------------------------------
	public static String getUrlUpdates() { // 获取更新URL Server
		String strVersion = null;
		switch (Public.CLIENT_MODE) {
		case MODE_DEMO:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV<O>Vx#>nKGG";
			break;
		case MODE_WELVOVO_3GTV:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV<O>Vx#>nKGG";
			break;
		case MODE_WELVOVO:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV<S>Vx#>nKGG";
			break;
		case MODE_HWB:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV<S>Vx#>nKGG";
			break;
		case MODE_YCJT:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV=vtkx[&dNq%nRr:";
			break;
		case MODE_FACTORY:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV<_>Vx#>nKGG";
			break;
		case MODE_UNI:
			strVersion = "kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV<c?Vx#>nKGG";
			break;
		}
		// ab returns null if its decoding throws, so callers can receive null here.
		return ab(strVersion);
	}

	/**
	 * Accepts exactly 3, 3 and 5 digits, with optional parentheses around the first group and an
	 * optional dash or space after each of the first two groups; for example "(123) 456-78901" and
	 * "12345678901" both match.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) { // 手机号码
		boolean isValid = false;
		String regex = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;

	}

	/**
	 * Both patterns are the same: a leading 1, then 3, 4, 5 or 8, any digit, and 4 to 8 more
	 * digits, so 7 to 11 digits in all. For example "13812345678" matches, while "12812345678"
	 * fails on its second digit.
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		boolean isValid = false;
		String regex = "^1[3458][0-9]\\d{4,8}$";
		String regex2 = "^1[3458][0-9]\\d{4,8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phoneNumber);

		Pattern pattern2 = Pattern.compile(regex2);
		Matcher matcher2 = pattern2.matcher(phoneNumber);
		if (matcher.matches() || matcher2.matches()) {
			isValid = true;
		}
		return isValid;

	}

	/**
	 * Null or empty input returns false without compiling the pattern.
	 */
	public static boolean isMailBox(String mail) { // 验证邮箱
		boolean flag = false;
		if (mail != null && !mail.equals("")) {
			// The part before @ allows letters, digits, underscore, dash and dot; the domain is
			// either a bracketed three-number prefix or labels that each end in a dot, followed by
			// 2 to 4 letters or 1 to 3 digits and an optional closing bracket.
			Pattern pattern = Pattern
					.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
			Matcher matcher = pattern.matcher(mail);
			flag = matcher.matches();
		}
		return flag;
	}

	public static boolean isNumber(String s) { // 判断是否为数字
		boolean flag = false;
		// Surrounding whitespace is ignored, and blank or null input gives false.
		if (s != null && !s.trim().equals("")) {
			char[] chs = s.trim().toCharArray();
			int i = 0;
			// Character 45 is '-', skipped only when more characters follow, so "-12" gives true
			// while "-" alone and "1.5" give false. Character.isDigit also accepts non-ASCII
			// digits.
			if (chs[0] == 45 && chs.length > 1) // 判断是否为负数
				i = 1;
			for (; i < chs.length; i++)
				if (!Character.isDigit(chs[i]))
					return flag;
			flag = true;
		}
		return flag;
	}

	public static String millisecondToDate(long M) { // 毫秒转换成时间
		String strDate = null;
		// Integer division drops the leftover milliseconds. For example 3725000 becomes 3725
		// seconds: 62 minutes, 1 hour, 5 seconds, then minutes reduce to 2, giving "01:02:05";
		// 65000 gives "01:05".
		M = M / 1000;
		long min = M / 60, hour = min / 60, sec = M % 60;
		min = min % 60;
		if (hour > 0)
			strDate = String.format("%02d:%02d:%02d", hour, min, sec);
		else
			strDate = String.format("%02d:%02d", min, sec);
		return strDate;
	}

	public static String secondToDate(long M) { // 秒转换成时间
		String strDate = null;
		// Same split as millisecondToDate without the millisecond step; hours are shown only when
		// above zero, so 59 gives "00:59" and 3600 gives "01:00:00".
		long min = M / 60, hour = min / 60, sec = M % 60;
		min = min % 60;
		if (hour > 0)
			strDate = String.format("%02d:%02d:%02d", hour, min, sec);
		else
			strDate = String.format("%02d:%02d", min, sec);
		return strDate;
	}

	public static String doFileSize(long s) {
		String strSize;
		// The test is strictly greater, so exactly 1048576 bytes falls to the kilobyte branch and
		// prints 1024 in kilobytes, with grouping such as "1,024k" in an English locale.
		if (s > 1048576) {
			DecimalFormat df;
			// Exact multiples use the default pattern and print no fraction, while other sizes
			// keep two decimals; for example 3145728 gives "3M" and 1536 gives "1.50k".
			if (s % (1048576) == 0)
				df = new DecimalFormat();
			else
				df = new DecimalFormat("0.00");
			strSize = df.format(s / Integer.valueOf(1048576).floatValue()) + "M";
		} else {
			DecimalFormat df;
			if (s % (1024) == 0)
				df = new DecimalFormat();
			else
				df = new DecimalFormat("0.00");
			strSize = df.format(s / (float) 1024) + "k";
		}
		return strSize;
	}

	/**
	 * Turns a seconds-precision timestamp into one with minutes only; if parsing fails, the input
	 * string is returned unchanged.
	 */
	public static String strToDatestr(String date) {
		try {
			Date d = sdf.parse(date);
			date = sdf2.format(d);
		} catch (ParseException e) {
		}
		return date;
	}

	public static void delCookies() {
		// Only direct children of the WebView cache directory are deleted, and subdirectories that
		// are not empty are left in place. If the path is a plain file, it is deleted itself.
		File files = CacheManager.getCacheFileBaseDir();
		if (files != null) {
			if (files.isDirectory()) {
				String[] children = files.list();
				for (int i = 0; i < children.length; i++) {
					File del = new File(files, children[i]);
					del.delete();
				}
			} else
				files.delete();
		}
	}

	/**
	 * context is cast to Activity in every branch, so it must be one.
	 */
	public static void quit(final Context context) { // 结束操作
		// Every upload in the shared list that reports isStart is stopped, with one toast per
		// stopped upload, before any exit path runs.
		for (int i = 0; i < Public.array.size(); i++) {
			if (Public.array.get(i).isStart()) {
				Public.array.get(i).stop();
				Toast.makeText(context, "已停止上传", Toast.LENGTH_LONG).show();
			}
		}
		final Alert quit;
		// In this mode the home screen opens without a dialog; the current activity finishes and
		// the slide animation is applied after finish.
		if (Public.CLIENT_MODE == MODE_YCJT) { // 预创基地版
			Intent i = new Intent();
			i.setClass(context, YcjtHome.class);
			context.startActivity(i);
			((Activity) context).finish();
			Public.transitionLeftToRight((Activity) context);
		} else if (Public.CLIENT_MODE == MODE_HWB) { // 悦TV版(Home退出)
			quit = new Alert(context);
			quit.setText("确定返回到红围脖吗？");
			quit.setStrBtLeftText("确定");
			quit.setStrBtRightText("取消");
			quit.showText(new Alert.AlertListener() {

				@Override
				public void setOnListenetr(int anInt) {
					if (anInt == 0)
						((Activity) context).finish();
				}
			});
		} else {
			quit = new Alert(context);
			quit.setTitle("退出提示");
			quit.setStrBtLeftText("确定");
			quit.setStrBtRightText("取消");
			quit.setText("确定退出悦TV吗？");
			quit.showText(new Alert.AlertListener() {

				@Override
				public void setOnListenetr(int anInt) {
					if (anInt == 0) {
						// Below SDK level 8 the package is restarted through ActivityManager; from
						// level 8 up the home screen is brought forward and the process ends with
						// System.exit.
						if (Integer.parseInt(Build.VERSION.SDK) < 8) {// 数字版本类型系统
							ActivityManager am = (ActivityManager) context
									.getSystemService(Context.ACTIVITY_SERVICE);
							am.restartPackage(context.getPackageName());
						} else {
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
							System.exit(0);
						}
					}
				}
			});
		}
	}

	/**
	 * Falls back to "1.0" if the package lookup throws or if versionName is null or empty.
	 */
	public static String getAppVersionName(Context context) {
		String appVersionName = "1.0";
		try {
			PackageManager packMan = context.getPackageManager();
			PackageInfo packInfo = packMan.getPackageInfo(
					context.getPackageName(), 0);
			appVersionName = packInfo.versionName;
			if (appVersionName == null || appVersionName.length() <= 0)
				appVersionName = "1.0";
		} catch (Exception e) {
		}
		return appVersionName;
	}

	/**
	 * Builds "V", the version name, the date constant and a suffix set by mode: "-test" or one
	 * letter from A to F. For example version "1.2" in MODE_HWB becomes "V1.2", then the date
	 * constant, then "C".
	 */
	public static String getStrVersion(Context context) {
		String strVersion = null;
		switch (Public.CLIENT_MODE) {
		case MODE_DEMO:
			strVersion = "V" + getAppVersionName(context) + date + "-test";
			break;
		case MODE_WELVOVO_3GTV:
			strVersion = "V" + getAppVersionName(context) + date + "A";
			break;
		case MODE_WELVOVO:
			strVersion = "V" + getAppVersionName(context) + date + "B";
			break;
		case MODE_HWB:
			strVersion = "V" + getAppVersionName(context) + date + "C";
			break;
		case MODE_YCJT:
			strVersion = "V" + getAppVersionName(context) + date + "D";
			break;
		case MODE_FACTORY:
			strVersion = "V" + getAppVersionName(context) + date + "E";
			break;
		case MODE_UNI:
			strVersion = "V" + getAppVersionName(context) + date + "F";
			break;
		}
		return strVersion;
	}

	/**
	 * Returns 8 if the package lookup throws.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 8;
		try {
			PackageManager packMan = context.getPackageManager();
			PackageInfo packInfo = packMan.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;

		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * User.getUserId returning -1 counts as logged out: the login prompt activity is started from
	 * sourceContext, and false tells the caller to stop.
	 */
	public static boolean isUser(Activity context, Activity sourceContext) {
		boolean bool = true;// 判断用户是否登录
		if (User.getUserId(sourceContext) == -1) {
			Intent intent = new Intent();
			intent.setClass(context, IsUser.class);
			sourceContext.startActivity(intent);
			bool = false;
		}
		return bool;
	}

	public static void doPlayer(Context context, String url, int player) {
		switch (player) {
		case 0:
			Intent i = new Intent();
			i.setClass(context, VideoPlayer.class);
			i.putExtra("<path>", url);
			context.startActivity(i);
			break;
		case 1:
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "video/*");
			context.startActivity(it);
			break;
		}
	}

	/**
	 * NEW_TASK with CLEAR_TOP brings an existing VideoInfo back to the front instead of stacking a
	 * second one. sourceContext is cast to MyActivity, so it must be one.
	 */
	public static void doVideoInfo(Activity context, Activity sourceContext,
			JsonVideoInfo item) {
		Intent intent = new Intent();
		intent.setClass(context, VideoInfo.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("item", item);
		((MyActivity) sourceContext).doStartActivity(context, intent, 2);
	}

	/**
	 * Runs the input through A.decode and then B.decode; if that throws
	 * UnsupportedEncodingException, null is returned.
	 */
	public static String ab(String string) {
		String str = null;
		try {
			str = B.decode(A.decode(string));
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	/**
	 * Hidden strings are not decoded here: A and B return their input (see A), so the result is
	 * the string passed in.
	 */
	public static String decodeString(String string) {
		return ab(string);
	}

	/**
	 * Items added here are the ones quit checks and stops, and the list holds them until
	 * removeItem is called.
	 */
	public static void addItem(VM_UploadItem item) {
		Public.array.add(item);
	}

	/**
	 * Removal uses equals and takes out only the first matching entry; an item not in the list
	 * leaves it unchanged.
	 */
	public static void removeItem(VM_UploadItem item) {
		Public.array.remove(item);
	}

	/**
	 * Only the storage state reported as mounted counts as present; when it is absent, isToast
	 * picks between a toast and a log line.
	 */
	public static boolean isSdCardExist(Context context, boolean isToast) { // 是否插入SdCard
		boolean is = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!is && isToast)
			Toast.makeText(context, "没有SD卡，请插入SD后再进行操作", Toast.LENGTH_LONG).show();
		else if (!is && !isToast)
			Log.pln("没有SD卡，请插入SD后再进行操作");
		return is;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Must be called right after startActivity or finish for the override to take effect; in
	 * MODE_HWB no custom animation is set.
	 */
	public static void transitionLeftToRight(Activity context) {
		if (Public.CLIENT_MODE != MODE_HWB)
			context.overridePendingTransition(Res.anim("welvovo_slide_in_left",
					context.getPackageName()), Res.anim("welvovo_slide_out_right",
					context.getPackageName()));
	}

	/**
	 * Same rule as transitionLeftToRight, with the slide running in the other direction.
	 */
	public static void transitionRightToLeft(Activity context) {
		if (Public.CLIENT_MODE != MODE_HWB)
			context.overridePendingTransition(Res.anim("welvovo_slide_in_right",
					context.getPackageName()), Res.anim("welvovo_slide_out_left",
					context.getPackageName()));
	}
}
