package com.at21.wssp.common.dbutils.handlers;

import com.at21.wssp.common.dbutils.BasicRowProcessor;
import com.at21.wssp.common.dbutils.ResultSetHandler;
import com.at21.wssp.common.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts every row of a <code>ResultSet</code> into a <code>HashMap</code>
 * and returns them in an <code>ArrayList</code>.
 */
public class MapListHandler implements ResultSetHandler {

	private RowProcessor convert = new BasicRowProcessor();

	public Object handle(ResultSet rs) throws SQLException {
		List rows = new ArrayList();
		while (rs.next()) {
			rows.add(this.convert.toMap(rs));
		}
		return rows;
	}
}
