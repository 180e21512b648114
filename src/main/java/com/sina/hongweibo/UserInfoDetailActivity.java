/*
 * Shows one user's profile details and lets the viewer set a remark on that user. onCreate reads
 * the user from the launching intent (URI query parameters, a serialized UserInfo, or id and nick
 * extras) and binds the static views. onFirstReady then renders what is already known and starts
 * the background loads, which are handed this activity. Every re-render goes through
 * updateExtraSection, which rebuilds each section from the shared userInfo, isSelf and
 * isRestricted fields. For each task type there is an enabled flag, and that flag decides both
 * whether the task may start and whether onDestroy cancels it.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.cache.AvatarHelper;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.EducationInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.WorkInfo;
import com.sina.hongweibo.theme.ThemeHelper;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.UserBadge;
import com.sina.hongweibo.util.WeiboNavigator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserInfoDetailActivity extends BaseActivity {

  /**
   * Matches the five ImageViews bound into photoViews; loadPhotos never indexes past this count.
   */
  private static final int MAX_IMG_COUNT = 5;
  
  /**
   * Passed to startActivityForResult in startChoice. onActivityResult acts only on results that
   * carry this code.
   */
  private static final int REQUEST_COPY_IX = 1000;

  private LinearLayout extraSection;
  private LinearLayout infoList;

  /**
   * Each enabled flag pairs with the task declared after it. A task is created only while its flag
   * is true. The matching cancel helper acts only while the flag is false and then sets it back to
   * true.
   */
  boolean loadEnabled = true;
  private UserInfoExtraLoadTask loadTask;
  boolean photoLoadEnabled = true;
  private UserInfoDetailPhotoLoadTask photoTask;
  boolean remarkEnabled = true;
  private RemarkUpdateTask remarkTask;

  private ViewGroup vipContainer;
  private ViewGroup badgeGroup;
  private TextView badgeIcon;
  private TextView badgeText;
  private ViewGroup actionGroup;
  private TextView actionButton;
  private TextView actionLabel;
  private ViewGroup statusGroup;
  private TextView statusLabel;
  private TextView statusValue;

  private ViewGroup nickGroup;
  private TextView nickLabel;
  private TextView nickValue;

  private ViewGroup remarkGroup;
  private TextView remarkLabel;
  private ViewGroup genderGroup;
  private TextView genderLabel;
  private TextView genderValue;
  private ViewGroup locationGroup;
  private TextView locationLabel;
  private TextView locationValue;

  private ViewGroup introGroup;
  private TextView introLabel;
  private TextView introValue;
  /**
   * Number of children infoList has right after the layout is inflated, recorded in onCreate.
   * Every child at or beyond this index is a basic-info row added at runtime, and the refresh
   * methods remove those rows.
   */
  private int baseChildCount;

  private LinearLayout workContainer;
  private TextView workTitle;
  private LinearLayout schoolContainer;
  private TextView schoolTitle;
  private LinearLayout contactContainer;
  private TextView contactTitle;
  private ViewGroup countGroup;
  private TextView countLabel;
  private TextView countValue;
  private ViewGroup photoGroup;
  private TextView photoLabel;
  private ViewGroup phoneGroup;
  private TextView phoneLabel;
  private TextView phoneValue;
  private ImageView dialButton;

  private LayoutInflater inflater;
  private ClipboardManager clipboard;

  AccountInfo account;
  String cacheDir;
  String extParam;
  String nick;
  private String titleParam;
  String uid;
  AvatarHelper avatarCache;
  /**
   * Set in onFirstReady from isSelfUser. It controls the status row, the remark row and the
   * argument passed by toggleFollow.
   */
  private boolean isSelf;
  /**
   * Set only in parseIntent, and only when a UserInfo object arrives in the intent. When true it
   * hides the gender, work, school, contact and added basic rows, and it switches the nickname
   * label.
   */
  boolean isRestricted;
  private DelayedToast loadingDialog;
  /**
   * Remembers whether the loading toast should be visible. onPause keeps it true so that onResume
   * can show the toast again.
   */
  private boolean loadingShown;
  ImageView[] photoViews;
  Dialog remarkDialog;
  EditText remarkEdit;
  private TextView remarkError;
  TextView remarkValue;
  ThemeHelper themeHelper;
  UserInfo userInfo;
  
  /**
   * Handles the ChoiceActivity result started by startChoice. Index 1 sends an email and 2 copies
   * the address. A cancelled result, null data or any other index does nothing, including -1 when
   * the extra is absent.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      
      switch (requestCode) {
     case REQUEST_COPY_IX:
       if (resultCode != RESULT_OK){
         return;
       }
       if(data == null){
         return;
       }
       int index = data.getIntExtra("EXTRA_RESULT_SELECTED", -1);
       switch(index){
       case 1:
         sendEmail();
         break;
       case 2:
         copyEmail();
         break;
       default:
         break;
       }      
         break;
      default:
        break;
      }
   }

  /**
   * bindViews calls this as its last step, so every field used here must already be bound and
   * themeHelper must already be set.
   */
  @Override
  public void applyTheme() {
    super.applyTheme();
    styleLabel(actionLabel);
    styleLabel(workTitle);
    styleLabel(schoolTitle);
    styleLabel(contactTitle);
    dialButton.setImageDrawable(themeHelper.getDrawable(2130837736));
  }

  /**
   * Single entry point for re-rendering. Without userInfo the whole extra section is hidden and no
   * row is touched.
   */
  final void updateExtraSection() {
    if (userInfo == null) {
      extraSection.setVisibility(View.GONE);
    } else {
      extraSection.setVisibility(View.VISIBLE);
      refreshAllSections();
    }
  }

  /**
   * updateVipBadge runs after updateBadge and sets vipContainer's visibility again, so its
   * decision is the one that stays.
   */
  private void refreshAllSections() {
    updateBadge();
    updateVipBadge();
    updateStatus();
    updateNicknameRow();
    updateRemarkRow();
    updateGenderSection();
    updateLocation();
    updateIntro();
    updateBasicSection();
    updateWorkSection();
    updateSchoolSection();
    updateContactSection();
  }

  /**
   * Must run after initLayout, because every lookup here needs the inflated layout. This activity
   * becomes the click listener for the action, remark, count and photo groups and the dial button,
   * and onClick dispatches those clicks by view id. The dial button starts hidden.
   */
  private void bindViews() {
    extraSection = (LinearLayout) findViewById(2131755924);
    infoList = (LinearLayout) findViewById(2131755055);
    vipContainer = (ViewGroup) findViewById(2131756143);
    badgeGroup = (ViewGroup) findViewById(R.id.userdetail_verified_group);
    badgeIcon = (TextView) findViewById(R.id.userdetail_verified_icon);
    badgeText = (TextView) findViewById(R.id.userdetail_verified_reason);
    actionGroup = (ViewGroup) findViewById(2131756147);
    actionGroup.setOnClickListener(this);
    actionButton = (TextView) findViewById(2131756149);
    actionLabel = (TextView) findViewById(2131756150);
    statusGroup = (ViewGroup) findViewById(2131756151);
    statusLabel = (TextView) findViewById(2131755133);
    statusValue = (TextView) findViewById(2131756152);
    nickGroup = (ViewGroup) findViewById(2131755073);
    nickLabel = (TextView) findViewById(2131755074);
    nickValue = (TextView) findViewById(2131755331);
    remarkGroup = (ViewGroup) findViewById(2131756153);
    remarkGroup.setOnClickListener(this);
    remarkLabel = (TextView) findViewById(2131756120);
    remarkValue = (TextView) findViewById(2131756155);
    genderGroup = (ViewGroup) findViewById(2131755332);
    genderLabel = (TextView) findViewById(2131755334);
    genderValue = (TextView) findViewById(2131755335);
    locationGroup = (ViewGroup) findViewById(2131755336);
    locationLabel = (TextView) findViewById(2131755338);
    locationValue = (TextView) findViewById(2131755339);
    introGroup = (ViewGroup) findViewById(2131755340);
    introLabel = (TextView) findViewById(2131755342);
    introValue = (TextView) findViewById(2131755343);
    workContainer = (LinearLayout) findViewById(2131756156);
    workTitle = (TextView) findViewById(2131756157);
    schoolContainer = (LinearLayout) findViewById(2131756158);
    schoolTitle = (TextView) findViewById(2131756159);
    contactContainer = (LinearLayout) findViewById(2131756160);
    contactTitle = (TextView) findViewById(2131756161);
    countGroup = (ViewGroup) findViewById(2131756162);
    countGroup.setOnClickListener(this);
    countLabel = (TextView) findViewById(2131756164);
    countValue = (TextView) findViewById(2131756165);
    photoGroup = (ViewGroup) findViewById(2131756166);
    photoGroup.setOnClickListener(this);
    photoLabel = (TextView) findViewById(2131755882);
    // Five slots, the same as MAX_IMG_COUNT.
    photoViews = new ImageView[5];
    photoViews[0] = (ImageView) findViewById(2131755883);
    photoViews[1] = (ImageView) findViewById(2131755884);
    photoViews[2] = (ImageView) findViewById(2131755885);
    photoViews[3] = (ImageView) findViewById(2131755886);
    photoViews[4] = (ImageView) findViewById(2131755887);
    phoneGroup = (ViewGroup) findViewById(2131756168);
    phoneLabel = (TextView) findViewById(2131756170);
    phoneValue = (TextView) findViewById(2131756171);
    dialButton = (ImageView) findViewById(2131756169);
    dialButton.setOnClickListener(this);
    dialButton.setVisibility(View.GONE);
    applyTheme();
  }

  /**
   * Passes the back label, the given title and the home label to setButtons.
   */
  private void showMessage(String paramMessage) {
    setButtons(1, getString(R.string.imageviewer_back), paramMessage,
        getString(R.string.main_home));
  }

  /**
   * Called from onFirstReady only when no UserInfo came with the intent.
   */
  private void loadUserInfo() {
    UserInfoDetailLoadTask loadTask = new UserInfoDetailLoadTask(this);
    loadTask.executeTask(new Void[0]);
  }

  /**
   * Returns false only when there are no photo URLs, and true otherwise, even if no image decoded.
   * Example: with 7 URLs of which only the first two are cached, views 0 and 1 are filled, the
   * loop stops at i=2 with fullPath empty, and the background photo task starts. If every checked
   * URL is cached, fullPath stays non-empty and no task starts. A cached file that fails to decode
   * leaves its view unchanged.
   */
  private boolean loadPhotos() {
    String fullPath = null;
    if ((userInfo == null) || (userInfo.photoUrls == null)
        || (userInfo.photoUrls.size() == 0)) {
      return false;
    }
    int count = userInfo.photoUrls.size();
    if (count > MAX_IMG_COUNT) {
      count = MAX_IMG_COUNT;
    }
    for (int i = 0; i < count; i++) {
      String urlString = (String) userInfo.photoUrls.get(i);
      fullPath = AppUtils.getCachedFile(cacheDir, urlString);
      if (TextUtils.isEmpty(fullPath)) {
        break;
      }
      Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
      if (bitmap != null) {
        photoViews[i].setImageBitmap(bitmap);
      }
    }
    // fullPath holds the result for the last URL checked, so this test is true exactly when the
    // loop stopped on a URL that has no cached file.
    if ((TextUtils.isEmpty(fullPath)) && (photoLoadEnabled)) {
      photoTask = new UserInfoDetailPhotoLoadTask(this);
      try {
        photoTask.execute(new UserInfo[] { userInfo });
      } catch (RejectedExecutionException e) {
        AppUtils.logException(e);
      }
    }
    return true;
  }

  /**
   * For restricted users the section is hidden outright; otherwise updateContactRows sets its
   * final visibility.
   */
  private void updateContactSection() {
    if (isRestricted) {
      contactContainer.setVisibility(View.GONE);
    } else {
      contactContainer.setVisibility(View.VISIBLE);
      updateContactRows();
    }
  }

  /**
   * The count, photo and phone rows are shown independently of one another. Only the count branch
   * can set showSection to false, and the later rows only set it to true. The section is therefore
   * hidden only when all three rows are hidden.
   */
  private void updateContactRows() {
    boolean showSection = true;
    if ((userInfo == null) || (TextUtils.isEmpty(userInfo.countUrl))) {
      countGroup.setVisibility(View.GONE);
      showSection = false;
    } else {
      countGroup.setVisibility(View.VISIBLE);
      // Fills the detail_app_content format string with userInfo.count.
      countValue.setText(String.format(getString(R.string.detail_app_content),
          new Object[] { Integer.valueOf(userInfo.count) }));
      styleRow(countGroup, countLabel, countValue, 4);
      showSection = true;
    }
    if (!loadPhotos()) {
      photoGroup.setVisibility(View.GONE);
    } else {
      photoGroup.setVisibility(View.VISIBLE);
      styleRow(photoGroup, photoLabel, null, 4);
      showSection = true;
    }
    if ((userInfo == null) || (TextUtils.isEmpty(userInfo.phone))) {
      phoneGroup.setVisibility(View.GONE);
    } else {
      phoneGroup.setVisibility(View.VISIBLE);
      phoneValue.setText(userInfo.phone);
      styleRow(phoneGroup, phoneLabel, phoneValue, 4);
      showSection = true;
    }
    if (showSection){
      contactContainer.setVisibility(View.VISIBLE);
    }else{
      contactContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Inflates the row with no parent, so the layout params come from the later addView call. The
   * arrow is shown with 0 (VISIBLE) or hidden with 8 (GONE). Style index 0 gives the default
   * background, and callers restyle the row once its position is known.
   */
  private ViewGroup createInfoRow(int labelRes, String text,
      boolean showArrow) {
    ViewGroup view = (ViewGroup) inflater.inflate(
        R.layout.user_info_detail_item, null);
    TextView label = (TextView) view.findViewById(2131756107);
    TextView value = (TextView) view.findViewById(2131755111);
    ImageView arrow = (ImageView) view.findViewById(2131756172);
    label.setText(labelRes);
    value.setText(text);
    arrow.setVisibility(showArrow ? 0 : 8);
    styleRow(view, label, value, 0);
    return view;
  }

  /**
   * Same as the resource-label variant, but takes a plain string label, which the work rows set to
   * empty after the first one.
   */
  private ViewGroup createInfoRow(String label, String value,
      boolean showArrow) {
    ViewGroup view = (ViewGroup) inflater
        .inflate(R.layout.user_info_detail_item, null);
    TextView tvLabel = (TextView) view.findViewById(2131756107);
    TextView tvValue = (TextView) view.findViewById(2131755111);
    ImageView arrow = (ImageView) view.findViewById(2131756172);
    tvLabel.setText(label);
    tvValue.setText(value);
    arrow.setVisibility(showArrow ? 0 : 8);
    styleRow(view, tvLabel, tvValue, 0);
    return view;
  }

  private void updateSchoolSection() {
    if (isRestricted) {
      schoolContainer.setVisibility(View.GONE);
    } else {
      schoolContainer.setVisibility(View.VISIBLE);
      bindSchools();
    }
  }

  /**
   * The first child is kept and every later child is removed before rebuilding, so repeated
   * refreshes do not duplicate school rows. Each education entry becomes one row labelled with its
   * schoolType.
   */
  private void bindSchools() {
    if ((userInfo == null) || (userInfo.educations == null)
        || (userInfo.educations.isEmpty())) {
      schoolContainer.setVisibility(View.GONE);
    } else {
      schoolContainer.setVisibility(View.VISIBLE);
      if (schoolContainer.getChildCount() > 1) {
        schoolContainer.removeViews(1, schoolContainer.getChildCount() - 1);
      }
      ArrayList rows = new ArrayList();
      Iterator iterator = userInfo.educations.iterator();
      while (iterator.hasNext()) {
        EducationInfo education = (EducationInfo) iterator
            .next();
        rows.add(createInfoRow(education.schoolType,
            formatSchool(education), false));
      }
      int i = rows.size();
      // A single row is styled 4 as a standalone row. Its value view is looked up with a different
      // id than in the multi-row branch.
      if (i == 1) {
        ViewGroup singleRow = (ViewGroup) rows.get(0);
        TextView singleLabel = (TextView) singleRow
            .findViewById(2131756107);
        TextView singleValue = (TextView) singleRow
            .findViewById(2131755185);
        schoolContainer.addView(singleRow);
        styleRow(singleRow, singleLabel, singleValue, 4);
      } else {
        int j = 0;
        Iterator rowIterator = rows.iterator();
        while (true) {
          if (!rowIterator.hasNext())
            return;
          ViewGroup row = (ViewGroup) rowIterator.next();
          // Position styles: the first row gets 1, the last gets 3 and any middle row gets 2. For
          // example, three schools give 1, 2, 3 and two schools give 1, 3.
          int k = 2;
          if (j == 0)
            k = 1;
          else if (j == i - 1)
            k = 3;
          schoolContainer.addView(row);
          TextView label = (TextView) row
              .findViewById(2131756107);
          TextView value = (TextView) row
              .findViewById(2131755111);
          styleRow(row, label, value, k);
          j++;
        }
      }
    }
  }

  /**
   * Joins the school name, the year in parentheses and the department with newlines, skipping
   * empty parts and a year of "0". Example: school "A", year "2008", empty department gives
   * "A\n(2008)". An empty school name makes the result start with a newline.
   */
  private String formatSchool(EducationInfo education) {
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(education.school))
      builder.append(education.school);
    if ((!TextUtils.isEmpty(education.year))
        && (!education.year.equals("0")))
      builder.append("\n").append("(")
          .append(education.year).append(")");
    if (!TextUtils.isEmpty(education.department))
      builder.append("\n").append(education.department);
    return builder.toString();
  }

  private void updateWorkSection() {
    if (isRestricted) {
      workContainer.setVisibility(View.GONE);
    } else {
      workContainer.setVisibility(View.VISIBLE);
      bindWork();
    }
  }

  /**
   * Clears the added rows the same way bindSchools does. Only the first job gets the company
   * label, and later rows get an empty label so the entries read as one group.
   */
  private void bindWork() {
    if ((userInfo == null) || (userInfo.works == null)
        || (userInfo.works.isEmpty())) {
      workContainer.setVisibility(View.GONE);
    } else {
      workContainer.setVisibility(View.VISIBLE);
      if (workContainer.getChildCount() > 1) {
        workContainer.removeViews(1, workContainer.getChildCount() - 1);
      }
      ArrayList rows = new ArrayList();
      int i = 0;
      Iterator iterator = userInfo.works.iterator();
      while (iterator.hasNext()) {
        WorkInfo work = (WorkInfo) iterator.next();
        String title = "";
        if (i == 0)
          title = getString(R.string.detail_career_company);
        i++;
        rows.add(createInfoRow(title, formatWork(work),
            false));
      }
      int j = rows.size();
      // A single row gets the standalone style 4; with several rows the first gets 1, the middle
      // rows 2 and the last 3.
      if (j == 1) {
        ViewGroup singleRow = (ViewGroup) rows.get(0);
        TextView singleLabel = (TextView) singleRow
            .findViewById(2131756107);
        TextView singleValue = (TextView) singleRow
            .findViewById(2131755185);
        workContainer.addView(singleRow);
        styleRow(singleRow, singleLabel, singleValue, 4);
      } else {
        int k = 0;
        Iterator rowIterator = rows.iterator();
        while (true) {
          if (!rowIterator.hasNext())
            return;
          ViewGroup row = (ViewGroup) rowIterator.next();
          int m = 2;
          if (k == 0)
            m = 1;
          else if (k == j - 1)
            m = 3;
          workContainer.addView(row);
          TextView label = (TextView) row
              .findViewById(2131756107);
          TextView value = (TextView) row
              .findViewById(2131755111);
          styleRow(row, label, value, m);
          k++;
        }
      }
    }
  }

  /**
   * Example: company "X", start "2010", end "2012" gives "X\n(2010-2012)". With end empty or "0"
   * the second line is the detail_career_now format filled with "2010". Without a valid start year
   * no date line is written at all, whatever the end year is.
   */
  private String formatWork(WorkInfo work) {
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(work.company))
      builder.append(work.company);
    if ((!TextUtils.isEmpty(work.startYear))
        && (!work.startYear.equals("0"))) {
      builder.append("\n");
      if ((!TextUtils.isEmpty(work.endYear))
          && (!work.endYear.equals("0")))
        builder.append("(").append(work.startYear)
            .append("-").append(work.endYear).append(")");
      else
        builder.append(String.format(
            getString(R.string.detail_career_now), new Object[] { work.startYear }));
    }
    // The city follows the province after ", " whenever both are present.
    if (!TextUtils.isEmpty(work.province)) {
      builder.append("\n").append(work.province);
      if (!TextUtils.isEmpty(work.city))
        builder.append(", ").append(work.city);
    }
    if (!TextUtils.isEmpty(work.position))
      builder.append("\n").append(work.position);
    return builder.toString();
  }

  /**
   * For restricted users this only strips the added rows and leaves the rows from the layout in
   * place.
   */
  private void updateBasicSection() {
    if (isRestricted) {
      if (infoList.getChildCount() > baseChildCount) {
        infoList.removeViews(baseChildCount, infoList.getChildCount()
            - baseChildCount);
      }
    } else {
      bindBasicInfo();
    }
  }

  /**
   * Rows are added in a fixed order: description (labelled with detail_birthday), email, website,
   * qq and blog (labelled with detail_msn). Empty fields produce no row. With no rows, the loop
   * branch adds nothing.
   */
  private void bindBasicInfo() {
    if (userInfo != null) {
      if (infoList.getChildCount() > baseChildCount) {
        infoList.removeViews(baseChildCount, infoList.getChildCount()
            - baseChildCount);
      }
      ArrayList<ViewGroup> rows = new ArrayList<ViewGroup>();
      ViewGroup emailRow = null;
      ViewGroup websiteRow = null;
      if (!TextUtils.isEmpty(userInfo.description)) {
        ViewGroup row = createInfoRow(R.string.detail_birthday, userInfo.description, false);
        rows.add(row);
      }
      if (!TextUtils.isEmpty(userInfo.email)) {
        // The email and website rows show an arrow and get click listeners; the other rows show no
        // arrow.
        emailRow = createInfoRow(R.string.detail_email, userInfo.email, true);
        emailRow.setOnClickListener(new UserInfoDetailRefreshClickListener(this));
        rows.add(emailRow);
      }
      if (!TextUtils.isEmpty(userInfo.website)) {
        websiteRow = createInfoRow(R.string.detail_blog, userInfo.website, true);
        websiteRow.setOnClickListener(new UserInfoDetailClickListener(this));
        rows.add(websiteRow);
      }
      if (!TextUtils.isEmpty(userInfo.qq)) {
        ViewGroup qqRow = createInfoRow(R.string.detail_qq, userInfo.qq, false);
        rows.add(qqRow);
      }
      if (!TextUtils.isEmpty(userInfo.blog)) {
        ViewGroup blogRow = createInfoRow(R.string.detail_msn, userInfo.blog,
            false);
        rows.add(blogRow);
      }
      int i = rows.size();
      // Width and height are wrap-content (-2). Only the first added row receives this top margin,
      // which spaces the added block from the layout's own rows.
      ViewGroup.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
      ((LinearLayout.LayoutParams) rowParams).topMargin = getResources()
          .getDimensionPixelSize(R.dimen.contacts_name_marginright);

      if (i == 1) {
        ViewGroup row = rows.get(0);
        TextView label = (TextView) row.findViewById(2131756107);
        TextView value = (TextView) row.findViewById(2131755111);
        infoList.addView(row, rowParams);
        styleRow(row, label, value, 4);
        // This recolouring must come after styleRow, which would otherwise overwrite the light
        // content color with the default value color.
        if ((row == websiteRow) || (row == emailRow)) {
          value.setTextColor(themeHelper
              .getColor(R.color.blog_item_content_light_text));
        }
      } else {
        int index = 0;
        for (ViewGroup row : rows) {
          int drawableIndex = 2;
          if (index == 0) {
            drawableIndex = 1;
          } else if (index == i - 1) {
            drawableIndex = 3;
          }
          if (index == 0) {
            infoList.addView(row, rowParams);
          } else {
            infoList.addView(row);
          }
          styleRow(row, (TextView) row.findViewById(2131756107),
              (TextView) row.findViewById(2131755111), drawableIndex);
          if ((row == websiteRow) || (row == emailRow)) {
            TextView value = (TextView) row
                .findViewById(2131755111);
            value.setTextColor(themeHelper
                .getColor(R.color.blog_item_content_light_text));
          }

          index++;
        }
      }
    }
  }

  /**
   * With null userInfo the previous text stays, but the row is still styled as a last row (3).
   */
  private void updateIntro() {
    if (userInfo != null) {
      introValue.setText(userInfo.description);
    }
    styleRow(introGroup, introLabel, introValue, 3);
  }

  /**
   * Example: province "P" and city "C" give "P C". Only the province gives "P " with a trailing
   * space, and only the city gives "C".
   */
  private void updateLocation() {
    if (userInfo != null) {
      String location = "";
      if (!TextUtils.isEmpty(userInfo.province)) {
        location = userInfo.province + " ";
      }
      if (!TextUtils.isEmpty(userInfo.city)) {
        location += userInfo.city;
      }
      locationValue.setText(location);
    }
    styleRow(locationGroup, locationLabel, locationValue, 2);
  }

  private void updateGenderSection() {
    if (isRestricted) {
      genderGroup.setVisibility(View.GONE);
    } else {
      genderGroup.setVisibility(View.VISIBLE);
      bindGender();
    }
  }

  /**
   * Any gender value other than Constants.flagOn shows the male string, and that includes unset
   * values.
   */
  private void bindGender() {
    if (userInfo != null) {
      if (userInfo.gender == Constants.flagOn) {
        genderValue.setText(R.string.female);
      } else {
        genderValue.setText(R.string.male);
      }
    }
    styleRow(genderGroup, genderLabel, genderValue, 2);
  }

  /**
   * Hidden on one's own profile, or when the follow state does not allow a remark. The row is
   * styled either way, and the hint color is set after styleRow so that it overrides styleRow's
   * hint color.
   */
  private void updateRemarkRow() {
    if ((isSelf) || (!isRemarkable())) {
      remarkGroup.setVisibility(View.GONE);
    } else {
      remarkGroup.setVisibility(View.VISIBLE);
      if (userInfo != null) {
        remarkValue.setText(userInfo.remark);
      }
    }
    styleRow(remarkGroup, remarkLabel, remarkValue, 2);
    remarkValue.setHintTextColor(themeHelper
        .getColor(R.color.blog_item_content_light_text));
  }

  /**
   * True only for followState 1 or 3; a null userInfo gives false.
   */
  private boolean isRemarkable() {
    return userInfo == null ? false : (userInfo.followState == 3)
        || (userInfo.followState == 1);
  }

  /**
   * Falls back to the nick from the intent until userInfo is loaded. If both are missing, the
   * previous text stays.
   */
  private void updateNicknameRow() {
    if (isRestricted) {
      nickLabel.setText(R.string.detail_name);
    } else {
      nickLabel.setText(R.string.detail_nick);
    }
    if (userInfo != null) {
      nickValue.setText(userInfo.screenName);
    } else if (!TextUtils.isEmpty(nick)) {
      nickValue.setText(nick);
    }
    styleRow(nickGroup, nickLabel, nickValue, 1);
  }

  /**
   * Shows the signed-in account's username only when the profile is one's own.
   */
  private void updateStatus() {
    if (isSelf) {
      statusGroup.setVisibility(View.VISIBLE);
      statusValue.setText(AppConfig.currentConfig.username);
    } else {
      statusGroup.setVisibility(View.GONE);
    }
    styleRow(statusGroup, statusLabel, statusValue, 4);
  }

  /**
   * For a verified account both containers are shown. The action row is styled 3 when the badge is
   * blue or yellow, which pairs with updateBadge styling the badge row 1 in that case; otherwise
   * it is styled 4. For an unverified account the action row is hidden, and vipContainer stays
   * visible only for a blue or yellow badge.
   */
  private void updateVipBadge() {
    if ((userInfo != null) && (StatusMapper.isVerifiedAccount(userInfo))) {
      vipContainer.setVisibility(View.VISIBLE);
      actionGroup.setVisibility(View.VISIBLE);
      UserBadge userBage = StatusMapper.getBadge(userInfo);
      if ((userBage == UserBadge.Blue) || (userBage == UserBadge.Yellow))
        styleRow(actionGroup, null, null, 3);
      else
        styleRow(actionGroup, null, null, 4);
      actionButton.setBackgroundDrawable(themeHelper
          .getDrawable(2130838934));
      actionButton.setTextColor(themeHelper
          .getColor(R.color.user_info_member_text_color));
    } else {
      actionGroup.setVisibility(View.GONE);
      if (userInfo != null) {
        UserBadge badge = StatusMapper.getBadge(userInfo);
        if ((badge == UserBadge.Blue) || (badge == UserBadge.Yellow)) {
          vipContainer.setVisibility(View.VISIBLE);
        } else {
          vipContainer.setVisibility(View.GONE);
        }
      } else {
        vipContainer.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only blue and yellow badges show the badge text. Blue and yellow each get their own icon
   * drawable and text color. The row style is 1 when the account is verified, because the action
   * row follows it, and 4 otherwise.
   */
  private void updateBadge() {
    if (userInfo != null) {
      UserBadge userBage = StatusMapper.getBadge(userInfo);
      if ((userBage == UserBadge.Blue) || (userBage == UserBadge.Yellow)) {
        vipContainer.setVisibility(View.VISIBLE);
        badgeGroup.setVisibility(View.VISIBLE);
        badgeText.setText(userInfo.badge);
        if (StatusMapper.isVerifiedAccount(userInfo)){
          styleRow(badgeGroup, null, badgeText, 1);
        } else {
          styleRow(badgeGroup, null, badgeText, 4);
        }
        if (userBage == UserBadge.Blue) {
          badgeIcon
              .setBackgroundDrawable(themeHelper
                  .getDrawable(2130838932));
          badgeIcon.setTextColor(themeHelper
              .getColor(R.color.user_info_enterprisevip_text_color));
        } else {
          badgeIcon
              .setBackgroundDrawable(themeHelper
                  .getDrawable(2130838933));
          badgeIcon.setTextColor(themeHelper
              .getColor(R.color.user_info_personalvip_text_color));
        }
      } else
        badgeGroup.setVisibility(View.GONE);
    } else {
      badgeGroup.setVisibility(View.GONE);
    }
  }

  /**
   * Indexes 1, 2 and 3 pick the first, middle and last backgrounds; any other value, such as 0 or
   * 4, gets the standalone background. A null row, label or value is skipped, so callers can pass
   * null to style only some parts.
   */
  private void styleRow(ViewGroup row, TextView label, TextView value,
      int drawableIdx) {
    if (row != null) {
      if (drawableIdx == 1) {
        row.setBackgroundDrawable(themeHelper
            .getDrawable(2130838318));
      } else if (drawableIdx == 2) {
        row.setBackgroundDrawable(themeHelper
            .getDrawable(2130837686));
      } else if (drawableIdx == 3) {
        row.setBackgroundDrawable(themeHelper
            .getDrawable(2130838323));
      } else {
        row.setBackgroundDrawable(themeHelper
            .getDrawable(2130838459));
      }
    }

    if (label != null) {
      label.setTextColor(themeHelper
          .getColor(R.color.contacts_followitem_text));
    }
    if (value != null) {
      value.setTextColor(themeHelper
          .getColor(R.color.moreitem_text_color));
      value.setHintTextColor(themeHelper
          .getColor(R.color.getfriend_contacts_uploading_progress));
    }
  }

  private void styleLabel(TextView label) {
    label.setTextColor(themeHelper
        .getColor(R.color.contacts_followitem_text));
  }

  /**
   * parseIntent runs first, and on failure the activity finishes before any view is bound.
   * themeHelper and inflater must be assigned before bindViews, because applyTheme and styleRow
   * use them. baseChildCount is read after binding and before any row is added.
   */
  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    initLayout(R.layout.user_info_detail);
    if (!parseIntent()) {
      finish();
    } else {
      showMessage(TextUtils.isEmpty(titleParam) ? getString(R.string.detail_title)
          : titleParam);
      account = AppConfig.currentConfig;
      avatarCache = AvatarHelper.getInstance(this);
      themeHelper = ThemeHelper.getInstance(this);
      inflater = ((LayoutInflater) getSystemService("layout_inflater"));
      clipboard = ((ClipboardManager) getSystemService("clipboard"));
      cacheDir = getCacheDir().getAbsolutePath();
      bindViews();
      baseChildCount = infoList.getChildCount();
    }
  }

  /**
   * Shows the loading toast again if it was visible when the activity paused.
   */
  @Override
  protected void onResume() {
    super.onResume();
    requireLogin();
    if (loadingShown)
      showLoading();
  }

  /**
   * parseIntent has already rejected the case where both uid and nick are empty, so this check
   * lets only requests that carry a uid go on. userInfo is loaded only when the intent lacked it,
   * but the extra info is always requested.
   */
  @Override
  protected void onFirstReady() {
    super.onFirstReady();
    if ((TextUtils.isEmpty(uid)) && (!TextUtils.isEmpty(nick))) {
      finish();
    } else {
      account = AppConfig.currentConfig;
      isSelf = isSelfUser(uid, nick);
      updateExtraSection();
      if (userInfo == null)
        loadUserInfo();
      loadExtraInfo();
    }
  }

  /**
   * hideLoading clears loadingShown, so the flag is set back to true afterwards to let onResume
   * restore the toast.
   */
  @Override
  protected void onPause() {
    if (loadingShown) {
      hideLoading();
      loadingShown = true;
    }
    super.onPause();
  }

  /**
   * Cancels all three tasks and the loading toast before the base class tears the activity down.
   */
  @Override
  protected void onDestroy() {
    cancelLoadTask();
    cancelPhotoTask();
    cancelRemarkTask();
    hideLoading();
    super.onDestroy();
  }

  /**
   * Result 0 finishes with an account result, 1 simply finishes, and other values are ignored.
   */
  @Override
  protected void onAction(int result) {
    if (result == 0){
      finishWithResult();
    }else if (result == 1){
      finish();
    }
  }

  /**
   * A hierarchical URI takes precedence and supplies uid, nick, title and extparam from its query.
   * A missing or non-hierarchical URI falls back to the extras. Returns false only when both uid
   * and nick are empty.
   */
  private boolean parseIntent() {
    Intent intent = getIntent();
    Uri data = getIntent().getData();
    if ((data != null) && (data.isHierarchical())) {
      uid = data.getQueryParameter("uid");
      nick = data.getQueryParameter("nick");
      titleParam = data.getQueryParameter("title");
      extParam = data.getQueryParameter("extparam");
    } else {
      userInfo = (UserInfo) intent.getSerializableExtra("EXTRA_USERINFO");
      if (userInfo == null) {
        uid = intent.getStringExtra("EXTRA_UID");
        nick = intent.getStringExtra("EXTRA_NICK");
      } else {
        uid = userInfo.uid;
        nick = userInfo.screenName;
        isRestricted = StatusMapper.isBlueVip(userInfo);
      }
    }
    if ((TextUtils.isEmpty(uid)) && (TextUtils.isEmpty(nick))) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The uid decides whenever it is present. Example: uid "1" against a current uid "2" gives false
   * even if the nicks match. Neither value present gives false.
   */
  private boolean isSelfUser(String userId, String userNick) {
    boolean result = true;
    if (!TextUtils.isEmpty(userId)) {
      if (!userId.equals(AppConfig.currentConfig.uid)) {
        result = false;
      }
    } else if (!TextUtils.isEmpty(userNick)) {
      if (!userNick.equals(AppConfig.currentConfig.nick)) {
        result = false;
      }
    } else {
      result = false;
    }
    return result;
  }

  /**
   * A remark longer than 16 by remarkLength shows an error and keeps the dialog open. Otherwise
   * the update task starts if it is enabled, and the dialog is allowed to close. Example: 8
   * characters above U+00FF count 16 and pass, 9 count 18 and fail, and 17 ASCII characters fail.
   */
  final void submitRemark(String remark) {
    int length = remarkLength(remark);
    if (length > 16) {
      remarkError.setVisibility(View.VISIBLE);
      remarkError.setText(R.string.detail_remark_dlg_toolong);
      setDialogShowing(false);
    } else {
      if (remarkEnabled) {
        remarkTask = new RemarkUpdateTask(this, remark);
        try {
          remarkTask.execute(new Void[0]);
        } catch (RejectedExecutionException e) {
          AppUtils.logException(e);
        }
      }
      setDialogShowing(true);
    }
  }

  // Lets the dialog listener classes reach the private setter below.
  static void applyDialogShowing(UserInfoDetailActivity activity, boolean showing) {
    activity.setDialogShowing(showing);
  }

  // Sets the dialog's private showing flag so a button click can keep it open.
  void setDialogShowing(boolean showing) {
    // The field is looked up on the dialog class's direct superclass. If the lookup or the write
    // fails, the error is logged and the dialog's normal behaviour is left as it is.
    try {
      Field s = remarkDialog.getClass().getSuperclass()
          .getDeclaredField("mShowing");
      s.setAccessible(true);
      s.set(remarkDialog, showing);
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  // Characters above U+00FF count twice.
  private int remarkLength(String ipCharSequence) {
    // Counts each char index once. Example: "ab" followed by two characters above 255 gives
    // 1+1+2+2 = 6.
    int length = ipCharSequence.length();
    int result = 0;
    for (int i = 0; i < length; i++) {
      if ((char) ipCharSequence.codePointAt(i) > 255)
        result += 2;
      else {
        result++;
      }
    }
    return result;
  }

  /**
   * A new dialog is built on every call. remarkEdit is assigned inside buildRemarkView, which runs
   * while the builder is being set up, so the focus listener can only be attached afterwards.
   */
  protected void showRemarkDialog() {
    remarkDialog = new AlertDialog.Builder(this)
        .setView(buildRemarkView())
        .setTitle(R.string.detail_remark_dlg_title)
        .setPositiveButton(R.string.ok,
            new UserInfoDetailRemarkListener(this))
        .setNegativeButton(R.string.cancel,
            new UserInfoDetailClearDialogListener(this))
        .create();
    remarkDialog.show();
    remarkEdit.setOnFocusChangeListener(new UserInfoDetailFocusListener(this));
  }

  /**
   * The edit field is pre-filled with the current remark. The error TextView stays empty until
   * submitRemark fills it.
   */
  private View buildRemarkView() {
    LinearLayout wrapper = new LinearLayout(this);
    wrapper.setOrientation(LinearLayout.VERTICAL);
    int padding = getResources().getDimensionPixelSize(R.dimen.contacts_addgroup_padding);
    wrapper.setPadding(padding, 0, padding, 0);
    remarkEdit = new EditText(this);
    remarkEdit.setHint(R.string.detail_remark_dlg_hint);
    remarkEdit.setSingleLine(true);
    remarkEdit.setEllipsize(TextUtils.TruncateAt.END);
    if (userInfo != null) {
      remarkEdit.setText(userInfo.remark);
    }
    remarkError = new TextView(this);
    padding = getResources().getDimensionPixelSize(R.dimen.contacts_addgroup_text_padding);
    remarkError.setPadding(padding, 0, padding, 0);
    remarkError.setTextColor(-65536);
    wrapper.addView(remarkEdit);
    wrapper.addView(remarkError);
    return wrapper;
  }

  /**
   * Passes 0 to setAccountResult before finishing.
   */
  private void finishWithResult() {
    AppUtils.setAccountResult(this, 0);
    finish();
  }

  /**
   * Returns true only when this call actually issued a cancel.
   */
  private boolean cancelRemarkTask() {
    boolean result = true;
    if (!remarkEnabled && remarkTask != null && !remarkTask.isCancelled()) {
      remarkTask.cancel(true);
      remarkEnabled = true;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Same contract as cancelRemarkTask, applied to the photo task.
   */
  private boolean cancelPhotoTask() {
    boolean result = true;
    if (!photoLoadEnabled && photoTask != null && !photoTask.isCancelled()) {
      photoTask.cancel(true);
      photoLoadEnabled = true;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Dereferences userInfo without a check, so it must only be called once userInfo is set.
   */
  final void openUrl() {
    WeiboNavigator.openSecondaryPage(this, userInfo.website);
  }

  /**
   * Reached from the count row, which is visible only when userInfo has a non-empty countUrl.
   */
  private void openPhotos() {
    WeiboNavigator.openTopnavUrl(this, userInfo.countUrl);
  }

  private void openFriendList() {
    WeiboNavigator.openMedalPage(this, userInfo.uid);
  }

  /**
   * Passes 0 on one's own profile and 1 otherwise.
   */
  private void toggleFollow() {
    if (isSelf) {
      WeiboNavigator.openSelectedItem(this, 0);
    } else {
      WeiboNavigator.openSelectedItem(this, 1);
    }
  }

  /**
   * Launches ChoiceActivity in launch mode 7 for a result, which onActivityResult handles.
   */
  final void startChoice(){
    if (userInfo != null){
      Intent intent = new Intent();
      intent.setClass(this, ChoiceActivity.class);
      intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 7);
      this.startActivityForResult(intent, REQUEST_COPY_IX);
    }
 }
  
  /**
   * Addresses only userInfo.email. The chooser is opened only if at least one activity resolves
   * the intent; otherwise a toast is shown.
   */
  private void sendEmail(){
    if (userInfo != null){
      String[] tos = {userInfo.email};
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_EMAIL, tos);
      intent.setType("application/octet-stream");
      if (canHandleIntent(intent)) {
          startActivity(Intent.createChooser(intent,
                  getString(R.string.choose_email_client)));
      } else {
          ToastHelper.showToast(this, R.string.emailapp_not_found,
                  Toast.LENGTH_SHORT);
      } 
    }
  }
  /**
   * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which is what
   * startActivity needs for an implicit intent.
   */
  private boolean canHandleIntent(Intent intent) {
    PackageManager manager = getPackageManager();
    List<ResolveInfo> infos = manager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
    return infos != null && infos.size() > 0;
  }
  
  /**
   * Copies the address through the text ClipboardManager and confirms it with a short toast.
   */
  private void copyEmail(){
    if (userInfo != null){
      clipboard.setText(userInfo.email);
      ToastHelper.showToast(getApplicationContext(), R.string.copy_to_clipboard, Toast.LENGTH_SHORT);
    }
  }
  
  /**
   * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
   */
  private void dialPhone(){
    Uri uri = Uri.parse("tel:"+userInfo.phone);
    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
    startActivity(intent);
  }
  
  @Override
  public void onClick(View view) {
    // The ids match the views registered in bindViews: the action group, remark group, count
    // group, photo group and dial button.
    switch (view.getId()) {
    case 2131756147:
      toggleFollow();
      break;
    case 2131756153:
      showRemarkDialog();
      break;
    case 2131756162:
      openPhotos();
      break;
    case 2131756166:
      openFriendList();
      break;
    case 2131756169:
      dialPhone();
      break;
    default:
      break;
    }
    // Runs for every click, including the ones handled above.
    super.onClick(view);
  }

  /**
   * A null user starts no thread.
   */
  protected void loadPhotosInBackground(UserInfo paramUserInfo) {
    if (paramUserInfo != null) {
      new UserInfoDetailFollowThread(this, paramUserInfo).start();
    }
  }

  /**
   * Any rejection from the executor is logged, and no retry follows.
   */
  protected void loadExtraInfo() {
    try {
      if (loadEnabled) {
        loadTask = new UserInfoExtraLoadTask(this);
        loadTask.execute(new Void[0]);
      }
    } catch (RejectedExecutionException e) {
      AppUtils.logException(e);
    }
  }

  /**
   * Returns true only when this call actually issued a cancel.
   */
  private boolean cancelLoadTask() {
    boolean result = true;
    if (!loadEnabled && loadTask != null && !loadTask.isCancelled()) {
      loadTask.cancel(true);
      loadEnabled = true;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Creates the delayed toast once and reuses it afterwards, resetting its message each time.
   */
  final void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = AppUtils.createDelayedToast(R.string.loadinfo,
          this);
    } else {
      loadingDialog.setMessage(R.string.loadinfo, this);
    }
    loadingDialog.show();
    loadingShown = true;
  }

  /**
   * Clears the flag even when no toast was ever created.
   */
  final void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
    }
    loadingShown = false;
  }
}
