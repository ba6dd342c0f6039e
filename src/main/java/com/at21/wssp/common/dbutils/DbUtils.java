package com.at21.wssp.common.dbutils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helper methods that close resources and ignore the errors.
 */
public class DbUtils {

	/**
	 * Closes a <code>Connection</code>, avoiding closing if null and
	 * hiding any SQLExceptions that occur.
	 */
	public static void closeQuietly(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			// quiet
		}
	}

	/**
	 * Closes the <code>ResultSet</code>, the <code>Statement</code> and
	 * then the <code>Connection</code>, each one even if another fails.
	 */
	public static void closeQuietly(Connection conn, Statement stmt, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			// quiet
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			// quiet
		}
		closeQuietly(conn);
	}
}
