/*
 * Public-field holder; Recharge and name start empty, the two positions at 0, and the rest null.
 */
package com.priteto.accounting.model;

public class ZhangjieData {
	public String t1;
	public String t2;
	public String t3;
	public String id1;
	public String kid1;
	public String Recharge="";
	public String name="";
	public int groupPosition=0;
	public int childPosition=0;
}
