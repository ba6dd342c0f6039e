package com.at21.wssp.common.dbutils.handlers;

import com.at21.wssp.common.dbutils.BasicRowProcessor;
import com.at21.wssp.common.dbutils.ResultSetHandler;
import com.at21.wssp.common.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converts the first row of a <code>ResultSet</code> into a
 * <code>HashMap</code> keyed by lower-case column label, or null when there
 * is no row.
 */
public class MapHandler implements ResultSetHandler {

	private RowProcessor convert = new BasicRowProcessor();

	public Object handle(ResultSet rs) throws SQLException {
		return rs.next() ? this.convert.toMap(rs) : null;
	}
}
