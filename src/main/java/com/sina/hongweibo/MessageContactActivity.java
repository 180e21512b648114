/*
 * Shows a contact list that a search box filters and a letter bar jumps through, and opens or
 * returns the contact the user picks. onCreate builds the views and starts a first ContactLoadTask
 * with the box's text; the refresh action (menu id 0) starts another. The idle flag decides
 * between starting a new task and cancelling the running one. buildIndex must run after contacts
 * is filled, because onIndexSelected reads the sections and indexedItems it produces. Results that
 * come back with request code 10 are either passed back to the caller or used to open a user page.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.LetterIndexBar;
import com.sina.hongweibo.view.OnIndexSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class MessageContactActivity extends BaseActivity implements OnClickListener, OnIndexSelectedListener{
	EditText searchBox;
	TextView searchButton;
	ListView contactList;
	private ThemeManager themeManager;
	private InputMethodManager inputMethodManager;
	ContactLoadTask searchTask;
	DelayedToast fetchTask;
	ContactListHolder contactData;
	LinearLayout headerLayout;
	LinearLayout footerLayout;
	/**
	 * Read from the "from" extra in onCreate; -1 when the extra is absent, and 1 makes picked
	 * results go straight back to the caller.
	 */
	int fromSource = -1;
	/**
	 * Reloaded from the default shared preference "remark" on every onResume, so it follows
	 * changes made while the activity was paused.
	 */
	boolean remarkEnabled = false;
	LetterIndexBar letterIndexBar;
	
	/**
	 * True when no load task is running; startSearch and onAction only create a new
	 * ContactLoadTask while this is true.
	 */
	boolean idle = true;
	boolean loading = false;
	String searchKeyword = "";
	ContactsAdapter contactAdapter;
	List contacts = new ArrayList();  // 联系人
	/**
	 * 27 buckets filled by groupByLetter: index 0 to 25 for sort keys starting with 'a' to 'z', 26
	 * for everything else; empty letters stay null.
	 */
	List[] sections;
	/**
	 * Flat rows built by flattenGroups from sections, with one marker entry ahead of each
	 * non-empty letter's contacts.
	 */
	List indexedItems = new ArrayList();
	/**
	 * Set from the "msgid" extra; when non-empty, a result returned to this screen is sent back
	 * with that id attached.
	 */
	String msgId = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		initLayout(R.layout.contacts); // 加载布局
		setButtons(1, getString(R.string.back), getString(R.string.contact), getString(R.string.refresh));
		
		// 头部
		headerLayout = new LinearLayout(this);
		headerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_header));
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.removeAllViews();
		headerLayout.addView(createHeaderLabel(R.string.label_contacts));
		
		// 底端
		footerLayout = new LinearLayout(this);
		footerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_header));
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);
		footerLayout.removeAllViews();
		View tv = createHeaderLabel(R.string.footer_contacts);
		footerLayout.addView(tv);

		letterIndexBar = (LetterIndexBar) findViewById(R.id.involvedLetterList);
		letterIndexBar.setIndexChangeListener(this);
		
		
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理类
		
		
		// 联系人
		contactData = new ContactListHolder(this);
		// Both lists start empty so code that reads contactData before the first load finishes
		// finds lists rather than null.
		contactData.contacts = new ArrayList();
		contactData.blacklist = new ArrayList();
		
		contactAdapter = new ContactsAdapter(this);

		contactList = (ListView) findViewById(R.id.friends);
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(new MessageContactItemClickListener(this));
		contactList.setOnTouchListener(new ContactTouchListener(this));
		
		
		searchButton = (TextView) findViewById(R.id.left_button);
		searchButton.setOnClickListener(new ClearSearchClickListener(this));
		searchBox = (EditText) findViewById(R.id.search_box);
		searchBox.addTextChangedListener(new ContactSearchWatcher(this));
		// Reads the box's initial text so the first load runs with whatever the layout puts there,
		// usually an empty keyword.
		searchKeyword = searchBox.getText().toString();
		startSearch(searchKeyword);
		
		Intent intent = getIntent();
		fromSource = intent.getIntExtra("from", -1);
		// getExtras is null when the intent has no extras at all, so msgId falls back to an empty
		// string.
		if (intent.getExtras() != null) {
		    msgId = intent.getExtras().getString("msgid");
		} else {
		    msgId = "";
		}

		applyTheme(); // 换肤
	}
	
	@Override
	public void applyTheme(){
		super.applyTheme();
		
		themeManager = ThemeManager.getInstance(this);

		contactList.setDividerHeight(0);
		footerLayout.setBackgroundDrawable(AppUtils.getGroupHeaderBackground(this));
		headerLayout.setBackgroundDrawable(AppUtils.getGroupHeaderBackground(this));
		searchBox.setBackgroundDrawable(themeManager.getDrawable(R.drawable.box_search));
		searchButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.search_clear_style));
	    ((TextView)footerLayout.getChildAt(0)).setTextColor(themeManager.getColor(R.color.contacts_headerbar_text));
	    ((TextView)headerLayout.getChildAt(0)).setTextColor(themeManager.getColor(R.color.contacts_headerbar_text));
		searchBox.setTextColor(themeManager.getColor(R.color.search_box_text));
		searchBox.setHintTextColor(themeManager.getColor(R.color.search_box_hint_text));
		
	    int left = getResources().getDimensionPixelSize(R.dimen.search_box_contact_padding_left);
	    int right = getResources().getDimensionPixelSize(R.dimen.search_box_contact_padding_right);
	    searchBox.setPadding(left, 0, right, 0);
	}

	private void loadRemarkPreference() {
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    remarkEnabled = preferences.getBoolean("remark", false);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    loadRemarkPreference();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is the only one handled, and a null data intent (for example, a
        // cancelled pick) is ignored.
        if (requestCode == 10 && data != null) {
            if (!TextUtils.isEmpty(msgId)) {
                data.putExtra("msgid", msgId);
                setResult(RESULT_OK, data);
                finish();
            } else if (fromSource == 1) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Neither a returning caller nor a msgid exists, so the returned object is opened
                // here, and its runtime type picks the page.
                Object object = data.getExtras().get("KEY_SEARCH_FAN_RESULT");
                if (object instanceof UserProfile) {
                    openFan((UserProfile)object);
                } else if (object instanceof UserEntry) {
                    openContact((UserEntry)object);
                }
            }
        }
    }

    private View createHeaderLabel(int resId) {
		TextView tv = new TextView(this);
		tv.setText(resId);
		tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		tv.setTextSize(18);
		tv.setPadding(5, 0, 0, 0);
		AbsListView.LayoutParams LP = null;
		// Loading and more labels only take their text's width; all other labels span the full
		// row. Both kinds use the header_contacts_height dimension.
		if (resId == R.string.loading || resId == R.string.more) {
			LP = new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					getResources().getDimensionPixelSize(R.dimen.header_contacts_height));
		} else {
			LP = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, 
					getResources().getDimensionPixelSize(R.dimen.header_contacts_height));
		}
		tv.setLayoutParams(LP);
		tv.setTextColor(Color.BLACK);
		return tv;
	}
	
	@Override
	protected void onAction(int menuId) {
		switch (menuId) {
		case 0:
		    // Unlike startSearch, a manual refresh clears searchPending before it starts
		    // reloading.
		    searchPending = false;
            // A busy load is only cancelled here; the next block starts a new one only if idle is
            // still true.
            if (!idle) {
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
            }

            if (idle) {
                try {
                    searchTask = new ContactLoadTask(this);
                    searchTask.execute(new String[]{searchBox.getText().toString()});
                } catch (RejectedExecutionException ree) {
                    AppUtils.logException(ree);
                }
            }
            break;
		case 1:
			finish();
			break;
		default:
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		
		
		if (fetchTask != null) {
			fetchTask.cancel();
		}
		
		
		// The search task is cancelled only when idle is true; fetchTask is cancelled whenever it
		// exists.
		if (idle) {	
	       if ( searchTask != null) {
              searchTask.cancel(true);
           }
		}
	}
	

	TextView createLetterView(String indexName) {
        TextView tv = new TextView(this);
        tv.setOnClickListener(new ContactEmptyClickListener(this));
        tv.setBackgroundDrawable(themeManager.getDrawable(R.drawable.contact_selector));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(themeManager.getColor(R.color.contact_name));
        tv.setTextSize(12);
        tv.setText(indexName);
        return tv;
    }

    /**
     * Rebuilds both index structures from contacts; the two lines must run in this order, because
     * flattenGroups reads the fresh sections.
     */
    final void buildIndex() {
        sections = groupByLetter(contacts);
        indexedItems = flattenGroups(sections);
    }
    
    private List[] groupByLetter(List contacts) {
        List[] groups = new ArrayList[27]; // 27个group
        int index;
        for(int i = 0; i < contacts.size(); i++) {
            UserEntry contact = (UserEntry) contacts.get(i);
            // The sort key's first character minus 'a' gives the bucket: "chen" gives 2. Uppercase
            // letters, digits and symbols fall outside 0 to 25 (for example 'Z' - 'a' is -7) and
            // go to bucket 26.
            index = contact.sortKey.charAt(0) - 'a'; // 根据姓名得到其组别(a~z)
            if (index < 0 || index >= 26) {
                index = 26;
            }
            
            if (groups[index] == null) {
                groups[index] = new ArrayList();
            }
            groups[index].add(contact);
        }
        return groups;
    }
    
    private List flattenGroups(List[] groups) { // 扁平化de组
        List desc = new ArrayList();
        List group;
        if (groups != null) {
            for(int i = 0; i < groups.length; i++) {
                group = groups[i];
                if (group != null && group.size() > 0) {
                    for (int k = 0; k < group.size(); k++) {
                        // Emits the section marker (letter i, position -1) just before the first
                        // contact of each non-empty letter. For two contacts under 'a' and one
                        // under 'c', the result is (0,-1),(0,0),(0,1),(2,-1),(2,0).
                        if (k == 0) {
                            desc.add(new ContactIndexEntry(this, i, -1));
                        }
                        desc.add(new ContactIndexEntry(this, i, k));
                    }
                }
            }
        }
        return desc;
    }

    @Override
    public void onIndexSelected(int index) { // 索引
        // Rejects indexes outside the 27 buckets and taps made before any index was built. Empty
        // letters are ignored, so the list does not move.
        if (index >= 0 && sections != null && index < sections.length) {
            if (sections[index] != null) {
                // indexOf compares by equals, so a freshly built marker with the same letter and
                // -1 finds the marker row that flattenGroups inserted.
                int pos = indexedItems.indexOf(new ContactIndexEntry(this, index, -1));
                contactList.setSelection(pos);
            }
        }
    }
    
    final void hideKeyboard() { // 隐藏软键盘
    	inputMethodManager.hideSoftInputFromWindow(
    	getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    boolean searchPending = true; // 待决

    /**
     * Marks a search as pending, then either cancels a running load or, when idle, starts a new
     * ContactLoadTask with the keyword. Calling it while a load runs does not by itself launch the
     * replacement.
     */
    void startSearch(String keyword) {
        searchPending = true;
        if (!idle) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
        }
        if (idle) {
            try {
                searchTask = new ContactLoadTask(this);
                searchTask.execute(new String[]{keyword});
            } catch (RejectedExecutionException ree) {
                AppUtils.logException(ree);
            }
        }

    }

    private void openFan(UserProfile profile) {
        UserInfo info = new UserInfo(profile);
        Intent intent = AppUtils.getUserInfoIntent(this, info);
        startActivity(intent);
    }

    void openContact(UserEntry contact) {
        UserInfo info = new UserInfo(contact);
        Intent intent = AppUtils.getUserInfoIntent(this, info);
        startActivity(intent);
    }
    
    /**
     * Colours characters start through end inclusive, which is why the span ends at end + 1. For
     * example, start 2 and end 4 colour characters 2, 3 and 4. A color of 0 means red.
     */
    void highlightText(TextView tv, int start, int end, int color) {
        if (color == 0) {
            color = Color.RED;
        }
        // Negative or reversed bounds leave the text untouched. Bounds past the text length make
        // setSpan throw, and the catch below logs that error.
        if (start < 0 || end < 0 || start > end) {
            return;
        }
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Copies the current text into a new builder, so earlier spans on it carry over and
            // the new colour is added to them.
            builder.append(tv.getText());
            builder.setSpan(new ForegroundColorSpan(color), start, end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder, BufferType.SPANNABLE);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
