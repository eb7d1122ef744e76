/*
 * Keeps the login token in one eagerly created Session and persists it through SharedPreferences.
 * setToken and getToken go through SharedPreferencesUtil under TOKEN_KEY, and getToken reloads the
 * stored value whenever the field is null. login and logout also touch the "session" preference
 * file directly.
 */
package cn.draletix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.draletix.activity.BaseApplication;

public class Session {

	public static final String USER_STATUS = "login_status";
	public static final String TOKEN_KEY = "current_login_token";
	public static final String SESSION_PREFERENCE_NAME = "session";

	private String sessionId;
	private String token;
	
	private static Session instance = new Session();

	private Session() {

	}

	public static synchronized Session getInstance() {
		return instance;
	}

	/**
	 * A null id is ignored; otherwise the id is stored as both sessionId and token, and is also
	 * written under USER_STATUS.
	 */
	public void login(String session_id) {
		if (session_id != null) {
			sessionId = session_id;
			this.setToken(session_id);
			SharedPreferences prop = getSharedPreferences();
			SharedPreferences.Editor editor = prop.edit();
			editor.putString(USER_STATUS, this.sessionId);
			editor.commit();
		}
	}

	/**
	 * Like login, this reaches getSharedPreferences without a null check, so
	 * BaseApplication.getInstance() must be non-null.
	 */
	public void logout() {
		this.token=null;
		SharedPreferences prop = getSharedPreferences();
		SharedPreferences.Editor editor = prop.edit();
		editor.remove(Session.TOKEN_KEY);// 清空本地token
		editor.commit();
	}


	public void setToken(String session) {
		if (session != null) {
			this.token = session;
			if (BaseApplication.getInstance() != null ) {
				SharedPreferencesUtil.saveStringData(BaseApplication.getInstance(), TOKEN_KEY, session);
			}
		}
	}

	public String getToken() {
		if (token == null) {
			if (BaseApplication.getInstance() != null) {
				token = SharedPreferencesUtil.getStringData(BaseApplication.getInstance(), TOKEN_KEY, null);
			}
		}
		return token;
	}
	/**
	 * Clears the cached token but writes the given argument, not null, under TOKEN_KEY, so the
	 * next getToken reloads that value.
	 */
	public void cleanToken(String token){
		this.token=null;
		if(BaseApplication.getInstance()!=null){
			SharedPreferencesUtil.saveStringData(BaseApplication.getInstance(), TOKEN_KEY, token);
		}
	}
	
	public SharedPreferences getSharedPreferences() {
		return BaseApplication.getInstance().getSharedPreferences(SESSION_PREFERENCE_NAME,Context.MODE_PRIVATE);
	}
}
