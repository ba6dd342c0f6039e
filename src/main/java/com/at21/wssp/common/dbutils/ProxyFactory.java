/*
 * Builds JDBC objects as java.lang.reflect.Proxy instances. Each create method wraps a
 * caller-supplied InvocationHandler in a proxy that implements exactly one java.sql interface, so
 * every call on the returned object, close included, is routed to handler.invoke. The
 * single-element interface arrays are built once during class initialization, using the lazily
 * filled Class fields at the end of the class and classForName. Callers reach the shared instance
 * through instance(); the protected constructor allows subclasses that override the create
 * methods.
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

	/**
	 * The Class fields have no initializers, so they are still null while these arrays are built.
	 * Each expression therefore loads its class through classForName and stores it; the arrays
	 * then hold the Class directly and never read the fields again.
	 */
	private static final Class[] callableStatementInterfaces = new Class[] { ProxyFactory.callableStatementClass == null ? (ProxyFactory.callableStatementClass = classForName("java.sql.CallableStatement")) : ProxyFactory.callableStatementClass };
	private static final Class[] connectionInterfaces = new Class[] { ProxyFactory.connectionClass == null ? (ProxyFactory.connectionClass = classForName("java.sql.Connection")) : ProxyFactory.connectionClass };
	private static final Class[] driverInterfaces = new Class[] { ProxyFactory.driverClass == null ? (ProxyFactory.driverClass = classForName("java.sql.Driver")) : ProxyFactory.driverClass };
	/**
	 * The constructor does nothing, so creating INSTANCE between the array initializers has no
	 * ordering effect.
	 */
	private static final ProxyFactory INSTANCE = new ProxyFactory();
	private static final Class[] resultSetMetaDataInterfaces = new Class[] { ProxyFactory.resultSetMetaDataClass == null ? (ProxyFactory.resultSetMetaDataClass = classForName("java.sql.ResultSetMetaData")) : ProxyFactory.resultSetMetaDataClass };
	private static final Class[] preparedStatementInterfaces = new Class[] { ProxyFactory.preparedStatementClass == null ? (ProxyFactory.preparedStatementClass = classForName("java.sql.PreparedStatement")) : ProxyFactory.preparedStatementClass };
    private static final Class[] resultSetInterfaces = new Class[] { ProxyFactory.resultSetClass == null ? (ProxyFactory.resultSetClass = classForName("java.sql.ResultSet")) : ProxyFactory.resultSetClass };
    private static final Class[] statementInterfaces = new Class[] { ProxyFactory.statementClass == null ? (ProxyFactory.statementClass = classForName("java.sql.Statement")) : ProxyFactory.statementClass };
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

	/**
	 * Lazily filled caches of the java.sql interface classes, written during class initialization
	 * by the array initializers above.
	 */
	static Class callableStatementClass;
	static Class connectionClass;
	static Class driverClass;
	static Class resultSetMetaDataClass;
	static Class preparedStatementClass;
	static Class resultSetClass;
	static Class statementClass;

	/**
	 * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so a missing class
	 * makes ProxyFactory's class initialization fail instead of needing checked handling in a
	 * field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
