/*
 * Plain bean for one practice item, with a getter and setter for each field and no other logic.
 * Setters store the given value as is. mySel, successAns and mySelJson start as empty strings,
 * fenzhi at 0 and isSucc at false. The other strings start as null, as does the Boolean
 * isShowTitle, and the remaining ints start at 0.
 */
package com.priteto.accounting.model;

import org.json.JSONObject;

public class PracticeData {
	private String zhangjie;
	private String tables;
	private String id;
	private String typeNum;
	private String title;
	private String type;
	private String ans;
	private String jiexi;
	private String titleZhu;
	private int num;
	/**
	 * Has no default, so it is null until set; using getIsShowTitle directly in a condition before
	 * then would throw NullPointerException.
	 */
	private Boolean isShowTitle;
	private String typeName;
	private String mySel="";
	private String successAns="";
	private int numZong;
	private int fenzhi=0;
	private Boolean isSucc=false;
	private String mySelJson="";
	/**
	 * Both the setter and the getter pass the same JSONObject reference, so a change made through
	 * either is seen by every holder.
	 */
	private JSONObject jsons;
	public String getMySelJson() {
		return mySelJson;
	}
	public void setMySelJson(String mySelJson) {
		this.mySelJson = mySelJson;
	}
	public Boolean getIsSucc() {
		return isSucc;
	}
	public void setIsSucc(Boolean isSucc) {
		this.isSucc = isSucc;
	}
	public JSONObject getJsons() {
		return jsons;
	}
	public void setJsons(JSONObject jsons) {
		this.jsons = jsons;
	}
	public int getFenzhi() {
		return fenzhi;
	}
	public void setFenzhi(int fenzhi) {
		this.fenzhi = fenzhi;
	}
	public String getZhangjie() {
		return zhangjie;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setZhangjie(String zhangjie) {
		this.zhangjie = zhangjie;
	}
	public String getTables() {
		return tables;
	}
	public void setTables(String tables) {
		this.tables = tables;
	}
	public int getNumZong() {
		return numZong;
	}
	public void setNumZong(int numZong) {
		this.numZong = numZong;
	}
	public String getTitleZhu() {
		return titleZhu;
	}
	public void setTitleZhu(String titleZhu) {
		this.titleZhu = titleZhu;
	}
	public String getJiexi() {
		return jiexi;
	}
	public void setJiexi(String jiexi) {
		this.jiexi = jiexi;
	}
	public String getTypeNum() {
		return typeNum;
	}
	public void setTypeNum(String typeNum) {
		this.typeNum = typeNum;
	}
	public Boolean getIsShowTitle() {
		return isShowTitle;
	}
	public void setIsShowTitle(Boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getMySel() {
		return mySel;
	}
	public void setMySel(String mySel) {
		this.mySel = mySel;
	}
	/**
	 * Sets no fields, so every field keeps the default given at its declaration.
	 */
	public PracticeData() {
		super();
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAns() {
		return ans;
	}
	public void setAns(String ans) {
		this.ans = ans;
	}
	public String getSuccessAns() {
		return successAns;
	}
	public void setSuccessAns(String successAns) {
		this.successAns = successAns;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
