/*
 * Holds the user's id, name, password and phone as static caches over a data.xml properties file,
 * with the same lazy read and write-then-cache behaviour as TempData. Each getter decodes its key
 * with Des3 only while its field still holds 0 or an empty string; each setter writes the encoded
 * value and then updates the field whatever the write's outcome.
 */
package com.priteto.pupu.datas;

import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.PropertiesConfig;

public class UserInfo {
	
	/**
	 * Built with the same expression as TempData.propertyPath, so both classes read and write the
	 * same file.
	 */
	final static String propertyPath = ConfigData.getDBUrl1() + "data.xml";
	
	private static int userId = 0;//用户ID
	private static String userName = "";//用户名
	private static String userPwd = "";//用户密码
	private static String userTel = "";//用户电话

	public static int userId() {
		// A failed read also returns 0, so callers cannot tell a missing id from one that failed
		// to decode or parse.
		if(userId==0){
			try {
				userId=Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userId").toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userId;
	}
	
	/**
	 * Saving 0 leaves the field at its sentinel, and the next userId() call goes back to the file.
	 */
	public static void userId(int values) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("userId", Des3.encode(values+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserInfo.userId = values;
	}
	public static String userName() {
		if(userName.equals("")){
			try {
				userName=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userName").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userName;
	}
	
	public static void userName(String userName) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("userName", Des3.encode(userName+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserInfo.userName = userName;
	}	

	/**
	 * An empty saved password looks the same as one never saved, and both trigger a file read on
	 * each call.
	 */
	public static String userPwd() {
		if(userPwd.equals("")){
			try {
				userPwd=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userPwd").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userPwd;
	}
	
	public static void userPwd(String userPwd) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("userPwd", Des3.encode(userPwd+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserInfo.userPwd = userPwd;
	}

	public static String userTel() {
		if(userTel.equals("")){
			try {
				userTel=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userTel").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userTel;
	}
	
	/**
	 * The field is updated after the write attempt, so the in-memory phone number can differ from
	 * the file if writing threw.
	 */
	public static void userTel(String userTel) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("userTel", Des3.encode(userTel+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserInfo.userTel = userTel;
	}
}
