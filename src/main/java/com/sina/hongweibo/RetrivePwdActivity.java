/*
 * Password recovery menu: three rows, each opening its own recovery activity, for domain, phone
 * and mail. The phone row is hidden for users that AppUtils reports as overseas. Title button 1
 * closes the screen with RESULT_CANCELED.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.hongweibo.util.AppUtils;

public class RetrivePwdActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout domainRow;
	RelativeLayout phoneRow;
	RelativeLayout mailRow;

	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the fields set in onCreate. The base onClick still
		// runs afterwards for every view.
		if (v == domainRow) {
			Intent intent = new Intent(this, DomainRetriveActivity.class);
			startActivity(intent);
		} else if (v == phoneRow) {
			Intent intent = new Intent(this, PhoneRetriveActivity.class);
			startActivity(intent);
		} else if (v == mailRow) {
			Intent intent = new Intent(this, MailRetriveActivity.class);
			startActivity(intent);
		}
		super.onClick(v);
	}

	@Override
	protected void onAction(int btnID) {
		switch (btnID) {
		case 1:
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		default:

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.retrivepwdactivity);
		setButtons(1, getString(R.string.sina_weibo830),
				getString(R.string.sina_weibo640), null);
		domainRow = (RelativeLayout) findViewById(R.id.domainRow);
		domainRow.setOnClickListener(this);
		phoneRow = (RelativeLayout) findViewById(R.id.phoneRow);
		// The hidden phone row never gets a click listener, so it cannot reach onClick.
		if(AppUtils.isOverseasUser(this)){
			phoneRow.setVisibility(View.GONE);
		}else{
			phoneRow.setOnClickListener(this);
		}
		mailRow = (RelativeLayout) findViewById(R.id.mailRow);
		mailRow.setOnClickListener(this);
	}

	@Override
	public boolean onSearchRequested() {

		// Reports the search request as handled without opening search, so the search key does
		// nothing here.
		return true;
	}

}
