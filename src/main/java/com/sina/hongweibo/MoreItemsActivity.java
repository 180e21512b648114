package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sina.qrcode.CaptureActivity;
import com.sina.qrcode.MyQRcodeActivity;

/**
 * The more tab: the screens that no other tab opens.
 */
public class MoreItemsActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final int[] LABELS = { R.string.my_info_title, R.string.favorite_blog, R.string.draft_box,
			R.string.reminder, R.string.skin, R.string.my_qrcode, R.string.scan_qrcode,
			R.string.setting, R.string.project_mode, R.string.about_us };
	private static final Class<?>[] SCREENS = { MyInfoActivity.class, FavoriteActivity.class,
			DraftBox.class, RemindSettingsActivity.class, SkinListActivity.class,
			MyQRcodeActivity.class, CaptureActivity.class, SettingsPref.class,
			ProjectModeActivity.class, AboutActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreitemactivity);
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = getString(LABELS[i]);
		}
		ListView list = (ListView) findViewById(R.id.more_items_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.moreitemsview, R.id.more_item_text, labels));
		list.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, SCREENS[position]));
	}
}
