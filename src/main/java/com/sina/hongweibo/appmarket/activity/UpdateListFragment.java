package com.sina.hongweibo.appmarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.UpdateListAdapter;
import com.sina.hongweibo.appmarket.data.AppUpdateInfo;
import com.sina.hongweibo.appmarket.data.UpdateDao;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.UserStatistics;

import java.util.ArrayList;

public class UpdateListFragment extends LazyLoadFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView listView;
    private Button homeButton;

    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private RelativeLayout headerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appAdapter = new UpdateListAdapter(getActivity());
        appRepository = new UpdateDao(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com_sina_appmarket_date_chanaged");
        filter.addAction("action_broadcast_download_start");
        filter.addAction("action_broadcast_download_finish");
        filter.addAction("action_broadcast_download_failed");
        filter.addAction("action_broadcast_download_stoped");
        filter.addAction("action_broadcast_download_paused");
        filter.addAction("action_broadcast_appmarket_data_changed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_fragment_update, container, false);
        emptyLayout = (LinearLayout) view.findViewById(2131755673);
        headerLayout = (RelativeLayout) view.findViewById(2131755672);
        homeButton = (Button) view.findViewById(R.id.btn_home_page);
        homeButton.setOnClickListener(this);

        emptyIcon = (ImageView) view.findViewById(R.id.image_icon_list);
        applyTheme();
        return view;
    }

    @Override
    public void onResume() {
        loadApps();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        listView = null;
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.app_list);
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadData() {
        if (!isViewDestroyed()) {
            loadApps();
            UserStatistics.getInstance(getActivity()).incrementPageCount(7);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("APPID", ((AppUpdateInfo) apps.get(position)).getAppId());
        intent.putExtra("ENTER_TYPE", 11);
        intent.putExtra("DOWN_PAGE", 24);
        startActivity(intent);
    }

    UpdateListAdapter appAdapter;
    ArrayList apps;

    final void loadApps() {
        apps = appRepository.getAllUpdates();
        if (apps != null && apps.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            appAdapter.setItems(apps);
            appAdapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private UpdateDao appRepository;

    private BroadcastReceiver receiver = new DownloadStateReceiver(
            this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_page:
                Intent intent = new Intent(getActivity(), HomePageActivity.class);
                intent.putExtra(HomePageActivity.PAGE_ID_EXTRA, 0);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    private void applyTheme() {
        homeButton.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_gon_home_btn));
        emptyLayout.setBackgroundColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_default_item_normal));
        headerLayout.setBackgroundColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_default_item_normal));
        emptyIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(getActivity(), 2130838368));
    }

}
