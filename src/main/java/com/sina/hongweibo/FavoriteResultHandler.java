/*
 * Main-thread handler for FavoriteActivity that completes a favorite deletion on message 0, which
 * RemoveFavoriteTask sends after a successful call. It takes the Mblog at the activity's
 * expectedItemCount and removes the first item with the same mblogId. It then decrements
 * AppState.pageSizes[5], refreshes the adapter and shows a success toast.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.util.ToastHelper;

/**
 * FavoriteResultHandler
 * 处理删除收藏后的结果
 */
class FavoriteResultHandler extends Handler {
    final FavoriteActivity activity;

    FavoriteResultHandler(FavoriteActivity outer) {
        activity = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // expectedItemCount must be a valid index into items at this point, or get throws.
                Mblog info = (Mblog) activity.items.get(activity.expectedItemCount);
                // The list is hidden while the item is removed and shown again before the adapter
                // refresh.
                activity.listView.setVisibility(View.INVISIBLE);
                for (int i = 0; i < activity.items.size(); ++i) {
                    Mblog tmpInfo = (Mblog) activity.items.get(i);
                    if (tmpInfo.mblogId.equals(info.mblogId)) {
                        activity.items.remove(i);
                        break;
                    }
                }
                // Keeps the shared count in step with the removal; the adapter compares it with
                // items.size() to decide whether the footer is visible.
                AppState.pageSizes[5]--;
                activity.listView.setVisibility(View.VISIBLE);
                FavoriteListAdapter adapter = (FavoriteListAdapter) activity.listView.getAdapter();
                adapter.refreshList();
                ToastHelper.showToast(activity, R.string.Delete_Success, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }
}
