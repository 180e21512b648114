/*
 * Base of the group commands. executeCommand sends the JSON from buildParams for
 * AppState.currentConfig, wraps the returned list in a GroupListXml and passes it to
 * handleResponse. The protected helpers serve subclasses: updateGroupList swaps the stored group
 * list, loadGroupList reads member entries, and updateGroups writes them back. groupId and
 * groupName are set by subclass constructors and read when params are built.
 */
package com.sina.hongweibo.group;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.GroupDataSource;
import com.sina.hongweibo.datasource.UserInfoUpdateDataSource;
import com.sina.hongweibo.model.GroupListResult;
import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.net.NetEngineFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 提供了一些辅助方法的抽象类。
 * 
 *
 */
public abstract class GroupCommand {

	protected Context context;
	
	protected String groupId;
	protected String groupName;
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String newName) {
		groupName = newName;
	}

	public GroupCommand(Context c) {
		context = c;
	}
	
	/**
	 * 发起请求，处理结果。
	 * 
	 * 返回执行结果。
	 * 
	 */
	public GroupListXml executeCommand() {
		GroupListXml group;
		try {
			// A JSONException, including one rethrown unchecked from a subclass's buildParams,
			// yields a null return and skips handleResponse. The boolean from handleResponse is
			// discarded.
			group = new GroupListXml(sendRequest().toList());
			// 处理结果
			handleResponse(group);
		} catch (JSONException e) {
			group = null;
		}
		return group;
	}

	private GroupListResult sendRequest() {
		return NetEngineFactory.getInstance().fetchGroupListResult(AppState.currentConfig, buildParams().toString());
	}

	/**
	 * 生成请求json参数。
	 */
	protected abstract JSONArray buildParams();
	
	/**
	 * 处理结果。
	 */
	protected abstract boolean handleResponse(GroupListXml response);
	
	/**
	 * Only composite commands accept children; the others throw IllegalAccessException.
	 */
	public GroupCommand addSubCommand(GroupCommand grpCmd) throws IllegalAccessException {
		// sneakyThrow makes this throw IllegalAccessException without the call site needing a
		// catch.
		throw sneakyThrow(new IllegalAccessException("This Command doesn't have a list field"));
	}
	
	public List filterList(List list) {
		// Null means the command has no users to rewrite, and CompositeGroupCommand skips it.
		return null;
	}
	
	protected boolean updateGroupList(Context context, GroupListXml group) {
		DataParams _del_params = new DataParams();
		_del_params.put("user", AppState.currentConfig);
		_del_params.put("context", context);
		GroupDataSource groupSource = new GroupDataSource();
		// The old list is deleted first so the store ends up holding only the server's list. Only
		// the update's result is returned, and the deletion's result is ignored.
		groupSource.deleteGroupList(_del_params);

		DataParams _params = new DataParams();
		_params.put("user", AppState.currentConfig);
		_params.put("context", context);
		_params.put("grouplist_value", group);
		return groupSource.updateGroupList(_params);
	}

	protected boolean updateGroups(Context context, List updaters) {
		boolean isSuccess = false;
		if (updaters != null) {
			// One DataParams is reused, so "update_list" is overwritten on each pass before
			// updateList runs.
			DataParams params = new DataParams();
			for (UserEntry updater : (List<UserEntry>) updaters) {
				params.put("user", AppState.currentConfig);
				params.put("context", context);
				params.put("update_list", updater);
				UserInfoUpdateDataSource source = new UserInfoUpdateDataSource();
				source.updateList(params);
			}
			// True whenever the list is non-null, even when empty, whatever updateList did.
			isSuccess = true;
		}
		return isSuccess;
	}

	protected List loadGroupList(Context context) {
		DataParams params = new DataParams();
		params.put("user", AppState.currentConfig);
		params.put("context", this.context);
		UserInfoUpdateDataSource source = new UserInfoUpdateDataSource();
		return source.loadUpdates(params).users;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, so checked exceptions need no
		// declaration. The erased cast throws the original object unchanged. The RuntimeException
		// return type lets callers write throw sneakyThrow(e) in place of a return.
		throw (T) thrown;
	}
}
