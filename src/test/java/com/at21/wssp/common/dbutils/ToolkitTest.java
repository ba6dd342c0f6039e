/*
 * Tests the dbutils toolkit against an in-memory H2 table: row conversion to array, map and bean,
 * ResultSetIterator, QueryLoader caching and ProxyFactory routing.
 */
package com.at21.wssp.common.dbutils;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ToolkitTest {
	/**
	 * A fresh connection per test; closing it drops the unnamed-delay in-memory database, so
	 * createTable can create the table again.
	 */
	Connection conn;

	/**
	 * Has setters only; the tests read the private fields directly, which the enclosing class may
	 * do.
	 */
	public static class Person {
		private int id;
		private String name;

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Before
	public void createTable() throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:toolkit");
		// Both statements run in one execute call and insert rows 1 and 2.
		conn.createStatement().execute("create table wc_person (id int, name varchar(20));"
				+ "insert into wc_person values (1, 'ann'), (2, 'bob')");
	}

	@After
	public void dropTable() throws Exception {
		conn.close();
	}

	ResultSet people() throws Exception {
		// The alias NAME checks that bean properties match labels ignoring case and that map keys
		// are lower-cased.
		return conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
				.executeQuery("select id, name as NAME from wc_person order by id");
	}

	@Test
	public void rowProcessor() throws Exception {
		RowProcessor processor = new BasicRowProcessor();
		ResultSet rs = people();
		rs.next();
		// H2 returns the int column as an Integer, so it equals the boxed 1.
		assertArrayEquals(new Object[] { 1, "ann" }, processor.toArray(rs));
		Map row = processor.toMap(rs);
		assertEquals("ann", row.get("name"));
		assertEquals(1, row.get("id"));
		// toBean reads the same current row again without moving the cursor.
		Person ann = (Person) processor.toBean(rs, Person.class);
		assertEquals(1, ann.id);
		assertEquals("ann", ann.name);
		// toBeanList consumes a fresh result set from the start, so "bob" is at index 1.
		List all = processor.toBeanList(people(), Person.class);
		assertEquals(2, all.size());
		assertEquals("bob", ((Person) all.get(1)).name);
	}

	@Test
	public void resultSetIterator() throws Exception {
		Iterator rows = new ResultSetIterator(people());
		assertTrue(rows.hasNext());
		assertEquals("ann", ((Object[]) rows.next())[1]);
		assertEquals("bob", ((Object[]) rows.next())[1]);
		assertFalse(rows.hasNext());
		ResultSet none = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
				.executeQuery("select * from wc_person where id = 0");
		assertFalse(new ResultSetIterator(none).hasNext());
	}

	@Test
	public void queryLoader() throws Exception {
		QueryLoader loader = QueryLoader.instance();
		Map queries = loader.load("/queries.properties");
		assertEquals("select count(*) from wc_person", queries.get("count"));
		// A second load returns the cached map; after unload, loading builds a new one.
		assertSame(queries, loader.load("/queries.properties"));
		loader.unload("/queries.properties");
		assertNotSame(queries, loader.load("/queries.properties"));
		try {
			// A resource that is not on the classpath makes load throw IllegalArgumentException.
			loader.load("/missing.properties");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void proxyFactoryRoutesToTheHandler() throws Exception {
		// The handler returns the invoked method's name, so each return value shows which call
		// reached it.
		InvocationHandler handler = (proxy, method, args) -> method.getName();
		assertEquals("nativeSQL", ProxyFactory.instance().createConnection(handler).nativeSQL("x"));
		assertEquals("getCursorName", ProxyFactory.instance().createResultSet(handler).getCursorName());
	}
}
