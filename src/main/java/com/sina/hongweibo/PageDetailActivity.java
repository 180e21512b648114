/*
 * Shows a page's detail as titled sections of rows. parseIntent takes the page id, card id, title
 * and extra parameter from a hierarchical URI or from intent extras, and the screen finishes
 * without a page id. onFirstReady starts a PageDetailLoadTask through startLoad, and
 * renderSections turns each CardGroup in pageInfo into a vertical block of a title plus inflated
 * item rows. Each row's background follows its position in the group, and rows with a scheme get
 * an arrow and a click listener. canLoad, loadTask and loadingShown tie the task and the loading
 * dialog to the activity lifecycle.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CardGroup;
import com.sina.hongweibo.model.GroupItem;
import com.sina.hongweibo.model.GroupList;
import com.sina.hongweibo.util.AppUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class PageDetailActivity extends BaseActivity {

    String pageId;

    String cardId;

    private String title;

    String extParam;

    private ThemeManager themeManager;

    AccountInfo currentPage;

    GroupList pageInfo;

    private LayoutInflater inflater;

    private LinearLayout container;

    private PageDetailLoadTask loadTask;

    private LoadingDialog loadingDialog;

    /**
     * Kept true across onPause so onResume reopens the dialog.
     */
    private boolean loadingShown;

    /**
     * startLoad runs only while this is true; cancelLoad acts only while it is false and then sets
     * it back to true.
     */
    boolean canLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.page_detail);
        if (!parseIntent()) {
            finish();
            return;
        }
        // Falls back to the generic detail title when none was passed.
        showError(TextUtils.isEmpty(title) ? getString(R.string.page_detail_title) : title);
        currentPage = AppConfig.currentConfig;
        themeManager = ThemeManager.getInstance(this);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) getSystemService("layout_inflater");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requireLogin();
        if (loadingShown) {
            showLoading();
        }
    }

    @Override
    protected void onFirstReady() {
        super.onFirstReady();
        if (!TextUtils.isEmpty(pageId)) {
            currentPage = AppConfig.currentConfig;
            startLoad();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (loadingShown) {
            // hideLoading clears the flag; restoring it lets onResume show the dialog again.
            hideLoading();
            loadingShown = true;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before the dialog is dismissed, so the screen is not left with a
        // dialog and no task.
        cancelLoad();
        hideLoading();
        super.onDestroy();
    }

    private void initViews() {
        container = (LinearLayout) findViewById(0x7f100394);
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    private void showError(String message) {
        setButtons(1, getString(R.string.imageviewer_back), message, "");
    }

    /**
     * Sections are appended in group order at full width and wrapped height (-1, -2); only the
     * first gets a top margin. With three groups, just the first is spaced from the top. The local
     * container here shadows the field, which is used through this.container.
     */
    final void renderSections() {
        if (pageInfo != null) {
            int position = 0;
            Iterator iterator = pageInfo.getGroups().iterator();
            while (iterator.hasNext()) {
                ViewGroup container = createSection((CardGroup) iterator.next());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                if (position == 0) {
                    params.setMargins(0, getResources().getDimensionPixelSize(
                        R.dimen.page_detail_group_margintop), 0, 0);
                }
                this.container.addView(container, params);
                position++;
            }
        }
    }

    /**
     * A null group throws. A single item gets style 4. Otherwise the first row gets 1, the last 3
     * and the rest 2, so three items give 1,2,3 and two give 1,3. An empty group shows only its
     * title.
     */
    private ViewGroup createSection(CardGroup group) {
        if (group == null) {
            throw new NullPointerException();
        }
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        addSectionTitle(container, group.getGroupName());
        List list = group.getItems();
        int size = list.size();
        if (size == 1) {
            ViewGroup itemView = createItem((GroupItem) list.get(0), 4);
            container.addView(itemView);
        } else {
            int pos = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                GroupItem groupItem = (GroupItem) iterator.next();
                int type = 2;
                if (pos == 0) {
                    type = 1;
                } else if (pos == size - 1) {
                    type = 3;
                }
                ViewGroup itemView = createItem(groupItem, type);
                container.addView(itemView);
                pos++;
            }
        }
        return container;
    }

    /**
     * The title is wrap_content and uses the detail-title margins; gravity 16 is
     * Gravity.CENTER_VERTICAL.
     */
    private void addSectionTitle(LinearLayout container, String groupName) {
        TextView title = new TextView(this);
        title.setTextSize(16.0F);
        title.setText(groupName);
        applyTitleColor(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.user_info_detail_title_marginleft),
            getResources().getDimensionPixelOffset(R.dimen.user_info_detail_title_margintop),
            0, getResources().getDimensionPixelOffset(R.dimen.user_info_detail_title_marginbottom));
        params.gravity = 16;
        container.addView(title, params);
    }

    private void applyTitleColor(TextView title) {
        title.setTextColor(themeManager.getColor(R.color.contacts_followitem_text));
    }

    /**
     * A null item throws before any view is inflated.
     */
    private ViewGroup createItem(GroupItem groupItem, int type) {
        if (groupItem == null) {
            throw new NullPointerException();
        }
        return createItemView(groupItem.getItemName(), groupItem.getItemContent(),
            groupItem.getScheme(), type);
    }

    /**
     * Only rows with a non-empty scheme show the arrow and react to clicks; the others are static
     * text.
     */
    private ViewGroup createItemView(String itemName, String itemContent, String scheme, int type) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.user_info_detail_item, null);
        TextView itemNameView = (TextView) itemView.findViewById(0x7f10044b);
        TextView itemContentView = (TextView) itemView.findViewById(0x7f100067);
        ImageView arrowView = (ImageView) itemView.findViewById(0x7f10048c);
        itemNameView.setText(itemName);
        itemContentView.setText(itemContent);
        if (TextUtils.isEmpty(scheme)) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new PageDetailClickListener(this, scheme));
        }
        applyItemStyle(itemView, itemNameView, itemContentView, type);
        return itemView;
    }

    /**
     * Any type other than 1, 2 or 3 gets the single-item background, which is what type 4 relies
     * on.
     */
    private void applyItemStyle(ViewGroup item, TextView nameView, 
        TextView contentView, int type) {
        if (item != null) {
            if (type == 1) {// The first one
                item.setBackgroundDrawable(themeManager.getDrawable(0x7f02032e));
            } else if (type == 2) {// median
                item.setBackgroundDrawable(themeManager.getDrawable(0x7f0200b6));
            } else if (type == 3) {// The last one
                item.setBackgroundDrawable(themeManager.getDrawable(0x7f020333));
            } else {// the only one
                item.setBackgroundDrawable(themeManager.getDrawable(0x7f0203bb));
            }
        }
        if (nameView != null) {
            nameView.setTextColor(themeManager.getColor(R.color.contacts_followitem_text));
        }
        if (contentView != null) {
            contentView.setTextColor(themeManager.getColor(R.color.moreitem_text_color));
            contentView.setHintTextColor(themeManager.getColor(R.color.getfriend_contacts_uploading_progress));
        }
    }

    @Override
    protected void onAction(int which) {
        switch (which) {
        case 0:
            closeActivity();
            break;
        case 1:
            finish();
            break;
        default:
            break;
        }
    }

    private void closeActivity() {
        AppUtils.handleBack(this, 0);
        finish();
    }

    /**
     * On the URI path the extra parameter comes only from the query; on the extras path it is not
     * read and stays null.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        if (uri != null && uri.isHierarchical()) {
            pageId = uri.getQueryParameter("pageid");
            cardId = uri.getQueryParameter("cardid");
            title = uri.getQueryParameter("title");
            extParam = uri.getQueryParameter("extparam");
        } else {
            pageId = intent.getStringExtra("page_id");
            cardId = intent.getStringExtra("card_id");
            title = intent.getStringExtra("page_title");
        }
        return !TextUtils.isEmpty(pageId);
    }

    /**
     * If the executor refuses the task, the RejectedExecutionException is logged instead of
     * crashing the screen.
     */
    protected void startLoad() {
        try {
            if (canLoad) {
                loadTask = new PageDetailLoadTask(this);
                loadTask.execute(new Void[0]);
            }
        } catch (RejectedExecutionException ree) {
            AppUtils.logError(ree);
        }
    }

    /**
     * Returns true only when a task was running and has now been cancelled.
     */
    private boolean cancelLoad() {
        boolean result = false;
        if (!canLoad && loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            canLoad = true;
            result = true;
        }
        return result;
    }

    /**
     * Reuses one dialog, always with the load-info message.
     */
    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(R.string.loadinfo, this);
        } else {
            loadingDialog.setMessage(R.string.loadinfo, this);
        }
        loadingDialog.show();
        loadingShown = true;
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingShown = false;
    }
}
