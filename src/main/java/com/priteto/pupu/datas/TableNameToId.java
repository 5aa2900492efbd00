/*
 * Converts between the letter codes A1, A3, B, X, Z, C, J, T, N, G and the index strings "0" to
 * "9", in that order. getName undoes getId, so getId("X") gives "3" and getName("3") gives "X".
 */
package com.priteto.pupu.datas;

public class TableNameToId {
	public static String getId(String name){
		String id="";
		
		if (name.equals("A1")) {
			id = "0";
		}else if (name.equals("A3")) {
			id="1";
		} else if (name.equals("B")) {
			id = "2";
		} else if (name.equals("X")) {
			id = "3";
		} else if (name.equals("Z")) {
			id = "4";
		} else if (name.equals("C")) {
			id = "5";
		} else if (name.equals("J")) {
			id = "6";
		} else if (name.equals("T")) {
			id = "7";
		} else if (name.equals("N")) {
			id = "8";
		} else if (name.equals("G")) {
			id = "9";
		}
		// Any code outside the ten, including a lowercase variant such as "x", yields ""; a null
		// argument throws NullPointerException from equals.
		return id;
	}
	public static String getName(String id){
		String name="";
		
		if (id.equals("0")) {
			name = "A1";
		}else if (id.equals("1")) {
			name="A3";
		} else if (id.equals("2")) {
			name = "B";
		} else if (id.equals("3")) {
			name = "X";
		} else if (id.equals("4")) {
			name = "Z";
		} else if (id.equals("5")) {
			name = "C";
		} else if (id.equals("6")) {
			name = "J";
		} else if (id.equals("7")) {
			name = "T";
		} else if (id.equals("8")) {
			name = "N";
		} else if (id.equals("9")) {
			name = "G";
		}
		return name;
	}
}
