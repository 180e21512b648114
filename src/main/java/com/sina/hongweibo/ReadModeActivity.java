/*
 * Shows a reading-mode settings screen. onCreate loads the saved mode from the "readmode"
 * preferences, fills a list through ReadModeAdapter, and sets up a seek bar whose starting
 * progress is read from the "TEXTSIZE" preferences and previewed on a label. progressToTextSize
 * turns progress into a text size, and defaultTextSize serves as the progress when nothing is
 * saved. applyTheme recolours the label and refreshes the list, and onAction closes the screen for
 * action 1.
 */
package com.sina.hongweibo;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;

public class ReadModeActivity extends BaseActivity
{

    public static boolean isReadMode;
    String sizeLabels[];
    private ListView listView;
    ReadModeAdapter adapter;
    SharedPreferences readModePrefs;
    android.content.SharedPreferences.Editor readModeEditor;
    TextView textSizeLabel;
    private SeekBar textSizeSeekBar;
    private SharedPreferences textSizePrefs;
    android.content.SharedPreferences.Editor textSizeEditor;
    int currentMode;
    /**
     * Fallback progress for the saved text size: 20 when the SDK version is above 10, otherwise
     * 10; progressToTextSize turns these into 17.0 or 16.0.
     */
    public static int defaultTextSize;

    public ReadModeActivity()
    {
        currentMode = 0;
    }

    @Override
    protected void onAction(int i)
    {
        // Only action 1 does anything, closing the activity; every other value is ignored.
        switch (i)
        {
        case 1:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        initLayout(R.layout.moreitems);
        setButtons(1, getString(R.string.imageviewer_back), getString(R.string.weibo_readmode), null);
        readModePrefs = getSharedPreferences("readmode", 0);
        readModeEditor = getSharedPreferences("readmode", 0).edit();
        // Mode 0 is used when nothing has been saved under the "readmode" key.
        currentMode = readModePrefs.getInt("readmode", 0);
        sizeLabels = getResources().getStringArray(R.array.read_mode_array);
        adapter = new ReadModeAdapter(this);
        listView = (ListView)findViewById(2131755826);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ReadModeItemClickListener(this));
        textSizePrefs = getSharedPreferences("TEXTSIZE", 0);
        textSizeEditor = textSizePrefs.edit();
        textSizeLabel = (TextView)findViewById(2131755827);
        textSizeLabel.setVisibility(View.VISIBLE);
        textSizeSeekBar = (SeekBar)findViewById(2131755828);
        textSizeSeekBar.setVisibility(View.VISIBLE);
        // Progress runs from 0 to 50, which progressToTextSize maps to sizes 15.0 to 20.0 in steps
        // of 0.1.
        textSizeSeekBar.setMax(50);
        textSizeSeekBar.setProgress(WeiboApplication.instance.getSharedPreferences("TEXTSIZE", 0).getInt("TEXTSIZE", defaultTextSize));
        textSizeLabel.setTextSize(progressToTextSize(textSizeSeekBar.getProgress()));
        // Builds the label from the setting_text_size string, a colon and the mapped size; with
        // nothing saved on SDK 11 or later, the text ends in ":17.0".
        textSizeLabel.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.setting_text_size)))).append(":").append(progressToTextSize(this.textSizePrefs.getInt("TEXTSIZE", defaultTextSize))).toString());
        textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
        // This must come last, because applyTheme uses adapter and textSizeLabel, which are null
        // until they are assigned above.
        applyTheme();

    }

    @Override
    public void applyTheme()
    {
        // Runs the base theming first, then redraws the list rows through the adapter and takes
        // the label colour from ThemeManager.
        super.applyTheme();
        adapter.notifyDataSetChanged();
        textSizeLabel.setTextColor(ThemeManager.getInstance(getApplicationContext()).getColor(R.color.read_mode_title));
    }

    final float progressToTextSize(int i)
    {
        // Adds 150 as an int, then divides by 10 as a float, so progress 0 gives 15.0, 20 gives
        // 17.0 and 50 gives 20.0.
        return (float)(i + 150) / 10F;
    }

    /**
     * Runs once when the class is first initialised, so defaultTextSize is fixed before any
     * onCreate reads it; SDK_INT > 10 means API level 11 and up.
     */
    static 
    {
        isReadMode = false;
        defaultTextSize = 10;
        if (Build.VERSION.SDK_INT > 10)
            defaultTextSize = 20;
    }
}
