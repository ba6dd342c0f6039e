package com.at21.wssp.common.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface to allow flexible processing of the
 * <code>ResultSet</code> returned after a query is executed.
 */
public interface ResultSetHandler {

	/**
	 * Process the <code>ResultSet</code> from a query.
	 */
	Object handle(ResultSet rs) throws SQLException;
}
