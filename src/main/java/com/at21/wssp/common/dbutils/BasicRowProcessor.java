/*
 * Converts the current row of a JDBC ResultSet into an array, a map or a JavaBean, and toBeanList
 * does the same for every remaining row. Bean conversion introspects the class once through
 * propertyDescriptors. createBean then builds the bean with its no-argument constructor and, for
 * each column, calls the setter of each writable property whose name matches the column label
 * ignoring case. setValue narrows numeric column values to the property's int, long, double or
 * String type before calling the setter. Failures to instantiate, introspect or set are rethrown
 * as SQLException carrying only the original message.
 */
package com.at21.wssp.common.dbutils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic implementation of the <code>RowProcessor</code> interface. Map keys
 * are the column labels in lower case; bean properties are matched to the
 * column labels ignoring case.
 */
public class BasicRowProcessor implements RowProcessor {

	public BasicRowProcessor() {
	}

	/**
	 * Reads only the row the cursor is already on and never calls next(). JDBC column i (1-based)
	 * lands at index i - 1, so a two-column row gives an array of length 2.
	 */
	public Object[] toArray(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int cols = meta.getColumnCount();
		Object[] result = new Object[cols];
		for (int i = 0; i < cols; i++) {
			result[i] = rs.getObject(i + 1);
		}
		return result;
	}

	public Map toMap(ResultSet rs) throws SQLException {
		HashMap result = new HashMap();
		ResultSetMetaData meta = rs.getMetaData();
		int cols = meta.getColumnCount();
		for (int i = 1; i <= cols; i++) {
			// Keys are lower-cased labels, so an alias NAME is stored under "name". Two labels
			// differing only in case share one key, and the later column's value wins.
			result.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
		}
		return result;
	}

	/**
	 * Unlike toBeanList this does not advance the cursor, so the caller must already have
	 * positioned rs on a row.
	 */
	public Object toBean(ResultSet rs, Class type) throws SQLException {
		return createBean(rs, type, propertyDescriptors(type));
	}

	public List toBeanList(ResultSet rs, Class type) throws SQLException {
		List results = new ArrayList();
		// Introspection is done once before the loop, so every row reuses the same descriptors.
		PropertyDescriptor[] props = propertyDescriptors(type);
		while (rs.next()) {
			results.add(createBean(rs, type, props));
		}
		return results;
	}

	private Object createBean(ResultSet rs, Class type, PropertyDescriptor[] props) throws SQLException {
		Object bean;
		try {
			// Needs an accessible no-argument constructor; the cause is dropped and only its
			// message survives in the SQLException.
			bean = type.newInstance();
		} catch (Exception e) {
			throw new SQLException("Cannot create " + type.getName() + ": " + e.getMessage());
		}
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String label = meta.getColumnLabel(i);
			for (int j = 0; j < props.length; j++) {
				Method setter = props[j].getWriteMethod();
				// There is no break, so every matching descriptor is set; descriptors without a
				// setter, such as the read-only class property, are skipped.
				if (setter != null && props[j].getName().equalsIgnoreCase(label)) {
					setValue(bean, setter, props[j].getPropertyType(), rs.getObject(i));
				}
			}
		}
		return bean;
	}

	private void setValue(Object bean, Method setter, Class type, Object value) throws SQLException {
		// A SQL NULL bound for a primitive property is skipped, leaving the field at its default,
		// because invoking the setter with null would throw.
		if (value == null && type.isPrimitive()) {
			return;
		}
		if (value instanceof Number) {
			Number number = (Number) value;
			// Example: a BigDecimal 7 becomes Integer 7 for an int property, or "7" for a String
			// property. Other targets such as short or float receive the value unchanged, and a
			// type mismatch then surfaces from invoke as an SQLException.
			if (type == Integer.TYPE || type == Integer.class) {
				value = new Integer(number.intValue());
			} else if (type == Long.TYPE || type == Long.class) {
				value = new Long(number.longValue());
			} else if (type == Double.TYPE || type == Double.class) {
				value = new Double(number.doubleValue());
			} else if (type == String.class) {
				value = number.toString();
			}
		}
		try {
			setter.invoke(bean, new Object[] { value });
		} catch (Exception e) {
			throw new SQLException("Cannot set " + setter.getName() + ": " + e.getMessage());
		}
	}

	private PropertyDescriptor[] propertyDescriptors(Class type) throws SQLException {
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(type);
			return beanInfo.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new SQLException("Bean introspection failed: " + e.getMessage());
		}
	}
}
