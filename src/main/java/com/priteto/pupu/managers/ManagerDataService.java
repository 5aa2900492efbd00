package com.priteto.pupu.managers;

import android.content.Context;

import com.jalreza.frameworks.utils.WSUtils;
import com.priteto.pupu.datas.ConfigData;

import java.util.HashMap;

/* 数据服务类 */
public class ManagerDataService {

	/**
	 * 用户登录
	 * 
	 * @Title: Userlogin
	 * @param Username
	 *            用户名(手机号)
	 * @param UserPW
	 *            密码
	 * @param MID
	 *            科目ID
	 * @param FromType
	 *            注册来源
	 * @return Object
	 */
	public static Object Userlogin(Context c, String Username, String UserPW, String MID, String FromType) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Username", Username);
		params.put("UserPW", UserPW);
		params.put("MID", MID);
		params.put("FromType", FromType);
		String methodName = "Userlogin";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 用户注册
	 * 
	 * @Title:UserReg
	 * @param Username
	 *            用户名(手机号)
	 * @param UserPW
	 *            密码
	 * @param UserPhone
	 *            手机号
	 * @param UserMail
	 *            邮箱
	 * @param UserQQ
	 *            QQ
	 * @param UserNickname
	 *            用户昵称
	 * @param FromType
	 *            注册来源
	 * @return Object
	 */
	public static Object UserReg(Context c, String Username, String UserPW, String UserPhone, String UserMail, String UserQQ,
			String UserNickname, String FromType) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Username", Username);
		params.put("UserPW", UserPW);
		params.put("UserPhone", UserPhone);
		params.put("UserMail", UserMail);
		params.put("UserQQ", UserQQ);
		params.put("UserNickname", UserNickname);
		params.put("FromType", FromType);
		String methodName = "UserReg";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取用户信息
	 * 
	 * @Title:GetUserInfo
	 * @param UserID
	 *            用户ID
	 * @return Object
	 */
	public static Object GetUserInfo(Context c, String UserID) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		String methodName = "GetUserInfo";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改密码
	 * 
	 * @Title:ModifyPW
	 * @param UserID
	 *            用户ID
	 * @param UserNewPW
	 *            新密码
	 * @return Object
	 */
	public static Object ModifyPW(Context c, String UserID, String UserNewPW) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserNewPW", UserNewPW);
		String methodName = "ModifyPW";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 重置密码
	 * 
	 * @Title:ReSetPW
	 * @param UserPhone
	 *            用户手机
	 * @param UserNewPW
	 *            新密码
	 * @return Object
	 */
	public static Object ReSetPW(Context c, String UserPhone, String UserNewPW) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserPhone", UserPhone);
		params.put("UserNewPW", UserNewPW);
		String methodName = "ReSetPW";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改昵称
	 * 
	 * @Title:ModifyNickname
	 * @param UserID
	 *            用户ID
	 * @param UserNickname
	 *            新昵称
	 * @return Object
	 */
	public static Object ModifyNickname(Context c, String UserID, String UserNickname) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserNickname", UserNickname);
		String methodName = "ModifyNickname";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改手机
	 * 
	 * @Title:ModifyPhone
	 * @param UserID
	 *            用户ID
	 * @param UserPhone
	 *            新手机
	 * @return Object
	 */
	public static Object ModifyPhone(Context c, String UserID, String UserPhone) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserPhone", UserPhone);
		String methodName = "ModifyPhone";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改QQ
	 * 
	 * @Title:ModifyQQ
	 * @param UserID
	 *            用户ID
	 * @param UserQQ
	 *            新QQ
	 * @return Object
	 */
	public static Object ModifyQQ(Context c, String UserID, String UserQQ) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserQQ", UserQQ);
		String methodName = "ModifyQQ";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改邮箱
	 * 
	 * @Title:ModifyMail
	 * @param UserID
	 *            用户ID
	 * @param UserMail
	 *            新邮箱
	 * @return Object
	 */
	public static Object ModifyMail(Context c, String UserID, String UserMail) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserMail", UserMail);
		String methodName = "ModifyMail";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改性别
	 * 
	 * @Title:ModifySex
	 * @param UserID
	 *            用户ID
	 * @param UserSex
	 *            新性别
	 * @return Object
	 */
	public static Object ModifySex(Context c, String UserID, String UserSex) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserSex", UserSex);
		String methodName = "ModifySex";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 修改地区
	 * 
	 * @Title:ModifyDistrict
	 * @param UserID
	 *            用户ID
	 * @param UserDistrict
	 *            地区
	 * @return Object
	 */
	public static Object ModifyDistrict(Context c, String UserID, String UserDistrict) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("UserDistrict", UserDistrict);
		String methodName = "ModifyDistrict";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取支付记录
	 * 
	 * @Title: GetPayRec
	 * @param UserID
	 *            用户ID
	 * @param mid
	 *            科目编号
	 * @return Object
	 */
	public static Object GetPayRec(Context c, String UserID, String mid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("mid", mid);
		String methodName = "GetPayRec";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取消息列表
	 * 
	 * @Title: GetNotice
	 * @param UserID
	 *            用户ID
	 * @param MID
	 *            科目编号
	 * @return Object
	 */
	public static Object GetNotice(Context c, String UserID, String MID) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("MID", MID);
		String methodName = "GetNotice";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取收藏
	 * 
	 * @Title: GetCollection
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param Cid
	 *            章ID
	 * @param Sid
	 *            节ID
	 * @param Tid
	 *            题ID
	 * @return Object
	 */
	public static Object GetCollection(Context c, String UserID, String Mid, String Cid, String Sid, String Tid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Cid", Cid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		String methodName = "GetCollection";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取收藏列表
	 * 
	 * @Title: GetCollectionList
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param mtime
	 *            同步时间
	 * @return Object
	 */

	public static Object GetCollectionList(Context c, String UserID, String Mid, String mtime) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("mtime", mtime);
		String methodName = "GetCollectionList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 科目0接口
	 * 
	 * @Title: GetSubject0List
	 * @return Object
	 */
	public static Object GetSubject0List(Context c) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetSubject0List";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 顺序练习章列表
	 * 
	 * @Title: GetSubjectExerChapterList
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param EQtype
	 *            练习类型
	 * @return Object
	 */
	public static Object GetSubjectExerChapterList(Context c, String UserID, String Mid, String EQtype) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("EQtype", EQtype);
		String methodName = "GetSubjectExerChapterList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 考试模拟
	 * 
	 * @Title: GetSubjectExamList
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param EQtype
	 *            练习类型
	 * @return Object
	 */
	public static Object GetSubjectExamList(Context c, String UserID, String Mid, String EQtype) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("EQtype", EQtype);
		String methodName = "GetSubjectExamList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 顺序练习
	 * 
	 * @Title: GetExerList
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param EQtype
	 * @param chapterID
	 * @param Recharge
	 * @return Object
	 */
	public static Object GetExerList(Context c, String UserID, String Mid, String Sid, String EQtype, String chapterID, String Recharge) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("EQtype", EQtype);
		params.put("chapterID", chapterID);
		params.put("Recharge", Recharge);
		String methodName = "GetExerList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 顺序练习
	 * 
	 * @Title: GetExer
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param Ttypeid
	 * @param Tid
	 * @param EQtype
	 * @param Recharge
	 * @return Object
	 */
	public static Object GetExer(Context c, String UserID, String Mid, String Sid, String Ttypeid, String Tid, String EQtype, String Recharge) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("Ttypeid", Ttypeid);
		params.put("Tid", Tid);
		params.put("EQtype", EQtype);
		params.put("Recharge", Recharge);
		String methodName = "GetExer";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 软件更新接口
	 * 
	 * @Title: GetSoftVer
	 * @param UserID
	 * @param oldSver
	 * @param Stype
	 * @return Object
	 */
	public static Object GetSoftVer(Context c, String UserID, String oldSver, String Stype) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("oldSver", oldSver);
		params.put("Stype", Stype);
		String methodName = "GetSoftVer";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 收藏和取消
	 * 
	 * @Title: PostCollection1
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param Cid
	 *            章ID
	 * @param Sid
	 *            节ID
	 * @param Tid
	 *            题ID
	 * @param IFC
	 * @return Object
	 */
	public static Object PostCollection1(Context c, String UserID, String Mid, String Cid, String Sid, String Tid, Boolean IFC) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Cid", Cid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		params.put("IFC", IFC);
		String methodName = "PostCollection";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 收藏和取消
	 * 
	 * @Title: PostCollection
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param Cid
	 *            章ID
	 * @param Sid
	 * @param Tid
	 * @param IFC
	 * @param typeid
	 * @return Object
	 */
	public static Object PostCollection(Context c, String UserID, String Mid, String Cid, String Sid, String Tid, Boolean IFC, String typeid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Cid", Cid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		params.put("IFC", IFC);
		params.put("typeid", typeid);
		String methodName = "PostCollection";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 试题勘误
	 * 
	 * @Title: PostProposal
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param Tid
	 * @param content
	 * @param typeid
	 * @return Object
	 */
	public static Object PostProposal(Context c, String UserID, String Mid, String Sid, String Tid, String content, String typeid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		params.put("typeid", typeid);
		params.put("content", content);
		String methodName = "PostProposal";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 提交笔记
	 * 
	 * @Title: PostNotes
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param Tid
	 * @param notes
	 * @param typeid
	 * @return Object
	 */
	public static Object PostNotes(Context c, String UserID, String Mid, String Sid, String Tid, String notes, String typeid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		params.put("notes", notes);
		params.put("typeid", typeid);
		String methodName = "PostNotes";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 笔记列表获取
	 * 
	 * @Title: GetNotes
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param Tid
	 * @param typeid
	 * @return Object
	 */
	public static Object GetNotes(Context c, String UserID, String Mid, String Sid, String Tid, String typeid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		params.put("typeid", typeid);
		String methodName = "GetNotes";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 重做错题集
	 * 
	 * @Title: PostRedoWrongList
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param mlist
	 *            重做错的答案集
	 * @return Object
	 */
	public static Object PostRedoWrongList(Context c, String UserID, String Mid, String mlist) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("mlist", mlist);
		String methodName = "PostRedoWrongList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 重做错题一道
	 * 
	 * @Title: PostRedoWrong
	 * @param UserID
	 * @param Mid
	 * @param Cid
	 * @param Sid
	 * @param Tid
	 * @param Uanswer
	 * @param ISR
	 * @param TYPEid
	 * @return Object
	 */
	public static Object PostRedoWrong(Context c, String UserID, String Mid, String Cid, String Sid, String Tid, String Uanswer,
			Boolean ISR, String TYPEid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Cid", Cid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		params.put("Uanswer", Uanswer);
		params.put("ISR", ISR);
		params.put("TYPEid", TYPEid);
		String methodName = "PostRedoWrong";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 重做错题
	 * 
	 * @Title: GetRedoWrong
	 * @param UserID
	 * @param Mid
	 * @param Cid
	 * @param Sid
	 * @param Tid
	 * @return Object
	 */
	public static Object GetRedoWrong(Context c, String UserID, String Mid, String Cid, String Sid, String Tid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Cid", Cid);
		params.put("Sid", Sid);
		params.put("Tid", Tid);
		String methodName = "GetRedoWrong";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 科目1接口
	 * 
	 * @Title: GetSubject1List
	 * @param UserID
	 *            用户ID
	 * @param Mid
	 *            科目ID
	 * @param EQtype
	 *            设备
	 * @return Object
	 */
	public static Object GetSubject1List(Context c, String UserID, String Mid, String EQtype) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("EQtype", EQtype);
		String methodName = "GetSubject1List";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 随机考试
	 * 
	 * @Title: GetRandomExamList
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param EQtype
	 * @param Recharge
	 * @return Object
	 */
	public static Object GetRandomExamList(Context c, String UserID, String Mid, String Sid, String EQtype, String Recharge) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("EQtype", EQtype);
		params.put("Recharge", Recharge);
		String methodName = "GetRandomExamList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 重做错题
	 * 
	 * @Title: GetRedoWrongList
	 * @param c
	 * @param UserID
	 * @param Mid
	 * @param mtime
	 * @return Object
	 */
	public static Object GetRedoWrongList(Context c, String UserID, String Mid, String mtime) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("mtime", mtime);
		String methodName = "GetRedoWrongList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 删除错题
	 * 
	 * @Title: RemoveWrong
	 * @param c
	 * @param UserID
	 * @param Mid
	 * @return Object
	 */
	public static Object RemoveWrong(Context c, String UserID, String Mid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		String methodName = "RemoveWrong";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 用户统计
	 * 
	 * @Title: UserStat
	 * @param UserID
	 * @param Mid
	 * @return Object
	 */
	public static Object UserStat(Context c, String UserID, String Mid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		String methodName = "UserStat";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 用户支付
	 * 
	 * @Title: UserPay
	 * @param UserID
	 * @param Mid
	 * @param Sid
	 * @param EQtype
	 * @param SN
	 * @return Object
	 */
	public static Object UserPay(Context c, String UserID, String Mid, String Sid, String EQtype, String SN) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("Mid", Mid);
		params.put("Sid", Sid);
		params.put("EQtype", EQtype);
		params.put("SN", SN);
		String methodName = "UserPay";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 驾校信息
	 * 
	 * @Title:GetPro_Adr
	 * @return Object
	 */
	public static Object GetPro_Adr(Context c) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetPro_Adr";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 发送验证码
	 * 
	 * @Title: PostSMSVCode
	 * @param c
	 * @param Userphone
	 *            手机号
	 * @return Object
	 */
	public static Object PostSMSVCode(Context c, String Userphone) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Userphone", Userphone);
		String methodName = "PostSMSVCode";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 验证码验证
	 * 
	 * @Title: CheckSMSVCode
	 * @param c
	 * @param Userphone
	 * @param Vcode
	 * @return Object
	 */
	public static Object CheckSMSVCode(Context c, String Userphone, String Vcode) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Userphone", Userphone);
		params.put("Vcode", Vcode);
		String methodName = "CheckSMSVCode";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 产品接口
	 * 
	 * @Title: GetPriceList
	 * @param c
	 * @param Mid
	 * @param subid
	 * @return Object
	 */
	public static Object GetPriceList(Context c, String Mid, String subid) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Mid", Mid);
		params.put("Subid", subid);
		String methodName = "GetPriceList";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取SN
	 * 
	 * @Title: GetSNCode
	 * @param c
	 * @param Mid
	 * @param trade_no
	 * @param UserID
	 * @return Object
	 */
	public static Object GetSNCode(Context c, String Mid, String trade_no, String UserID) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Mid", Mid);
		params.put("UserID", UserID);
		params.put("trade_no", trade_no);
		String methodName = "GetSNCode";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取视频Key
	 * 
	 * @Title: getVideoKey
	 * @param c
	 * @param tid
	 * @param userId
	 * @param equipmentType
	 * @return Object
	 */
	public static Object getVideoKey(Context c, String tid, String userId, String equipmentType) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		params.put("userId", userId);
		params.put("equipmentType", equipmentType);
		String methodName = "getVideoKey";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}

	/**
	 * 获取购买Key
	 * 
	 * @Title: GetUserBuyCode
	 * @param c
	 * @param UserID
	 * @param EQtype
	 * @return Object
	 */
	public static Object GetUserBuyCode(Context c, String UserID, String EQtype) {
		String namespace = ConfigData.namespace;
		// URL
		String url = ConfigData.ws;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		params.put("EQtype", EQtype);
		String methodName = "GetUserBuyCode";
		return WSUtils.callWSForLine(namespace, methodName, params, url, c);
	}
}
