/*
 * Packs the account, URL and observer into a DataParams, passes it to a new AsyncUrlDataSource and
 * returns the boolean its fetchUrl reports.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.datasource.AsyncUrlDataSource;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.model.AccountInfo;

import java.util.Observer;

public class FollowedUrlLoader
{

    public boolean load(AccountInfo account, String url, Observer ob)
    {
        DataParams dataParams = new DataParams();
        dataParams.put("observer", ob);
        dataParams.put("user", account);
        dataParams.put("url", url);

        AsyncUrlDataSource ds = new AsyncUrlDataSource();
        return ds.fetchUrl(dataParams);
    }

}
