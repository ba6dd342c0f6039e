/*
 * Runs BaseDAO and UserTransactionFactory against Jetty's in-memory JNDI, binding the objects they
 * look up by name.
 */
package com.at21.wssp.common.dao;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** Jetty's JNDI, as the container gives it. */
public class JndiTest {

	@BeforeClass
	public static void useJettyJndi() {
		// Set before any InitialContext is created so every context in these tests is Jetty's.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
	}

	@Test
	public void baseDaoByJndiName() throws Exception {
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL(PostgresDaoTest.URL);
		ds.setUser(PostgresDaoTest.USER);
		ds.setPassword(PostgresDaoTest.PASSWORD);
		InitialContext ctx = new InitialContext();
		// The "jdbc" subcontext has to exist before "jdbc/wssp" can be bound under it.
		ctx.createSubcontext("jdbc");
		ctx.bind("jdbc/wssp", ds);
		BaseDAO dao = new BaseDAO("jdbc/wssp");
		// A DAO built from a PostgreSQL data source found by JNDI name gets the plain DBHelper.
		assertEquals(1, dao.getCommonResult("select 1 as one").get("one"));
		assertEquals(DBHelper.class, dao.getHelper().getClass());
	}

	@Test
	public void userTransactionFromJndi() throws Exception {
		try {
			// Before anything is bound, the lookup failure is expected to come back as a
			// RuntimeException whose cause is the NamingException.
			UserTransactionFactory.getClientUserTransaction();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof NamingException);
		}
		// A proxy returning null from every method is enough, because only identity with the
		// looked-up object is asserted.
		Object utx = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { UserTransaction.class }, (p, m, a) -> null);
		new InitialContext().bind("javax.transaction.UserTransaction", utx);
		assertSame(utx, UserTransactionFactory.getClientUserTransaction());
	}
}
