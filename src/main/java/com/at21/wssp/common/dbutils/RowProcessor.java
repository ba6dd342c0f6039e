package com.at21.wssp.common.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * An interface for converting <code>ResultSet</code> rows into various
 * other formats.
 */
public interface RowProcessor {

	/**
	 * Convert a <code>ResultSet</code> row into an <code>Object[]</code>.
	 */
	Object[] toArray(ResultSet rs) throws SQLException;

	/**
	 * Convert a <code>ResultSet</code> row into a JavaBean. 
	 */
	Object toBean(ResultSet rs, Class type) throws SQLException;

	/**
	 * Convert a <code>ResultSet</code> into a <code>List</code>
	 * of JavaBeans.
	 */
	List toBeanList(ResultSet rs, Class type) throws SQLException;

	/**
	 * Convert a <code>ResultSet</code> row into a Map.
	 */
	Map toMap(ResultSet rs) throws SQLException;
}
