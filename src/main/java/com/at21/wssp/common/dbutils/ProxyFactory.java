/*
 * Builds JDBC objects as java.lang.reflect.Proxy instances. Each create method wraps a
 * caller-supplied InvocationHandler in a proxy that implements exactly one java.sql interface, so
 * every call on the returned object, close included, is routed to handler.invoke. The
 * single-element interface arrays are built once during class initialization. Callers reach
 * the shared instance through instance(); the protected constructor allows subclasses that
 * override the create methods.
 */
package com.at21.wssp.common.dbutils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * A <code>ProxyFactory</code> is responsible for creating 
 * dynamic proxy implementations of JDBC interfaces.
 */
public class ProxyFactory {

	private static final Class[] callableStatementInterfaces = new Class[] { CallableStatement.class };
	private static final Class[] connectionInterfaces = new Class[] { Connection.class };
	private static final Class[] driverInterfaces = new Class[] { Driver.class };
	/**
	 * The constructor does nothing, so creating INSTANCE between the array initializers has no
	 * ordering effect.
	 */
	private static final ProxyFactory INSTANCE = new ProxyFactory();
	private static final Class[] resultSetMetaDataInterfaces = new Class[] { ResultSetMetaData.class };
	private static final Class[] preparedStatementInterfaces = new Class[] { PreparedStatement.class };
    private static final Class[] resultSetInterfaces = new Class[] { ResultSet.class };
    private static final Class[] statementInterfaces = new Class[] { Statement.class };
	/**
	 * Returns the singleton of this class.
	 */
	public static ProxyFactory instance() {
		return INSTANCE;
	}

	/**
	 * Constructs a new <code>ProxyFactory</code>, only for subclass use.
	 */
	protected ProxyFactory() {
	}

	/**
	 * Creates a <code>CallableStatement</code> dynamic proxy implementer
	 * using the given invocation handler.
	 */
	public CallableStatement createCallableStatement(InvocationHandler handler) {
		// The proxy is defined in the handler's class loader. A null handler fails with
		// NullPointerException at getClass before any proxy is made; the same holds for every
		// create method.
		return (CallableStatement) Proxy.newProxyInstance(handler.getClass().getClassLoader(), callableStatementInterfaces, handler);
	}

	/**
	 * Creates a <code>Connection</code> dynamic proxy implementer using
	 * the given invocation handler.
	 */
	public Connection createConnection(InvocationHandler handler) {
		return (Connection) Proxy.newProxyInstance(handler.getClass().getClassLoader(), connectionInterfaces, handler);
	}

	/**
	 * Creates a <code>Driver</code> dynamic proxy implementer using the
	 * given invocation handler.
	 */
	public Driver createDriver(InvocationHandler handler) {
		return (Driver) Proxy.newProxyInstance(handler.getClass().getClassLoader(), driverInterfaces, handler);
	}

	/**
	 * Creates a <code>PreparedStatement</code> dynamic proxy implementer
	 * using the given invocation handler.
	 */
	public PreparedStatement createPreparedStatement(InvocationHandler handler) {
		return (PreparedStatement) Proxy.newProxyInstance(handler.getClass().getClassLoader(), preparedStatementInterfaces, handler);
	}

	/**
	 * Creates a <code>ResultSet</code> dynamic proxy implementer using
	 * the given invocation handler.
	 */
	public ResultSet createResultSet(InvocationHandler handler) {
		return (ResultSet) Proxy.newProxyInstance(handler.getClass().getClassLoader(), resultSetInterfaces, handler);
	}

	/**
	 * Creates a <code>ResultSetMetaData</code> dynamic proxy implementer
	 * using the given invocation handler.
	 */
	public ResultSetMetaData createResultSetMetaData(InvocationHandler handler) {
		return (ResultSetMetaData) Proxy.newProxyInstance(handler.getClass().getClassLoader(), resultSetMetaDataInterfaces, handler);
	}

	/**
	 * Creates a <code>Statement</code> dynamic proxy implementer using
	 * the given invocation handler.
	 */
	public Statement createStatement(InvocationHandler handler) {
		return (Statement) Proxy.newProxyInstance(handler.getClass().getClassLoader(), statementInterfaces, handler);
	}
}
