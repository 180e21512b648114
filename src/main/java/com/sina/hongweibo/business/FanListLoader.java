/*
 * Produces the current account's follower list, optionally narrowed by a pinyin match on
 * nicknames. loadFans reads the cached list first. If that is off or empty, it fetches user
 * settings, saves them, and keeps only entries whose relation is 3. It then sorts the list and
 * filters it. The result is a two-slot array: slot 0 holds the UserEntryList and slot 1 a List of
 * MatchResult aligned index by index with it.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.UserSettingsDataSource;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserEntryList;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.util.PinyinMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取粉丝列表
 * 
 * 
 */
public class FanListLoader
{
    public static String cachePath = "/fan_cache";
    private static int maxCount = 100;

    /**
     * 读取粉丝列表
     */
    public Object[] loadFans(Context context, String filter, boolean isLoadCache)
    {
        Object[] result = new Object[] {null, null};

        UserEntryList fanList = null;
        if (isLoadCache)
        {
            fanList = new UserEntryList(AppUtils.readCacheFile(AppState.currentConfig, context));
        }

        // A fresh fetch happens when caching is off or the cached list is empty; the fetched
        // settings are saved in full before filterFollowers drops the other relations.
        if (fanList == null || fanList.users.size() == 0 || !isLoadCache)
        {
            DataParams dataParmas = new DataParams();
            UserSettingsDataSource settingSource = new UserSettingsDataSource();
            dataParmas.put("user", AppState.currentConfig);
            GroupUserData userSettings = settingSource.loadUserSettings(dataParmas);

            DataParams saveUserSettingParams = new DataParams();
            saveUserSettingParams.put("user", AppState.currentConfig);
            saveUserSettingParams.put("context", context);
            saveUserSettingParams.put("value", userSettings);

            UserSettingsDataSource saveUserSettingSource = new UserSettingsDataSource();
            saveUserSettingSource.saveUserSettings(saveUserSettingParams);

            fanList = new UserEntryList(filterFollowers(userSettings.userList.users));

        }

        List<MatchResult> matchRet = new ArrayList<MatchResult>();
        UserEntryList tfanList = new UserEntryList();
        if (fanList != null)
        {
            // Sorting relies on UserEntry's natural ordering and happens before filtering, so
            // matched users keep that order.
            Collections.sort(fanList.users);
        } else
        {
            fanList = tfanList;
        }

        //过滤结果
        if (filter != null && !filter.equals(""))
        {
            for (int i = 0; i < fanList.users.size(); i++)
            {
                MatchResult mr = PinyinMatcher.getInstance(context).match(fanList.users.get(i).nick, filter);
                // A user is kept only when both match bounds are set, and its MatchResult is added
                // at the same position as the user, keeping the two lists aligned.
                if (mr.start != -1 && mr.end != -1)
                {
                    matchRet.add(mr);
                    tfanList.users.add(fanList.users.get(i));
                }
            }
            fanList = tfanList;
        } else
        {
            // Without a filter, every slot of the match list holds this one shared instance with
            // both bounds at -1, one slot per user, so changing one entry changes them all.
            MatchResult mr = new MatchResult();
            mr.start = -1;
            mr.end = -1;
            for (int i = 0; i < fanList.users.size(); i++)
            {
                matchRet.add(mr);
            }
        }

        result[0] = fanList;
        result[1] = matchRet;
        return result;
    }

    /**
     * 只取出符合条件的粉丝
     */
    private List<UserEntry> filterFollowers(List<UserEntry> userList)
    {
        List<UserEntry> filterList = new ArrayList<UserEntry>();

        for (UserEntry u : userList)
        {
            if (u.relation == 3) filterList.add(u);
        }
        return filterList;
    }
}
