/*
 * Checks a server reply for the "_OK" marker and strips it to get the payload.
 */
package com.jalreza.frameworks.utils;

/*
 * 服务器返回数据规范化
 eg:{_OK}
 */
public class ReturnDataFmt {
	public static Boolean isOK(String data){
		Boolean rt=false;
		if(data.indexOf("_OK")!=-1){
			rt=true;
		}
		return rt;
	}
	public static String getOKData(String data){
		return data.replace("_OK", "");
	}
}
