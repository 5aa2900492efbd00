/*
 * Mutable holder for a group position, a child position and an open flag, starting at 0, 0 and
 * false.
 */
package com.priteto.accounting.model;

public class ListItemOpenData {
	public int groupPosition=0;
	public int childPosition=0;
	public Boolean isOpen=false;
}
