/*
 * Adapts a JDBC ResultSet to java.util.Iterator. hasNext checks the cursor position, and next
 * moves the cursor and turns the row into an Object[] through the row processor. remove deletes
 * the current row, and SQLExceptions leave as RuntimeException through rethrow.
 */
package com.at21.wssp.common.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * An <code>Iterator</code> implementation over the rows
 * contained in a <code>ResultSet</code>.
 */
public class ResultSetIterator implements Iterator {

	private ResultSet resultSet = null;

	private RowProcessor rowProcessor = new BasicRowProcessor();

	/**
	 * Constructs an iterator over the rows in a result set
	 * using a <code>BasicRowProcessor</code> to convert
	 * rows into arrays.
	 */
	public ResultSetIterator(ResultSet rs) {
		this.resultSet = rs;
	}

	/**
	 * Constructs an iterator over the rows in a result set
	 * using the supplied <code>RowProcessor</code>.
	 */
	public ResultSetIterator(ResultSet rs, RowProcessor convert) {
		this.resultSet = rs;
		this.rowProcessor = convert;
	}

	/**
	 * Indicates if the result set has more rows available.
	 * @return true if the cursor is not on the last row
	 */
	public boolean hasNext() {
		try {
			// Relies on isLast, so the cursor must only be moved through this iterator; once next
			// lands on the last row, this returns false. An empty set is neither before a row nor on one.
			return !this.resultSet.isLast() && (this.resultSet.isBeforeFirst() || this.resultSet.getRow() > 0);
		} catch (SQLException e) {
			this.rethrow(e);
			return false; // unreachable, rethrow always throws
		}
	}

	/**
	 * Advances the result set and returns an Object[] for the
	 * new current row.
	 */
	public Object next() {
		try {
			this.resultSet.next();
			return this.rowProcessor.toArray(this.resultSet);
		} catch (SQLException e) {
			this.rethrow(e);
			return null; // unreachable, rethrow always throws
		}
	}

	/**
	 * Deletes the current row from the ResultSet. 
	 */
	public void remove() {
		try {
			// deleteRow needs an updatable result set; otherwise the driver's SQLException
			// surfaces as a RuntimeException.
			this.resultSet.deleteRow();
		} catch (SQLException e) {
			this.rethrow(e);
		}
	}

	/**
	 * Re-throw the SQLException as a RuntimeException.
	 */
	protected void rethrow(SQLException e) {
		// Only the message is carried over; the original SQLException is not attached as the
		// cause.
		throw new RuntimeException(e.getMessage());
	}
}
