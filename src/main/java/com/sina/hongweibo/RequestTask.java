/*
 * Background request used by TaskRunner: its type code picks one BusinessFacade call, made with
 * param as the key, and the outcome goes to EditActivity's topicHelper. The result array holds the
 * call's data at index 0, param at index 1 and the type at index 2. When a network, request or
 * server exception is caught, only the type is set, so handleResults receives null data and a null
 * key. Type 2007 merges two mention requests into up to three users, removing duplicates.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.business.UserInfoCache;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.ArrayList;
import java.util.List;

class RequestTask extends AsyncTask<String, Integer, Object[]> {

    final TaskRunner owner;
    final int type;
    final String param;

    RequestTask(TaskRunner owner, int type, String param) {
        super();
        this.owner = owner;
        this.type = type;
        this.param = param;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object[] doInBackground(String... params) {
        return runRequest(params);
    }

    protected Object[] runRequest(String... params) {

        BusinessFacade facade = BusinessFacade.getInstance(owner.activity);
        // Three slots for data, key and type; the first two stay null for an unknown type or a
        // failed call.
        Object[] result = new Object[3];
        try {
            // Type dispatch: 2003 calls loadPhotos, 2002 loadFavorites, 2005 loadMentions, 2007
            // both mention calls, 2006 loadNewMentions and 2004 searchUsers.
            if (2003 == type) {
                // Requests twice Constants.listPageSize entries, with both leading numeric
                // arguments set to 0.
                Object[] data = facade.loadPhotos(owner.activity,
                        AppState.currentConfig,
                        0,
                        0,
                        Constants.listPageSize * 2,
                        param);

                result[0] = data;
                result[1] = param;
            }
            else if (2002 == type) {
                Object[] data = facade.loadFavorites(owner.activity,
                        AppState.currentConfig,
                        3,
                        param);
                result[0] = data;
                result[1] = param;
            }
            else if (2005 == type) {
                Object[] data = facade.loadMentions(owner.activity,
                        AppState.currentConfig,
                        3,
                        param);
                result[0] = data;
                result[1] = param;
            }
            else if (2007 == type) {
                // 合并两次请求的结果，按名称去重，最多补足3项
                Object[] data0 = facade.loadMentions(owner.activity,
                        AppState.currentConfig,
                        3,
                        param);
                // totalCount is the room left for users from the second call. If the first list
                // holds 1 user, 3 - 1 = 2 more may be added; with no first list it stays 3. With 3
                // or more users it is 0 or less, and the loop below adds nothing.
                int totalCount = 3;
                if (data0 != null && data0[0] != null) {
                    totalCount = 3 - ((XmlInfoList2) data0[0]).infos.size();
                }
                Object[] data1 = facade.loadNewMentions(owner.activity,
                        AppState.currentConfig,
                        3,
                        param);

                XmlInfoList2 list = new XmlInfoList2();
                List statuses = new ArrayList();

                if (data0 != null) {
                    if (data0[0] != null) {
                        list.infos.addAll(((XmlInfoList2) data0[0]).infos);
                    }
                    if (data0[1] != null) {
                        statuses.addAll((List) data0[1]);
                    }
                }

                // The second list is used only when users and statuses are both present and have
                // equal length, because they are added in pairs by index.
                if (data1 != null && data1[0] != null && data1[1] != null
                        && ((XmlInfoList2) data1[0]).infos.size() == ((List) data1[1]).size()) {
                    int mBlogCount = ((XmlInfoList2) data1[0]).infos.size();
                    int loopCount = 0;
                    // i and loopCount advance together, so the loop stops after totalCount
                    // candidates or at the end of the second list, and a skipped duplicate still
                    // uses up a slot. With totalCount 2 and a second list A, B, C where A is
                    // already present, A is skipped, B is added, and the loop ends.
                    for (int i = 0; i < totalCount && loopCount < mBlogCount; ++i, ++loopCount) {
                        boolean isContain = false;
                        // Duplicates are matched by screenName against the first list and any
                        // users already added from the second.
                        for (Object item : list.infos) {
                            if (((UserInfo) item).screenName
                                    .equals(((UserInfo) ((XmlInfoList2) data1[0]).infos.get(i)).screenName)) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            list.infos.add(((XmlInfoList2) data1[0]).infos.get(i));
                            statuses.add(((List) data1[1]).get(i));
                        }
                    }
                }
                // Wrapped in the same users-then-statuses layout that was read from loadMentions
                // above.
                result[0] = new Object[] { list, statuses };
                result[1] = param;
            }
            else if (2006 == type) {
                // Requests UserInfoCache.maxEntries entries instead of 3.
                Object[] data = facade.loadNewMentions(owner.activity,
                        AppState.currentConfig,
                        UserInfoCache.maxEntries,
                        param);
                result[0] = data;
                result[1] = param;
            }
            else if (2004 == type) {
                Object[] data = facade.searchUsers(owner.activity,
                        AppState.currentConfig,
                        param);

                result[0] = data;
                result[1] = param;
            }
            // Set after the dispatch, so an unknown type still returns its type with null data.
            result[2] = type;
        }
        catch (NetworkException e) {
            AppUtils.logException(e);
            result[2] = type;
        }
        catch (RequestException e) {
            AppUtils.logException(e);
            result[2] = type;
        }
        catch (ServerException e) {
            AppUtils.logException(e);
            result[2] = type;
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    protected void reportProgress(Integer... values) {
    }

    @Override
    protected void onPostExecute(Object[] result) {
        deliverResult(result);
    }

    protected void deliverResult(Object[] result) {
        if (result != null) {
            // On a failed call the key and data are null here and are passed on unchanged.
            String key = (String) result[1];

            Object[] data = (Object[]) result[0];

            owner.activity.topicHelper.handleResults((Integer) result[2], data, key);
        }
    }
}
