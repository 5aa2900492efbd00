/*
 * Stores one record in the afinal table DoRecordTb, with id as the key column and accessors for
 * every field. It keeps a count, three string ids, the Boolean isDoOver and two name strings,
 * kemuName and zhangjieName.
 */
package com.priteto.accounting.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "DoRecordTb")
public class DoRecord  {
	@Id(column = "id")
	private int id;
	private int nums;
	private String Mid;
	private String Sid;
	private String chapterID;
	/**
	 * Boxed, so it stays null until set; unboxing it in a condition would throw
	 * NullPointerException.
	 */
	private Boolean isDoOver;
	private String kemuName;
	public String getKemuName() {
		return kemuName;
	}
	public void setKemuName(String kemuName) {
		this.kemuName = kemuName;
	}
	public String getZhangjieName() {
		return zhangjieName;
	}
	public void setZhangjieName(String zhangjieName) {
		this.zhangjieName = zhangjieName;
	}
	private String zhangjieName;
	
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}


	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Boolean getIsDoOver() {
		return isDoOver;
	}
	public void setIsDoOver(Boolean isDoOver) {
		this.isDoOver = isDoOver;
	}
	public String getMid() {
		return Mid;
	}
	public void setMid(String mid) {
		Mid = mid;
	}
	public String getSid() {
		return Sid;
	}
	public void setSid(String sid) {
		Sid = sid;
	}
	public String getChapterID() {
		return chapterID;
	}
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}
}
