/*
 * Shows a SourceCard passed in the EXTRA_PLAIN_TEXT extra: its title in the top bar, and its
 * description and source text in two views coloured by the theme. The screen closes at once if the
 * extra is missing, and action 1 closes it.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.SourceCard;

public class PlainTextActivity extends BaseActivity implements View.OnClickListener {

    private ThemeManager themeManager;

    private SourceCard textData;
    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        initLayout(R.layout.plain_text_layout);
        textData = (SourceCard) getIntent().getSerializableExtra("EXTRA_PLAIN_TEXT");
        // Returning right after finish matters, because the code below dereferences textData.
        if (textData == null) {
            finish();
            return;
        }
        setButtons(1, getString(R.string.imageviewer_back), textData.getTitle(), null);
        // themeManager and both views must exist before applyTheme reads them, which is why this
        // assignment comes before bindViews.
        themeManager = ThemeManager.getInstance(this);
        bindViews();

        titleView.setText(textData.getDesc());
        contentView.setText(textData.getSource());
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        titleView.setTextColor(themeManager.getColor(R.color.card_title_text_color));
        contentView.setTextColor(themeManager.getColor(R.color.card_des_text_color));
    }

    @Override
    protected void onAction(int i) {

        switch (i) {
            case 1:
                finish();
                break;
            default:
                break;
        }
    }
}
