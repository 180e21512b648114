package com.sina.hongweibo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.view.AtMessagePopView;
import com.sina.hongweibo.view.ItemClickCallback;

/**
 * Drives the header that shows the current at or comment mode, and the popup used to change it;
 * popup picks come back through onItemClick.
 */
class AtMessageController implements ItemClickCallback {
    
    private static final int UN_SELECTED = -1;
    
    private Context context;
    private ItemClickCallback listener;
    private AtMessagePopView popView;
    private PopupWindow popupWindow;
    
    private int lastPosition = UN_SELECTED;
    
    View contentView;
    private TextView titleView;
    private ImageView indicatorView;
    
    AtMessageController(Context context) {
        this.context = context.getApplicationContext();
        this.popView = new AtMessagePopView(context);
        popView.setEventListener(this);
        
        contentView = View.inflate(context, R.layout.at_message_header_view, null);
        contentView.setOnClickListener(new AtMessageClickListener(this));
        
        titleView = (TextView)contentView.findViewById(R.id.title);
        indicatorView = (ImageView)contentView.findViewById(R.id.state);
    }
    
    void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }
    
    int getCurrentMode() {
        return popView.getCurSelectedItemId();
    }
    
    void selectTab(int tabId) {
        popView.setCurSelectedItemId(tabId);
        updateTitle();
    }
    
    void setPopupVisible(boolean visible) {
        if (visible) {
            showPopupWindow();
        } else {
            dismissPopupWindow();
        }
        indicatorView.setSelected(visible);
    }

    void setEnabled(boolean enabled) {
        contentView.setEnabled(enabled);
    }
    
    void setBlogUnreadCount(int count) {
        popView.setAtBlogUnreadCount(count);
    }
    
    /**
     * Returns the at-blog unread count held by popView.
     */
    int getAtMode() {
        return popView.getAtBlogUnreadCount();
    }
    
    void setCommentUnreadCount(int count) {
        popView.setAtCommentUnreadCount(count);
    }
    
    int getCommentMode() {
        return popView.getAtCommentUnreadCount();
    }
    
    /**
     * Maps mode 1 to 2 and mode 4 to 1; any other mode gives 0.
     */
    int toBlogType() {
        int type = 0;
        switch (getCurrentMode()) {
            case 1:
                type = 2;
                break;
            case 4:
                type = 1;
                break;
        }
        return type;
    }
    
    /**
     * Only mode 3 maps to 1; every other mode gives 0.
     */
    int toCommentType() {
        int type = 0;
        switch (getCurrentMode()) {
            case 3:
                type = 1;
                break;
        }
        return type;
    }

    boolean hasValidMode() {
        return isValidMode(getCurrentMode());
    }
    
    /**
     * The valid modes are exactly those titled as at messages; 2 and 3 are comment modes.
     */
    static boolean isValidMode(int mode) {
        return mode == 0 
                || mode == 1
                || mode == 4;
    }

    /**
     * The popup always closes. The listener only hears of a mode that differs from the last one
     * picked here. lastPosition starts at -1, so the first pick always notifies, and selectTab
     * leaves it unchanged.
     */
    @Override
    public void onItemClick(View v, int mode) {
        setPopupVisible(false);
        
        if (lastPosition != mode) {
            lastPosition = mode;
            updateTitle();
            
            if (listener != null) {
                listener.onItemClick(v, mode);
            }
        }
    }
    
    /**
     * Builds the label followed by the bracketed item text. Modes 0, 1 and 4 use the at label, and
     * 2 and 3 use the comment label. Any other mode sets an empty title.
     */
    private void updateTitle() {
        String title = "";
        switch (getCurrentMode()) {
            case 0:
            case 1:
            case 4:
                title = context.getString(R.string.at_message_at) 
                    + context.getString(R.string.string_content_left_brackets) 
                    + popView.getSelectedItemText() 
                    + context.getString(R.string.string_content_right_brackets);
                break;
            case 2:
            case 3:
                title = context.getString(R.string.comment) 
                    + context.getString(R.string.string_content_left_brackets) 
                    + popView.getSelectedItemText() 
                    + context.getString(R.string.string_content_right_brackets);
                break;
        }
        titleView.setText(title);
    }
    
    private void showPopupWindow() {
        // Drops any earlier window so at most one popup is showing.
        dismissPopupWindow();
        
        int width = this.context.getResources().getDimensionPixelSize(R.dimen.head_view_pop_contentwidth);
        // Leaves room for two shadow bands, top and bottom padding, and five item rows.
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.head_view_pop_shadow_bg_height) * 2
                + this.context.getResources().getDimensionPixelSize(R.dimen.head_view_pop_padding_v) * 2
                + this.context.getResources().getDimensionPixelSize(R.dimen.head_view_pop_item_height) * 5;

        popupWindow = new PopupWindow(popView, width, height);
        
        Drawable background = ThemeManager.getInstance(context).getDrawable(R.drawable.popupmenu_background);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        int[] location = new int[2];
        contentView.getLocationInWindow(location);
        int x = context.getResources().getDimensionPixelSize(R.dimen.head_popup_offset_x);
        // Starts just below the header, raised by one shadow band so the shadow overlaps the
        // header's bottom edge.
        int y = location[1] + contentView.getHeight() 
                - context.getResources().getDimensionPixelSize(R.dimen.head_view_pop_shadow_bg_height);

        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, x, y);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.setContentView(null);
            popupWindow.dismiss();
        }
    }
    
    private String skinKey;
    
    public void onSkinChanged() {
        ThemeManager tm = ThemeManager.getInstance(context);
        // skinKey starts null, so the first call applies the theme; later calls with the same
        // theme name do nothing.
        if (tm.getThemeName().equals(skinKey)) {
            return;
        }
        
        skinKey = tm.getThemeName();
        
        titleView.setTextColor(tm.getColor(R.color.text_color_deep));
        indicatorView.setImageDrawable(tm.getDrawable(R.drawable.tools_arrowdown_normal));
        popView.applyTheme();
    }
}
