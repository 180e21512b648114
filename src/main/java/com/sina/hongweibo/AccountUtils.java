/*
 * Keeps the list of saved login accounts. The helpers reorder and search an in-memory list, while
 * the load and save methods move it to and from table 8 of WeiboDbHelper, and the legacy readers
 * load older entries from the "accounts" SharedPreferences file. saveAccounts wipes the table and
 * writes every entry, passing credential fields through DesEncrypt2.getEncString.
 * getRecentAccounts reads back at most five rows and passes the same fields through getDesString.
 * The reorder and save methods are static synchronized, so they share the class lock and never run
 * at the same time.
 */
package com.sina.hongweibo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.hongweibo.datasource.WeiboDbHelper;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.weibo.security.DesEncrypt;
import com.sina.weibo.security.DesEncrypt2;

import java.util.ArrayList;
import java.util.List;

public class AccountUtils {
	/**
	 * Removes every entry whose username equals snapshot's, then inserts snapshot at index 0, so
	 * it appears once and first. Example: [a, b, a] with snapshot a gives indexes [0, 2]; removing
	 * index 2 then index 0 leaves [b], and the result is [a, b]. A null snapshot skips the removal
	 * and is still inserted at index 0.
	 */
	public static synchronized void putAccountFirst(List<AccountInfo> accounts, AccountInfo snapshot) {
		if (snapshot != null && accounts.size() > 0) {
			List<Integer> indexes = new ArrayList<Integer>();
			for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).username.equals(snapshot.username)) {
					indexes.add(i);
				}
			}
			if (indexes.size() == accounts.size()) {
				accounts.clear();
			} else if (indexes.size() > 0) {
				// Removal runs from the highest index down so the earlier indexes stay valid.
				// intValue() selects remove(int) rather than remove(Object).
				for (int k = indexes.size() - 1; k >= 0; k--) {
					accounts.remove(indexes.get(k).intValue());
				}
			}
		}
		
		accounts.add(0, snapshot);
	}
	
	/**
	 * Uses the same duplicate removal as putAccountFirst, but appends snapshot at the end instead.
	 */
	public static synchronized void putAccountLast(List<AccountInfo> accounts, AccountInfo snapshot) {
		if (snapshot != null && accounts.size() > 0) {
			List<Integer> indexes = new ArrayList<Integer>();
			for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).username.equals(snapshot.username)) {
					indexes.add(i);
				}
			}
			if (indexes.size() == accounts.size()) {
				accounts.clear();
			} else if (indexes.size() > 0) {
				for (int k = indexes.size() - 1; k >= 0; k--) {
					accounts.remove(indexes.get(k).intValue());
				}
			}
		}
		
		accounts.add(snapshot);
	}
	
	/**
	 * Returns a new AccountInfo built field by field from the first entry whose username equals
	 * the argument, so changing the result leaves the list untouched. A null or empty list,
	 * entries with a null username, a null argument or no match all give null.
	 */
	public static AccountInfo findAccount(List<AccountInfo> accounts, String username) {
		if (accounts != null && accounts.size() >= 1) {
			for (AccountInfo snapshot : accounts) {
				if (snapshot.username != null && snapshot.username.equals(username)) {
					AccountInfo account = new AccountInfo();
					account.uid = snapshot.uid;
					account.gsid = snapshot.gsid;
					account.username = snapshot.username;
					account.password = snapshot.password;
					account.nick = snapshot.nick;
					
					account.setOauthToken(snapshot.getOauthToken());
					account.setOauthTokenSecret(snapshot.getOauthTokenSecret());
					account.setOauth2AccessToken(snapshot.getOauth2AccessToken());
					account.setOauth2Expires(snapshot.getOauth2Expires());
					account.setOauth2IssuedAt(snapshot.getOauth2IssuedAt());
					
					return account;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the position of the first entry whose username equals id, with a null id matching a
	 * null username. It returns -1 when the list is null, empty or has no match.
	 */
	public static int indexOfAccount(List<AccountInfo> accounts, String id) {
		int idx = -1;
		
		if (accounts != null && accounts.size() >= 1) {
			for (AccountInfo account : accounts) {
				// Incremented before the test, so the first entry reports 0.
				idx++;
				if ((account.username == null && id == null) || (account.username != null && account.username.equals(id))) {
					return idx;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Reads all rows of table 8 and turns at most the first five into fresh AccountInfo objects. A
	 * null or empty query result is returned as it is, so callers may receive null. Null columns
	 * become empty strings before use. gsid, password and the three tokens go through
	 * getDesString, matching the fields saveAccounts passes through getEncString.
	 */
	public static List<AccountInfo> getRecentAccounts(Context context) {
		DesEncrypt2 decrypter = new DesEncrypt2();
		WeiboDbHelper helper = WeiboDbHelper.getInstance(context, null);
		
		@SuppressWarnings("unchecked")
		List<AccountInfo> allAccounts = (List<AccountInfo>)helper.queryRows(8, null, null);
		if (allAccounts == null || allAccounts.size() < 1) {
			return allAccounts;
		}
		
		int length = allAccounts.size();
		// Example: 8 stored rows give 5 results, while 3 rows give 3.
		if (length > 5) {
			length = 5;
		}
		
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		for (int i = 0; i < length; i++) {
			AccountInfo snapshot = allAccounts.get(i);
			
			AccountInfo account = new AccountInfo();
			account.uid = snapshot.uid == null ? "" : snapshot.uid;
			account.gsid = decrypter.getDesString(snapshot.gsid == null ? "" : snapshot.gsid);
			account.username = snapshot.username == null ? "" : snapshot.username;
			account.password = decrypter.getDesString(snapshot.password == null ? "" : snapshot.password);
			account.nick = snapshot.nick == null ? "" : snapshot.nick;
			
			account.setOauthToken(decrypter.getDesString(snapshot.getOauthToken() == null ? "" : snapshot.getOauthToken()));
			account.setOauthTokenSecret(decrypter.getDesString(snapshot.getOauthTokenSecret() == null ? "" : snapshot.getOauthTokenSecret()));
			account.setOauth2AccessToken(decrypter.getDesString(snapshot.getOauth2AccessToken() == null ? "" : snapshot.getOauth2AccessToken()));
			account.setOauth2Expires(snapshot.getOauth2Expires() == null ? "" : snapshot.getOauth2Expires());
			account.setOauth2IssuedAt(snapshot.getOauth2IssuedAt() == null ? "" : snapshot.getOauth2IssuedAt());
			
			accounts.add(account);
		}
		
		return accounts;
	}
	
	/**
	 * Does the same read as getRecentAccounts, except that oauthToken and oauthTokenSecret are
	 * copied as stored without getDesString, and the three OAuth2 fields are not set on the
	 * results.
	 */
	public static List<AccountInfo> getRecentAccountsRaw(Context context) {
		DesEncrypt2 decrypter = new DesEncrypt2();
		WeiboDbHelper helper = WeiboDbHelper.getInstance(context, null);
		
		@SuppressWarnings("unchecked")
		List<AccountInfo> allAccounts = (List<AccountInfo>)helper.queryRows(8, null, null);
		if (allAccounts == null || allAccounts.size() < 1) {
			return allAccounts;
		}
		
		int length = allAccounts.size();
		if (length > 5) {
			length = 5;
		}
		
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		for (int i = 0; i < length; i++) {
			AccountInfo snapshot = allAccounts.get(i);
			
			AccountInfo account = new AccountInfo();
			account.uid = snapshot.uid == null ? "" : snapshot.uid;
			account.gsid = decrypter.getDesString(snapshot.gsid == null ? "" : snapshot.gsid);
			account.username = snapshot.username == null ? "" : snapshot.username;
			account.password = decrypter.getDesString(snapshot.password == null ? "" : snapshot.password);
			account.nick = snapshot.nick == null ? "" : snapshot.nick;
			
			account.setOauthToken(snapshot.getOauthToken() == null ? "" : snapshot.getOauthToken());
			account.setOauthTokenSecret(snapshot.getOauthTokenSecret() == null ? "" : snapshot.getOauthTokenSecret());
			
			accounts.add(account);
		}
		
		return accounts;
	}
	
	/**
	 * Reads up to five slots from the "accounts" preferences file (mode 0, private), using keys
	 * suffixed 0 to 4 such as username0 and password0. Missing keys read as empty strings, and the
	 * kept slots are returned in slot order.
	 */
	public static List<AccountInfo> readLegacyAccounts(Context context) {
		DesEncrypt2 decrypter = new DesEncrypt2();
		SharedPreferences prefs = context.getSharedPreferences("accounts", 0);
		
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
	    for (int i = 0; i < 5; i++)
	    {
	        String username = prefs.getString("username" + i, "");
	        String pass = prefs.getString("password" + i, "");
	        // An empty password becomes null while an empty gsid stays ""; non-empty values go
	        // through getDesString.
	        if (TextUtils.isEmpty(pass))
	        {
	            pass = null;
	        }
	        else
	        {
	            pass = decrypter.getDesString(pass);
	        }
	        String nick = prefs.getString("nickname" + i, "");
	        
	        String gsid = prefs.getString("gsid" + i, "");
	        if (TextUtils.isEmpty(gsid))
	        {
	            gsid = "";
	        }
	        else
	        {
	            gsid = decrypter.getDesString(gsid);
	        }
	        
	        String uid = prefs.getString("uid" + i, "");
	        
	        // A slot is kept only if it has a username or a gsid, so slots holding only a nickname
	        // or uid are dropped.
	        if (username.length() > 0 || gsid.length() > 0)
	        {
	        	AccountInfo account = new AccountInfo();
	            account.username = username;
	            account.password = pass;
	            account.nick = nick;
	            account.gsid = gsid;
	            account.uid = uid;
	            accounts.add(account);
	        }
	    }
	    
	    return accounts;
	}
	
	/**
	 * Identical to readLegacyAccounts except that values go through the DesEncrypt class instead
	 * of DesEncrypt2.
	 */
	public static List<AccountInfo> readLegacyAccountsOld(Context context) {
		DesEncrypt decrypter = new DesEncrypt();
		SharedPreferences prefs = context.getSharedPreferences("accounts", 0);
		
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
	    for (int i = 0; i < 5; i++)
	    {
	        String username = prefs.getString("username" + i, "");
	        String pass = prefs.getString("password" + i, "");
	        if (TextUtils.isEmpty(pass))
	        {
	            pass = null;
	        }
	        else
	        {
	            pass = decrypter.getDesString(pass);
	        }
	        String nick = prefs.getString("nickname" + i, "");
	        
	        String gsid = prefs.getString("gsid" + i, "");
	        if (TextUtils.isEmpty(gsid))
	        {
	            gsid = "";
	        }
	        else
	        {
	            gsid = decrypter.getDesString(gsid);
	        }
	        
	        String uid = prefs.getString("uid" + i, "");
	        
	        if (username.length() > 0 || gsid.length() > 0)
	        {
	        	AccountInfo account = new AccountInfo();
	            account.username = username;
	            account.password = pass;
	            account.nick = nick;
	            account.gsid = gsid;
	            account.uid = uid;
	            accounts.add(account);
	        }
	    }
	    
	    return accounts;
	}
	
	/**
	 * Replaces the stored accounts with the given list: all rows of table 8 are cleared, then one
	 * row per entry is inserted in list order. No count limit applies here, though
	 * getRecentAccounts reads back only the first five.
	 */
	public static synchronized void saveAccounts(Context context, List<AccountInfo> accounts) {
		if (accounts == null) {
			return;
		}
		
		// Works on a copy, so later changes to the caller's list do not affect the rows written.
		accounts = new ArrayList<AccountInfo>(accounts);
		// An empty list returns here, before deleteAccounts runs, so the existing rows are kept
		// rather than wiped.
		if (accounts.size() < 1) {
			return;
		}
		
	    WeiboDbHelper helper = WeiboDbHelper.getInstance(context, null);
	    deleteAccounts(context);
	    
	    DesEncrypt2 encrypter = new DesEncrypt2();
	    
	    ContentValues[] values = new ContentValues[accounts.size()];
	    for (int i = 0, n = values.length; i < n; i++) {
	    	ContentValues value = new ContentValues();
	    	// Nulls are stored as empty strings. password and nick go to the userpass and usernick
	    	// columns, and gsid, password and the three tokens pass through getEncString.
	    	value.put("uid", (accounts.get(i).uid == null) ? "" : accounts.get(i).uid);
	        value.put("gsid", encrypter.getEncString((accounts.get(i).gsid == null) ? "" : accounts.get(i).gsid));
	        value.put("username", (accounts.get(i).username == null) ? "" : accounts.get(i).username);
	        value.put("userpass", encrypter.getEncString((accounts.get(i).password == null) ? "" : accounts.get(i).password));
	        value.put("usernick", (accounts.get(i).nick == null) ? "" : accounts.get(i).nick);
	        value.put("oauth_token", encrypter.getEncString((accounts.get(i).getOauthToken() == null) ? "" : accounts.get(i).getOauthToken()));
	        value.put("oauth_token_secret", encrypter.getEncString((accounts.get(i).getOauthTokenSecret() == null) ? "" : accounts.get(i).getOauthTokenSecret()));
	        value.put("oauth2_access_token", encrypter.getEncString((accounts.get(i).getOauth2AccessToken() == null) ? "" : accounts.get(i).getOauth2AccessToken()));
	        value.put("oauth2_expires", (accounts.get(i).getOauth2Expires() == null) ? "" : accounts.get(i).getOauth2Expires());
	        value.put("oauth2_issued_at", (accounts.get(i).getOauth2IssuedAt() == null) ? "" : accounts.get(i).getOauth2IssuedAt());
	        values[i] = value;
	    }
	    
	    helper.insertRows(values, 8, null, null);
	}
	
	/**
	 * Clears table 8 and returns the result reported by clearTable.
	 */
	public static boolean deleteAccounts(Context context) {
		WeiboDbHelper helper = WeiboDbHelper.getInstance(context, null);
		return helper.clearTable(8, null);
	}
}
