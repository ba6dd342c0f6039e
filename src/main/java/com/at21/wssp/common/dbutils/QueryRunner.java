package com.at21.wssp.common.dbutils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Executes SQL queries and updates on a caller's <code>Connection</code>,
 * binding the parameters in order; the connection stays open.
 */
public class QueryRunner {

	public QueryRunner() {
	}

	/**
	 * Executes the query and hands its <code>ResultSet</code> to the handler.
	 */
	public Object query(Connection conn, String sql, Object[] params, ResultSetHandler rsh) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			fillStatement(stmt, params);
			rs = stmt.executeQuery();
			return rsh.handle(rs);
		} finally {
			DbUtils.closeQuietly(null, stmt, rs);
		}
	}

	/**
	 * Executes an INSERT, UPDATE, DELETE or DDL statement without parameters.
	 */
	public int update(Connection conn, String sql) throws SQLException {
		return update(conn, sql, null);
	}

	/**
	 * Executes an INSERT, UPDATE or DELETE statement and returns the number
	 * of rows it changed.
	 */
	public int update(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			fillStatement(stmt, params);
			return stmt.executeUpdate();
		} finally {
			DbUtils.closeQuietly(null, stmt, null);
		}
	}

	protected void fillStatement(PreparedStatement stmt, Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
	}
}
