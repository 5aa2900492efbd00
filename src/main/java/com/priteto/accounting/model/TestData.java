package com.priteto.accounting.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The raw question reply saved by afinal in table TestDataTb (tempDoRecord.db); id is the key
 * column.
 */
@Table(name = "TestDataTb")
public class TestData {
	@Id(column = "id")
	private int id;
	private String datas;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDatas() {
		return datas;
	}
	public void setDatas(String datas) {
		this.datas = datas;
	}
}
