package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.City;
import com.sina.hongweibo.model.Province;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the edited profile; on success the edits go back to the caller under "editinfo".
 */
class SaveUserInfoTask extends AsyncTask<Void, Void, Boolean> {
	final EditUserInfoActivity activity;
	private Throwable error;

	SaveUserInfoTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.saveTaskIdle = false;
		activity.showProgress(R.string.setting_save_process);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		UserEditInfo edit = activity.editState;
		String location = null;
		// the place chosen in the city dialog, as "province city"
		if (activity.cityList != null && edit.getProvinceIndex() >= 0) {
			Province province = (Province) activity.cityList.get(edit.getProvinceIndex());
			edit.setProvinceId(Integer.parseInt(province.getCode()));
			location = province.getName();
			if (edit.getCityIndex() >= 0) {
				City city = (City) province.getCities().get(edit.getCityIndex());
				edit.setCityId(Integer.parseInt(city.getCode()));
				location = location + " " + city.getName();
			}
		}
		// the description is edited as the intro or as the signature; the city goes by its code
		List more = new ArrayList();
		String description = TextUtils.equals(edit.getBio(), activity.originalState.getBio()) ? edit.getSignature() : edit.getBio();
		if (!TextUtils.equals(description, activity.originalState.getSignature())) {
			more.add("intro");
			more.add(description);
		}
		if (edit.getCityId() >= 0) {
			more.add("city");
			more.add(edit.getCityId());
		}
		try {
			ContactsSession engine = NetEngineFactory.getInstance(activity.getApplication());
			if (!more.isEmpty() && !engine.updateProfileFields(AppState.currentConfig, more).isSuccess()) {
				return false;
			}
			return engine.updateUserInfo(AppState.currentConfig,
					edit.getGender(), edit.getNickname(), location, edit.getAvatarPath(), edit.getProvinceId()).isSuccess();
		} catch (NetworkException e) {
			error = e;
		} catch (NetworkException2 e) {
			error = e;
		} catch (ServerException e) {
			error = e;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		activity.dismissProgress();
		activity.saveTaskIdle = true;
		if (saved) {
			ToastHelper.showToast(activity, R.string.setting_save_success, Toast.LENGTH_SHORT);
			activity.setResult(EditUserInfoActivity.RESULT_OK, new Intent().putExtra("editinfo", activity.editState));
			activity.finish();
		} else {
			activity.handleError(error, activity);
		}
	}

	@Override
	protected void onCancelled() {
		activity.dismissProgress();
		activity.saveTaskIdle = true;
	}
}
