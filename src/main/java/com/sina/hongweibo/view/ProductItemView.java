/*
 * Shows one product card row with an icon, name, price, info line, optional tag and footer, filled
 * from a CardSummary. The layout is inflated in the constructor only when a product is given. bind
 * applies the theme, then takes the icon from BitmapCache or starts a ProductBitmapTask with this
 * view and the product, and copies the text fields. applyTheme restyles only when the theme name
 * differs from the one cached in skinKey.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.CardSummary;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.concurrent.RejectedExecutionException;

public class ProductItemView extends RelativeLayout {

	private TextView nameView;
	ImageView icon;
	private TextView priceView;

	private TextView infoView;

	private TextView tagView;

	private String skinKey;
	private View footerView;

	CardSummary product;

	public ProductItemView(Context context, CardSummary product) {
		super(context);
		initViews(product);
	}

	private void initViews(CardSummary product) {
		if (product != null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.card_product_item, this);
			footerView = findViewById(R.id.card_product_footer);
			icon = (ImageView) findViewById(R.id.card_product_icon);
			nameView = (TextView) findViewById(R.id.card_product_name);

			priceView = (TextView) findViewById(R.id.card_product_price);
			infoView = (TextView) findViewById(R.id.card_product_info);
			tagView = (TextView) findViewById(R.id.card_product_tag);
		}
	}

	public void bind (CardSummary product, int viewMode) {
		this.product = product;
		if (this.product != null) {
			applyTheme();
			String name = this.product.getTitleSub();
			String iconUrl = this.product.getPic();

			// View mode 2 hides the footer and skips icon loading; in other modes an icon is
			// looked up only for a non-empty URL.
			if (viewMode == 2) {
				footerView.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(iconUrl)){
				Bitmap bitmap = BitmapCache.getInstance().get(iconUrl);
				// A missing or recycled cached bitmap cannot be shown, so it is fetched in the
				// background; if the task is rejected the error is logged and the icon keeps its
				// current image.
				if (bitmap == null || bitmap.isRecycled()) {
					try {
						new ProductBitmapTask(this).execute(iconUrl, product);
					} catch (RejectedExecutionException exception) {
						AppUtils.logError(exception);
					}
				} else {
					icon.setImageBitmap(bitmap);
				}
			}

			// Null fields leave the previous text in place.
			if (name != null) 
				nameView.setText(name);

			String price = this.product.getDesc1();
			if (price != null) 
				priceView.setText(price);

			String info = this.product.getDesc2();
			if (info != null) 
				infoView.setText(info);

			String tag = this.product.getSource();
			if (TextUtils.isEmpty(tag)) {
				tagView.setVisibility(View.GONE);
			} else {
				tagView.setVisibility(View.VISIBLE);
				tagView.setText(tag);
			}
		}
	}

	void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		// skinKey starts null and equals(null) is false, so the first call always styles the row.
		// bind calls this before setting the icon because a theme change resets the icon to the
		// theme default.
		if (!tm.getThemeName().equals(skinKey)) {
			skinKey = tm.getThemeName();
			setBackgroundDrawable(AppUtils.getCardBackground(getContext()));
			nameView.setTextColor(tm.getColor(R.color.card_recommandfriend_name_color));
			priceView.setTextColor(tm.getColor(R.color.tab2_foot_text_color));
			infoView.setTextColor(tm.getColor(R.color.tab2_foot_text_color));
			tagView.setTextColor(tm.getColor(R.color.tab2_foot_text_color));

			icon.setImageBitmap(((BitmapDrawable) tm.getDrawable(R.drawable.card_product_default))
					.getBitmap());
			footerView.setBackgroundDrawable(tm.getDrawable(R.drawable.card_product_footer_bg));
		}
	}

}
