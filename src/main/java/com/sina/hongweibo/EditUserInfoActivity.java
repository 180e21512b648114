/*
 * Lets the user edit a profile (avatar, nickname, gender, location, signature, birthday, company,
 * school, intro, tags) that arrives as a UserInfo in the launching intent. Two UserEditInfo
 * snapshots are built from that user: originalState keeps the loaded values and editState collects
 * each change. The save button is enabled only while the two differ. Text fields go out to
 * AEditText and come back through onActivityResult by request code. Gender, birthday and location
 * use dialogs, and avatar images from the camera or gallery are copied under the portrait
 * directory and decoded at reduced size.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.City;
import com.sina.hongweibo.model.LocationData;
import com.sina.hongweibo.model.Province;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.CitySelectView;
import com.sina.hongweibo.view.SizeChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import sudroid.android.CleanUtils;
import sudroid.android.FileUtil;

public class EditUserInfoActivity extends BaseActivity implements
		SizeChangeListener {
	/**
	 * Request codes for startActivityForResult. Codes 0 to 5 also equal the edit_type extra sent
	 * to AEditText, and editCompany, editSchool, editIntro and editTag pass the literal numbers
	 * rather than these names, so the two must stay in step.
	 */
	private static final int REQUEST_SIGNATURE = 1;
	private static final int REQUEST_CAPTURE = 13;
	private static final int REQUEST_GALLERY = 14;
	private static final int REQUEST_NICK_NAME = 0;
	private static final int REQUEST_COMPANY = 2;
	private static final int REQUEST_SCHOOL = 3;
	private static final int REQUEST_INTRO = 4;
	private static final int REQUEST_TAG = 5;
	private ThemeManager themeResources;

	private TextView saveButton;

	/**
	 * Checked before a new avatar or save task is started. They are package-private, so the task
	 * classes, which are given this activity, can reach them. Within this class they are only ever
	 * reset to true, by the cancel methods.
	 */
	boolean avatarTaskIdle = true;
	boolean saveTaskIdle = true;
	Locale locale = null;

	/**
	 * Both are built from the same UserInfo in loadUserFromIntent. refreshSaveState and
	 * onBackRequested compare them with equals, so only editState may be changed by the edit
	 * handlers.
	 */
	UserEditInfo originalState;
	UserEditInfo editState;

	/**
	 * Filled by loadCityData: cityNames[i] is the name of province i in cityList, and cityCodes[i]
	 * holds that province's city names in list order. CitySelectView and onSizeChanged index into
	 * these with the same province and city indices.
	 */
	List cityList;
	String[] cityNames;
	String[][] cityCodes;

	private ViewGroup avatarRow;
	private ImageView avatarImage;
	private TextView avatarLabel;

	private ViewGroup nicknameRow;
	private TextView nicknameTitle;
	private TextView nicknameValue;
	private ViewGroup genderRow;
	private TextView genderTitle;
	private TextView genderValue;

	private ViewGroup locationRow;
	private TextView locationTitle;
	private TextView locationValue;
	private ViewGroup signatureRow;
	private TextView signatureTitle;
	private TextView signatureValue;
	private ViewGroup birthdayRow;
	private TextView birthdayTitle;
	private TextView birthdayValue;
	private ViewGroup companyRow;
	private TextView companyTitle;
	private TextView companyValue;
	private ViewGroup schoolRow;
	private TextView schoolTitle;
	private TextView schoolValue;
	private ViewGroup introRow;
	private TextView introTitle;
	private TextView introValue;
	private ViewGroup tagRow;
	private TextView tagTitle;
	private TextView tagValue;

	/**
	 * Set from StatusMapper.isBlueVip. When true, updateRowVisibility shows only the avatar,
	 * location and signature rows.
	 */
	private boolean isSimpleProfile;

	private UserInfo userInfo;
	/**
	 * Camera output target handed to the capture intent, then read back on REQUEST_CAPTURE.
	 */
	private File photoFile;
	private Dialog progressDialog;

	private AvatarLoadTask avatarTask;
	private SaveUserInfoTask saveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadUserFromIntent may call finish(), but onCreate still runs to the end. The later
		// steps cope with a null userInfo.
		super.onCreate(savedInstanceState);
		initLayout(R.layout.edit_userinfo);
		setButtons(1, getString(R.string.back), getString(R.string.title_edit_userinfo),
				getString(R.string.send));
		loadUserFromIntent();
		// Must be assigned before bindViews, whose final applyTheme call reads it for every row.
		themeResources = ThemeManager.getInstance(this);
		// The suffix is the thread's CPU time in milliseconds, used only to vary the file name.
		photoFile = new File(Environment.getExternalStorageDirectory(), "tmp_bmp_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");

		bindViews();
		updateRowVisibility();
	}

	private void bindViews() {
		saveButton = (TextView) findViewById(R.id.saveButton);
		// Starts disabled; only refreshSaveState turns it on, once editState differs from
		// originalState.
		setSaveEnabled(false);
		avatarRow = (ViewGroup) findViewById(R.id.avatarRow);
		avatarRow.setOnClickListener(this);
		avatarImage = (ImageView) findViewById(R.id.avatarImage);
		avatarLabel = (TextView) findViewById(R.id.avatarLabel);
		nicknameRow = (ViewGroup) findViewById(R.id.nicknameRow);
		nicknameRow.setOnClickListener(this);
		nicknameTitle = (TextView) findViewById(R.id.nicknameTitle);
		nicknameValue = (TextView) findViewById(R.id.nicknameValue);
		genderRow = (ViewGroup) findViewById(R.id.genderRow);
		genderRow.setOnClickListener(this);
		genderTitle = (TextView) findViewById(R.id.genderTitle);
		genderValue = (TextView) findViewById(R.id.genderValue);
		locationRow = (ViewGroup) findViewById(R.id.locationRow);
		locationRow.setOnClickListener(this);
		locationTitle = (TextView) findViewById(R.id.locationTitle);
		locationValue = (TextView) findViewById(R.id.locationValue);
		signatureRow = (ViewGroup) findViewById(R.id.signatureRow);
		signatureRow.setOnClickListener(this);
		signatureTitle = (TextView) findViewById(R.id.signatureTitle);
		signatureValue = (TextView) findViewById(R.id.signatureValue);
		birthdayRow = (ViewGroup) findViewById(R.id.birthdayRow);
		birthdayRow.setOnClickListener(this);
		birthdayTitle = (TextView) findViewById(R.id.birthdayTitle);
		birthdayValue = (TextView) findViewById(R.id.birthdayValue);
		companyRow = (ViewGroup) findViewById(R.id.companyRow);
		companyRow.setOnClickListener(this);
		companyTitle = (TextView) findViewById(R.id.companyTitle);
		companyValue = (TextView) findViewById(R.id.companyValue);
		schoolRow = (ViewGroup) findViewById(R.id.schoolRow);
		schoolRow.setOnClickListener(this);
		schoolTitle = (TextView) findViewById(R.id.schoolTitle);
		schoolValue = (TextView) findViewById(R.id.schoolValue);
		introRow = (ViewGroup) findViewById(R.id.introRow);
		introRow.setOnClickListener(this);
		introTitle = (TextView) findViewById(R.id.introTitle);
		introValue = (TextView) findViewById(R.id.introValue);
		tagRow = (ViewGroup) findViewById(R.id.tagRow);
		tagRow.setOnClickListener(this);
		tagTitle = (TextView) findViewById(R.id.tagTitle);
		tagValue = (TextView) findViewById(R.id.tagValue);
		// Runs last so every row view it styles has already been looked up.
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// The style number picks the background: 1 is userinforow1, 2 is userinforow, 3 is
		// userinforow3, and any other value (4 here) is userinforow4. The avatar row passes no
		// title view.
		styleRow(avatarRow, null, avatarLabel, 4);
		this.avatarImage.setImageDrawable(this.themeResources
				.getDrawable(R.drawable.user_icon));
		styleRow(nicknameRow, nicknameTitle, nicknameValue, 1);
		styleRow(genderRow, genderTitle, genderValue, 2);
		styleRow(locationRow, locationTitle, locationValue, 2);
		styleRow(signatureRow, signatureTitle, signatureValue, 3);
		styleRow(birthdayRow, birthdayTitle, birthdayValue, 1);
		styleRow(companyRow, companyTitle, companyValue, 2);
		styleRow(schoolRow, schoolTitle, schoolValue, 2);
		styleRow(introRow, introTitle, introValue, 2);
		styleRow(tagRow, tagTitle, tagValue, 3);
	}

	/**
	 * Null row, title or value views are skipped individually, so a row can be styled without a
	 * title.
	 */
	private void styleRow(ViewGroup row, TextView title,
			TextView value, int style) {
		if (row != null) {
			Drawable rowBackground;
			if (style == 1)
				rowBackground = this.themeResources.getDrawable(
						R.drawable.userinforow1_background);
			else if (style == 2)
				rowBackground = this.themeResources.getDrawable(R.drawable.userinforow_background);
			else if (style == 3)
				rowBackground = this.themeResources.getDrawable(
						R.drawable.userinforow3_background);
			else
				rowBackground = this.themeResources.getDrawable(R.drawable.userinforow4_background);
			row.setBackgroundDrawable(rowBackground);
		}
		if (title != null)
			title.setTextColor(this.themeResources.getColor(R.color.user_info_title_color));
		if (value != null) {
			value.setTextColor(this.themeResources.getColor(R.color.user_info_value_color));
			value.setHintTextColor(this.themeResources.getColor(
					R.color.userinfo_hint_color));
		}
	}

	/**
	 * Sets visibility for all ten rows in both branches, then fills only the rows that are shown.
	 */
	private void updateRowVisibility() {
		if (this.isSimpleProfile) {
			this.avatarRow.setVisibility(View.VISIBLE);
			this.nicknameRow.setVisibility(View.GONE);
			this.genderRow.setVisibility(View.GONE);
			this.locationRow.setVisibility(View.VISIBLE);
			this.signatureRow.setVisibility(View.VISIBLE);
			this.birthdayRow.setVisibility(View.GONE);
			this.companyRow.setVisibility(View.GONE);
			this.schoolRow.setVisibility(View.GONE);
			this.introRow.setVisibility(View.GONE);
			this.tagRow.setVisibility(View.GONE);
			fillBasicInfo();
			return;
		}
		this.avatarRow.setVisibility(View.VISIBLE);
		this.nicknameRow.setVisibility(View.VISIBLE);
		this.genderRow.setVisibility(View.VISIBLE);
		this.locationRow.setVisibility(View.VISIBLE);
		this.signatureRow.setVisibility(View.VISIBLE);
		this.birthdayRow.setVisibility(View.VISIBLE);
		this.companyRow.setVisibility(View.VISIBLE);
		this.schoolRow.setVisibility(View.VISIBLE);
		this.introRow.setVisibility(View.VISIBLE);
		this.tagRow.setVisibility(View.VISIBLE);
		fillUserInfo();
	}

	/**
	 * Fills just the three visible rows. Nothing happens when userInfo is null, which is the case
	 * after loadUserFromIntent finished early.
	 */
	private void fillBasicInfo() {
		if (this.userInfo != null) {
			loadAvatar();
			this.locationValue.setText(formatLocation(this.userInfo));
			this.signatureValue.setText(this.userInfo.description);
		}
	}

	private void fillUserInfo() {
		if (this.userInfo != null) {
			loadAvatar();
			this.nicknameValue.setText(this.userInfo.screenName);
			// Equal to Constants.flagOn shows male and anything else shows female, the same
			// mapping applyGender uses.
			if (this.userInfo.gender == Constants.flagOn)
				this.genderValue.setText(R.string.male);
			else
				this.genderValue.setText(R.string.female);
			this.locationValue.setText(formatLocation(this.userInfo));
			this.signatureValue.setText(this.userInfo.description);
			this.birthdayValue.setText(this.userInfo.birthday);
			this.companyValue.setText(this.userInfo.company);
			this.schoolValue.setText(this.userInfo.school);
			// The intro row is filled from description, the same field as the signature row.
			this.introValue.setText(this.userInfo.description);
			this.tagValue.setText(this.userInfo.tags);
		}
	}

	private static String formatLocation(UserInfo user) {
		String str = "";
		if (user == null)
			return str;
		String province = user.province;
		String city = user.city;
		str = joinLocation(province, city);
		return str;
	}

	/**
	 * Empty or null parts are dropped. ("A", "B") gives "A B", ("A", "") gives "A " with a
	 * trailing space, and (null, "B") gives "B".
	 */
	private static String joinLocation(String province, String city) {
		String str = "";
		if (!TextUtils.isEmpty(province))
			str = str + province + " ";
		if (!TextUtils.isEmpty(city))
			str = str + city;
		return str;
	}

	/**
	 * Callers have already checked userInfo is non-null. The task is started only when
	 * avatarTaskIdle is set. A RejectedExecutionException from execute is logged, and the default
	 * icon from applyTheme stays in place.
	 */
	private void loadAvatar() {
		String str = toLargeAvatarUrl(this.userInfo.avatarUrl);
		if (!TextUtils.isEmpty(str))
			try {
				if (this.avatarTaskIdle) {
					this.avatarTask = new AvatarLoadTask(this);
					this.avatarTask.execute(new String[] { str });
					return;
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logError(e);
			}
	}

	/**
	 * A null bitmap leaves whatever image is already shown.
	 */
	void showAvatar(Bitmap bitmap) {
		if (bitmap != null)
			this.avatarImage.setImageBitmap(bitmap);
	}

	/**
	 * Replaces every "/50/" segment with "/180/". A URL without one is returned unchanged, and
	 * null stays null.
	 */
	private String toLargeAvatarUrl(String url) {
		if (url != null)
			url = url.replace("/50/", "/180/");
		return url;
	}

	private void loadUserFromIntent() {
		Intent intent = getIntent();
		userInfo = (UserInfo) intent.getSerializableExtra("userinfo");
		// A missing user or empty uid ends the activity and leaves originalState, editState and
		// isSimpleProfile at their defaults.
		if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
			finish();
			return;
		}
		// Two separate instances, so changes to editState never alter the baseline used for
		// comparison.
		originalState = new UserEditInfo(userInfo);
		editState = new UserEditInfo(userInfo);
		isSimpleProfile = StatusMapper.isBlueVip(userInfo);
	}

	@Override
	protected void onAction(int action) {
		// Action 1 takes the same path as the back key, and action 0 starts a save.
		switch (action) {
		case 1:
			onBackRequested();
			break;
		case 0:
			saveUserInfo();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.avatarRow:
			pickAvatarSource();
			break;
		case R.id.nicknameRow:
			editNickname();
			break;
		case R.id.genderRow:
			pickGender();
			break;
		case R.id.locationRow:
			pickCity();
			break;
		case R.id.signatureRow:
			editSignature();
			break;
		case R.id.birthdayRow:
			pickBirthday();
			break;
		case R.id.companyRow:
			editCompany();
			break;
		case R.id.schoolRow:
			editSchool();
			break;
		case R.id.introRow:
			editIntro();
			break;
		case R.id.tagRow:
			editTag();
			break;
		}
		// Called after the dispatch for every clicked view, including ones with no case here.
		super.onClick(view);
	}

	private void editTag() {
		Intent intent = new Intent(this, AEditText.class);
		intent.putExtra("edit_type", 5);
		intent.putExtra("current_content", tagValue.getText().toString());
		startActivityForResult(intent, 5);
	}

	private void editIntro() {
		Intent intent = new Intent(this, AEditText.class);
		intent.putExtra("edit_type", 4);
		intent.putExtra("current_content", introValue.getText().toString());
		startActivityForResult(intent, 4);
	}

	private void editSchool() {
		Intent intent = new Intent(this, AEditText.class);
		intent.putExtra("edit_type", 3);
		intent.putExtra("current_content", schoolValue.getText().toString());
		startActivityForResult(intent, 3);
	}

	private void editCompany() {
		Intent intent = new Intent(this, AEditText.class);
		intent.putExtra("edit_type", 2);
		intent.putExtra("current_content", companyValue.getText().toString());
		startActivityForResult(intent, 2);
	}

	/**
	 * Defaults to 2000-01-01, with the month zero-based as the date picker expects. "1990-05-20"
	 * parses to year 1990, month 4, day 20. A value that does not split into three parts keeps the
	 * defaults, while a non-numeric part returns without showing any dialog.
	 */
	private void pickBirthday() {
		int year = 2000;
		int month = 0;
		int day = 1;
		if (this.editState.getBirthday() != null) {
			String[] beforeSplit = editState.getBirthday().split("-");
			if (beforeSplit.length == 3)
				try {
					year = Integer.parseInt(beforeSplit[0]);
					month = Integer.parseInt(beforeSplit[1]) - 1;
					day = Integer.parseInt(beforeSplit[2]);
				} catch (NumberFormatException e) {
					return;
				}
		}

		DatePickerDialog dlg = new DatePickerDialog(this, new UserInfoDateSetListener(this),
				year, month, day);
		dlg.setTitle(R.string.select_dob);
		// The dialog is its own listener for the positive button; DatePickerDialog then passes the
		// chosen date to its UserInfoDateSetListener.
		dlg.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.confirm), dlg);
		dlg.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), new UserInfoBirthdayCancelListener(this));
		dlg.show();
	}

	private void editSignature() {
		Intent intent = new Intent(this, AEditText.class);
		intent.putExtra("edit_type", 1);
		intent.putExtra("current_content", signatureValue.getText().toString());
		startActivityForResult(intent, REQUEST_SIGNATURE);
	}

	/**
	 * Rebuilds the city arrays on every call. If LocationData.load returned nothing, the tap is
	 * ignored without feedback.
	 */
	private void pickCity() {
		loadCityData();
		if (cityList == null)
			return;
		CitySelectView view = new CitySelectView(this, cityNames, editState.getProvinceIndex(),
				cityCodes, editState.getCityIndex(), this);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.select_location)
				.setView(view).setPositiveButton(R.string.confirm,
						new UserInfoCityConfirmListener(this, view))
				.setNegativeButton(R.string.cancel, new UserInfoCityCancelListener(this)).create();
		dialog.show();
	}

	/**
	 * Invoked by the CitySelectView, which receives this activity as its listener. Both indices
	 * must be valid for cityList and that province's city list, or get throws. The label and
	 * editState update immediately, before the dialog is confirmed.
	 */
	@Override
	public void onSizeChanged(int provinceIndex, int cityIndex) {
		editState.setProvinceIndex(provinceIndex);
		editState.setCityIndex(cityIndex);
		String provinceName = ((Province) cityList.get(provinceIndex)).getName();
		String cityName = ((City) ((Province) cityList.get(provinceIndex)).getCities()
				.get(cityIndex)).getName();
		locationValue.setText(joinLocation(provinceName, cityName));
		refreshSaveState();
	}

	/**
	 * The matching province and city indices are written into originalState, and into editState on
	 * the first load only, so resolving the saved location never counts as an edit.
	 */
	private void loadCityData() {
		// cityNames is still null only before the first successful build. Later calls still
		// refresh originalState's indices but leave editState alone, so a location picked earlier
		// is kept. cityList itself is loaded once and reused.
		boolean firstLoad = this.cityNames == null;
		if (this.cityList == null)
			this.cityList = LocationData.load(this);
		if (this.cityList != null) {
			this.cityNames = new String[this.cityList.size()];
			this.cityCodes = new String[this.cityList.size()][];
			int i = 0;
			Iterator iterator = this.cityList.iterator();
			while (iterator.hasNext()) {
				Province provice = (Province) iterator.next();
				this.cityNames[i] = provice.getName();
				// Matched by exact name. If no province matches, neither snapshot's province index
				// is set here.
				if (provice.getName().equals(userInfo.province)) {
					originalState.setProvinceIndex(i);
					if (firstLoad)
						editState.setProvinceIndex(i);
				}
				List cities = provice.getCities();
				String[] strings = new String[cities.size()];
				if (strings.length > 0)
					strings[0] = "";
				int j = 0;
				Iterator cityIterator = cities.iterator();
				while (cityIterator.hasNext()) {
					City city = (City) cityIterator.next();
					strings[j] = city.getName();
					// Every province's cities are checked against the user's city name, so if a
					// name appears under several provinces, the index from the last one wins.
					if (city.getName().equals(userInfo.city)) {
						originalState.setCityIndex(j);
						if (firstLoad)
							editState.setCityIndex(j);
					}
					j += 1;
				}
				this.cityCodes[i] = strings;
				i += 1;
			}
		}
	}

	private void pickGender() {
		// The stored gender is used directly as the checked index into a list ordered female, then
		// male.
		int gender = editState.getGender();
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.select_gender).setSingleChoiceItems(
				new String[] { getString(R.string.female), getString(R.string.male) },
				gender, new UserInfoChoiceListener(this)).setPositiveButton(R.string.confirm, new UserInfoGenderConfirmListener(this)).create();
		dialog.show();
	}

	/**
	 * Applies the same male/female mapping as fillUserInfo, then re-checks whether there is
	 * anything to save.
	 */
	protected void applyGender(int gender) {
		if (gender == Constants.flagOn)
			genderValue.setText(R.string.male);
		else
			genderValue.setText(R.string.female);
		editState.setGender(gender);
		refreshSaveState();
	}

	private void editNickname() {
		Intent intent = new Intent(this, AEditText.class);
		intent.putExtra("edit_type", 0);
		intent.putExtra("current_content", nicknameValue.getText().toString());
		startActivityForResult(intent, REQUEST_NICK_NAME);
	}

	private void pickAvatarSource() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.portrait).setItems(
				new CharSequence[] { getString(R.string.from_photo),
						getString(R.string.choose_from_picture) },
				new UserInfoOptionListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * The "output" extra asks the camera to write the full image to photoFile. Without a mounted
	 * SD card only a toast is shown.
	 */
	final void takePhoto() {
		if (FileUtil.hasSDCardMounted()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(photoFile));
			startActivityForResult(intent, REQUEST_CAPTURE);
			return;
		}
		ToastHelper.showToast(this, R.string.no_sdcard, Toast.LENGTH_SHORT);
	}

	final void pickFromGallery() {
		if (FileUtil.hasSDCardMounted()) {
			// Picks any image type from external media. The returned content URI is read in
			// onActivityResult.
			Intent intent = new Intent("android.intent.action.PICK");
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUEST_GALLERY);
			return;
		}
		ToastHelper.showToast(this, R.string.no_sdcard, Toast.LENGTH_SHORT);
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent intent) {
		super.onActivityResult(requestCode, result, intent);
		// Any result other than RESULT_OK, such as a cancel, changes nothing.
		if (result == RESULT_OK) {
			if (requestCode == REQUEST_CAPTURE) {
				try {
					// The camera image is copied to portrait.jpg in the portrait directory; a
					// missing photoFile is only logged.
					saveStreamToFile(new FileInputStream(photoFile), "portrait.jpg");
				} catch (FileNotFoundException exception) {
					AppUtils.logError(exception);
				}
			} else if (requestCode == REQUEST_GALLERY) {
				// Only the gallery path checks storage first. When storage is not ready it returns
				// before refreshSaveState.
				if (!AppUtils.isStorageReady()) {
					ToastHelper.showToast(getApplicationContext(), R.string.no_enough_space, Toast.LENGTH_SHORT);
					return;
				}
				try {
					saveStreamToFile(getContentResolver().openInputStream(
							intent.getData()), "tmp_portrait.jpg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// Every remaining request code is treated as a text edit returning an "edit_text"
				// extra. Codes outside 0 to 5 read it but store nothing.
				String content = intent.getStringExtra("edit_text");
				switch (requestCode) {
				case REQUEST_SIGNATURE:
					this.signatureValue.setText(content);
					this.editState.setSignature(content);
					break;
				case REQUEST_NICK_NAME:
					this.nicknameValue.setText(content);
					this.editState.setNickname(content);
					break;
				case REQUEST_COMPANY:
					this.companyValue.setText(content);
					this.editState.setCompany(content);
					break;
				case REQUEST_SCHOOL:
					this.schoolValue.setText(content);
					this.editState.setSchool(content);
					break;
				case REQUEST_INTRO:
					this.introValue.setText(content);
					this.editState.setIntro(content);
					break;
				case REQUEST_TAG:
					this.tagValue.setText(content);
					this.editState.setTags(content);
				}
			}
			// Runs after any accepted result, so a new avatar path or text re-evaluates the save
			// button.
			refreshSaveState();
		}
	}

	private void refreshSaveState() {
		// Relies on UserEditInfo.equals covering every edited field. A null editState counts as
		// unchanged.
		if (this.editState == null || this.editState.equals(this.originalState))
			setSaveEnabled(false);
		else
			setSaveEnabled(true);
	}

	void setSaveEnabled(boolean enabled) {
		if (enabled) {
			this.saveButton.setEnabled(true);
			this.saveButton.setClickable(true);
		} else {
			this.saveButton.setClickable(false);
			this.saveButton.setEnabled(false);
		}
	}

	/**
	 * Copies the stream in 512-byte chunks into the portrait directory, replacing any file of that
	 * name. decodeAvatarFile runs inside the try, so it is skipped when the copy throws. The
	 * finally closes the output if it was opened and always closes the input.
	 */
	private void saveStreamToFile(InputStream input, String filename) {
		File folder = new File(AppUtils.getStorageRoot(), Constants.portraitDir);
		byte[] buffer;
		FileOutputStream output;

		if (!folder.exists()) {
			folder.mkdirs();
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, filename);
		output = null;
		try {
			output = new FileOutputStream(file);
			buffer = new byte[512];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				output.flush();
			}
			decodeAvatarFile(file);
		} catch (IOException e) {
			AppUtils.logError(e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException closeError) {
					AppUtils.logError(closeError);
				}
			}
			try {
				input.close();
			} catch (IOException closeError) {
				AppUtils.logError(closeError);
			}
		}
	}

	/**
	 * Decodes at most about 180 pixels per side. Only a successful decode replaces the shown image
	 * and records the file path in editState, which makes the new avatar count as an edit.
	 */
	private void decodeAvatarFile(File file) {
		if (file != null)
			try {
				BitmapFactory.Options opt = readImageBounds(file);
				Bitmap bitmap = decodeScaledBitmap(file, opt, 180);
				if (bitmap != null) {
					avatarImage.setImageBitmap(bitmap);
					editState.setPortraitPath(file.getAbsolutePath());
				}
			} catch (IOException exception) {
				AppUtils.logError(exception);
			}
	}

	/**
	 * With inJustDecodeBounds set, decodeStream fills outWidth, outHeight and outMimeType without
	 * allocating pixels. A missing file throws FileNotFoundException carrying its path, which
	 * callers catch as IOException.
	 */
	private BitmapFactory.Options readImageBounds(File file) throws IOException {
		if (!FileUtil.doesExisted(file))
			throw new FileNotFoundException((new StringBuilder())
					.append(file != null ? file.getAbsolutePath() : "null").toString());
		FileInputStream input = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, options);
		CleanUtils.closeStream(input);
		return options;
	}

	private void compressAvatarFile(File file) {

		Bitmap bitmap;
		BitmapFactory.Options opt;

		try {
			opt = readImageBounds(file);
			bitmap = decodeScaledBitmap(file, opt, 1600);
			FileOutputStream stream;
			FileUtil.deleteDependon(file);
			FileUtil.makesureFileExist(file);
			stream = new FileOutputStream(file);
			if (opt == null || opt.outMimeType == null || !opt.outMimeType.contains("png"))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			else
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			CleanUtils.closeStream(stream);
			bitmap.recycle();
		} catch (IOException exception) {
			AppUtils.logError(exception);
		}

	}

	/**
	 * Finds the smallest rate where both sides shifted right by rate fit within size, then samples
	 * by 2^rate. For example, 1000x600 with size 180 needs rate 3 (125x75), so inSampleSize is 8.
	 * A size of zero or less throws, and a failed decode throws IOException.
	 */
	private Bitmap decodeScaledBitmap(File file, BitmapFactory.Options opt,
			int size) throws IOException {

		int rate;
		if (size <= 0)
			throw new IllegalArgumentException("size must be greater than 0!");
		rate = 0;
		do {
			if (opt.outWidth >> rate <= size && opt.outHeight >> rate <= size)
				break;
			rate++;
		} while (true);
		Bitmap bitmap;
		AppUtils.log((new StringBuilder())
				.append("\t opts.outWidth:").append(opt.outWidth)
				.append("\t opts.outHeight:").append(opt.outHeight)
				.toString());
		AppUtils.log((new StringBuilder()).append("\t rate:")
				.append(Math.pow(2D, rate)).toString());
		FileInputStream input = new FileInputStream(file);
		opt.inSampleSize = (int) Math.pow(2D, rate);
		// The same options object came from readImageBounds, so this flag must be cleared to get
		// pixels.
		opt.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeStream(input, null, opt);
		CleanUtils.closeStream(input);
		if (bitmap != null)
			return bitmap;
		else
			throw new IOException("Bitmap decode error!");
	}

	/**
	 * m is zero-based, as from the date picker, so m < 9 means the shown month is below 10 and
	 * needs a zero. For example, (1990, 4, 7) gives "1990-05-07" and (1990, 11, 25) gives
	 * "1990-12-25", the format pickBirthday splits.
	 */
	void applyBirthday(int y, int m, int d) {
		StringBuilder bi = new StringBuilder();
		bi.append(y).append("-");
		if (m < 9)
			bi.append("0");
		bi.append(m + 1).append("-");
		if (d < 10)
			bi.append("0");

		// The day is appended here, so the toString on the next line includes it.
		birthdayValue.setText(bi.append(d));
		editState.setBirthday(bi.toString());
		refreshSaveState();
	}

	/**
	 * A dialog that is showing is dismissed and dropped, so a new one is built with messageId. A
	 * non-null dialog that is not showing is reused with its old message.
	 */
	final void showProgress(int messageId) {
		SettingsPref.applyTheme(this);
		dismissProgress();
		if (progressDialog == null)
			progressDialog = AppUtils.createProgressDialog(messageId, this, 1);
		progressDialog.show();
	}

	/**
	 * An IllegalArgumentException from dismiss is printed and ignored. The field is cleared only
	 * when the dialog was showing.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException exp) {
				exp.printStackTrace();
			}
			progressDialog = null;
		}
	}

	private void onBackRequested() {
		// Leaves at once when nothing differs from the loaded values; otherwise asks before
		// discarding.
		if (editState == null || editState.equals(originalState))
			finish();
		else
			confirmDiscard();
	}

	private void confirmDiscard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.waring)
				.setMessage(R.string.discard_modified)
				.setPositiveButton(R.string.confirm, new UserInfoFinishListener(this))
				.setNegativeButton(R.string.cancel, new UserInfoDiscardCancelListener(this));
		builder.create().show();
	}

	private void saveUserInfo() {
		// A second tap is ignored while saveTaskIdle is false. A RejectedExecutionException from
		// execute is logged and nothing is saved.
		if (saveTaskIdle) {
			saveTask = new SaveUserInfoTask(this);
			try {
				saveTask.execute(new Void[0]);
			} catch (RejectedExecutionException e) {
				AppUtils.logError(e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key is consumed and takes the same path as the back button. Other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackRequested();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Stops any running save or avatar task when the activity is destroyed.
		cancelSaveTask();
		cancelAvatarTask();
		super.onDestroy();
	}

	/**
	 * Returns true only when it cancelled a task that was marked running and not yet cancelled.
	 * cancel(true) allows the worker thread to be interrupted, and the idle flag is reset so a new
	 * task could start.
	 */
	private boolean cancelSaveTask() {
		if (!this.saveTaskIdle && this.saveTask != null
				&& !this.saveTask.isCancelled()) {
			this.saveTask.cancel(true);
			this.saveTaskIdle = true;
			return true;
		} else {
			return false;
		}
	}

	private boolean cancelAvatarTask() {
		if (!this.avatarTaskIdle && this.avatarTask != null
				&& !this.avatarTask.isCancelled()) {
			this.avatarTask.cancel(true);
			this.avatarTaskIdle = true;
			return true;
		} else {
			return false;
		}
	}
}
