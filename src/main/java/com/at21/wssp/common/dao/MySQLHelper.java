/*
 * MySQL helper that re-decodes CLOB text: the inherited string is turned back into bytes as
 * ISO8859_1, one byte per char, and those bytes are decoded as GB2312.
 */
package com.at21.wssp.common.dao;

public class MySQLHelper extends DBHelper {
	public MySQLHelper(String dataSourceName) {
		super(dataSourceName);
	}
	
	public MySQLHelper(String driverName, String url, String user, String password) {
		super(driverName,url,user,password);
	}
	
	public String getCommonClobAsString(String sql) throws Exception {
		String content = super.getCommonClobAsString(sql);
		content = new String(content.getBytes("ISO8859_1"),"GB2312");
		return content;
	}
}
