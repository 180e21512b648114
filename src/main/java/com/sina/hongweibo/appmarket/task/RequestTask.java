package com.sina.hongweibo.appmarket.task;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.parser.StreamParser;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends one market request (ParamMap "url", "httpmethod" GET or POST with the form params) and
 * hands the body to its parser. The result's code is the HTTP status, its data the parsed object.
 */
public class RequestTask extends ResultTask {
    private Context context;
    private StreamParser parser;
    private List<NameValuePair> formParams;
    private String taskId;
    private Object tag;
    private int page;
    private boolean extra;
    private AppItem app;

    public RequestTask(Context context, StreamParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public void setParams(List<NameValuePair> params) {
        this.formParams = params;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    public boolean isSuccessful() {
        return extra;
    }

    public void setApp(AppItem app) {
        this.app = app;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ParamMap param = (ParamMap) params[0];
        String url = param.getString("url");
        HttpClient client = NetworkUtils.createHttpClient(context);
        try {
            HttpUriRequest request;
            if ("POST".equalsIgnoreCase(param.getString("httpmethod"))) {
                HttpPost post = new HttpPost(url);
                if (formParams != null) {
                    post.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                }
                request = post;
            } else {
                request = new HttpGet(url);
            }
            HttpResponse response = client.execute(request);
            result.code = response.getStatusLine().getStatusCode();
            if (result.code == 200 && parser != null) {
                result.data = parser.parse(response.getEntity().getContent());
            }
        } catch (Exception e) {
            LogUtil.logError("RequestTask", url + " " + e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
