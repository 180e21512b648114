/*
 * Holds one user's login details as public fields and converts part of them to and from a JSON
 * string. getJsonInfo writes only account, password, learnPwd, actionLogin and loginType under the
 * KEY_ constants, and initJson reads those same five keys back. Every other field survives a round
 * trip only if code sets it again. The String constructor runs initJson directly, and getBuffer
 * renders most fields as "name = value" lines.
 */
package welvovo.util;

import org.json.simple.JSONObject;

import welvovo.land.Json;

/**
 * 
 * 用户登陆信息
 * 
 */

public class LoginInfo {
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_LEARNPWD = "learnPwd";
	public static final String KEY_ACTIONLOGIN = "actionLogin";
	public static final String KEY_LOGINTYPE = "loginType";
	/**
	 * loginType codes. LOGIN_DEFAULT stays in place until a login type is assigned or read back by
	 * initJson.
	 */
	public static final int LOGIN_DEFAULT = -1;
	public static final int LOGIN_WELVOVO = 1;
	public static final int LOGIN_SINA_WB = 2;

	// account 各登陆方式下通用，作为账号使用
	public String account;
	// wbAccount 微博登陆使用
	public String wbAccount;
	public String wbPassword;
	// userName 注册时填写的昵称 同样作为第三方登陆 的 用户名 显示
	public String userName;
	// userPhone 用户手机号
	public String userPhone = "";
	// weiboId 微博ID 微博登陆使用
	public String weiboId;
	// password 注册填写内容，同样在登陆时作为密码
	public String password;
	// mailBox 邮箱
	public String mailBox;
	// token 微博登陆使用 第三方授权
	public String token;
	// tokenSecret 微博登陆使用 对 token 的校验 授权
	public String tokenSecret;
	// userId 用户ID
	public int userId = -1;
	// 用户记住密码
	public boolean learnPwd;
	// 绑定信息
	public int isBinding = 2;
	// 执行过登陆操作
	public boolean actionLogin = false;

	public String ugcUserId;

	// 登陆方式 参考 LoginInfo.LOGIN_
	public int loginType = LOGIN_DEFAULT;

	public LoginInfo() {
	}

	public LoginInfo(String info) {
		initJson(info);
	}

	public String getBuffer() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("account = " + account + "\n");
		buffer.append("userPwd = " + password + "\n");
		buffer.append("userName = " + userName + "\n");
		buffer.append("wbAccount = " + wbAccount + "\n");
		buffer.append("weiboId = " + weiboId + "\n");
		buffer.append("token = " + token + "\n");
		buffer.append("tokenSecret = " + tokenSecret + "\n");
		buffer.append("emailBox = " + mailBox + "\n");
		buffer.append("userPhone = " + userPhone + "\n");
		buffer.append("isBinding = " + isBinding + "\n");
		buffer.append("account = " + account + "\n");
		buffer.append("loginType = " + loginType + "\n");
		buffer.append("ugcUserId = " + ugcUserId + "\n");

		return buffer.toString();
	}

	/**
	 * Built with json-simple's JSONObject, so learnPwd, actionLogin and loginType are written as
	 * JSON literals rather than quoted strings.
	 */
	public String getJsonInfo() {
		JSONObject json = new JSONObject();

		json.put(KEY_ACCOUNT, account);
		json.put(KEY_PASSWORD, password);
		json.put(KEY_LEARNPWD, learnPwd);
		json.put(KEY_ACTIONLOGIN, actionLogin);
		json.put(KEY_LOGINTYPE, loginType);

		String info = json.toJSONString();

		return info;
	}

	@SuppressWarnings("rawtypes")
	public void initJson(String info) {
		// When Json.doJSONObject gives null, no field is touched, so a fresh object keeps its
		// defaults, such as loginType -1.
		JSONObject json = Json.doJSONObject(info);

		if (json != null) {

			Object obj = json.get(KEY_ACCOUNT);
			account = Json.doString(obj);

			obj = json.get(KEY_PASSWORD);
			password = Json.doString(obj);

			obj = json.get(KEY_LEARNPWD);
			learnPwd = Json.doBoolean(obj);
			
			obj = json.get(KEY_ACTIONLOGIN);
			actionLogin = Json.doBoolean(obj);
			
			obj = json.get(KEY_LOGINTYPE);
			// Unlike the other reads, this one passes LOGIN_WELVOVO to Json.doInt alongside the
			// stored value.
			loginType = Json.doInt(obj,LOGIN_WELVOVO);

		}
	}

}
