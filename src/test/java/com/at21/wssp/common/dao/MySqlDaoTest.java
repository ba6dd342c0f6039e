/*
 * Exercises BaseDAO against MySQL Connector/J: batch and parameterised updates, single-row, list
 * and array queries, text and binary column reads and writes, and the choice of MySQLHelper.
 */
package com.at21.wssp.common.dao;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;

/** MariaDB through MySQL Connector/J: -Dmysql.url, -Dmysql.user, -Dmysql.password. */
public class MySqlDaoTest {
	/**
	 * Driver, URL and credentials come from system properties, with local defaults.
	 */
	BaseDAO dao = new BaseDAO("com.mysql.cj.jdbc.Driver", System.getProperty("mysql.url", "jdbc:mysql://127.0.0.1:3306/test"),
			System.getProperty("mysql.user", "root"), System.getProperty("mysql.password", ""));

	@Before
	public void createTable() throws Exception {
		// The table is recreated before each test so row counts start from zero. Its latin1
		// character set matters to mySqlHelperDecodesGb2312, which writes raw bytes into body.
		dao.updateBatch(new String[] { "drop table if exists wc_item",
				"create table wc_item (id int primary key, name varchar(20), body text, data blob) character set latin1" });
	}

	@Test
	public void queriesAndUpdates() throws Exception {
		// updateBatch is called with both an array and a List, and updateCommon below with
		// Object[], List and no parameters.
		dao.updateBatch(Arrays.asList("insert into wc_item (id, name) values (1, 'a')", "insert into wc_item (id, name) values (2, 'b')"));
		assertEquals(1, dao.updateCommon("insert into wc_item (id, name) values (?, ?)", new Object[] { 3, "c" }));
		assertEquals(1, dao.updateCommon("update wc_item set name = ? where id = ?", Arrays.asList("z", 1)));
		// With no where clause all three rows change, so the count is 3.
		assertEquals(3, dao.updateCommon("update wc_item set body = 'x'"));
		// The alias NAME is read back as "name" because map keys are lower-cased labels.
		HashMap row = dao.getCommonResult("select id, name as NAME from wc_item where id = ?", new Object[] { 1 });
		assertEquals("z", row.get("name"));
		// A query with no row returns null rather than an empty map.
		assertNull(dao.getCommonResult("select * from wc_item where id = 9"));
		assertEquals("b", dao.getCommonResult("select name from wc_item where id = ?", Arrays.asList(2)).get("name"));
		assertEquals(3, dao.getCommonList("select * from wc_item").size());
		// Ids 2 and 3 match in order, so index 1 is row 3 and its name is "c".
		assertEquals("c", ((HashMap) dao.getCommonList("select name from wc_item where id > ? order by id", Arrays.asList(1)).get(1)).get("name"));
		assertEquals(1, dao.getCommonList("select name from wc_item where id = ?", new Object[] { 2 }).size());
		HashMap[] rows = dao.getCommonResults("select name from wc_item order by id");
		assertEquals("z", rows[0].get("name"));
		assertEquals(3, rows.length);
		assertEquals(2, dao.getCommonResults("select name from wc_item where id > ?", Arrays.asList(1)).length);
		// No match gives an empty array, not null.
		assertEquals(0, dao.getCommonResults("select name from wc_item where id > ?", new Object[] { 5 }).length);
	}

	@Test
	public void largeObjectsBySql() throws Exception {
		dao.updateCommon("insert into wc_item (id) values (1)");
		// A NULL text column reads as an empty string, and a NULL blob writes nothing to the
		// stream.
		assertEquals("", dao.getCommonClobAsString("select body from wc_item where id = 1"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		dao.getCommonBlobAsStream("select data from wc_item where id = 1", out);
		assertEquals(0, out.size());
		assertEquals(1, dao.updateCommonClob("update wc_item set body = ? where id = 1", "text"));
		assertEquals("text", dao.getCommonClobAsString("select body from wc_item where id = 1"));
		assertEquals(1, dao.updateCommonBlob("update wc_item set data = ? where id = 1", new ByteArrayInputStream("bytes".getBytes())));
		assertEquals("bytes", dao.getCommonBlobAsString("select data from wc_item where id = 1"));
		// out was still empty after the first read, so it now holds exactly the stored bytes.
		dao.getCommonBlobAsStream("select data from wc_item where id = 1", out);
		assertEquals("bytes", out.toString());
	}

	@Test
	public void mySqlHelperDecodesGb2312() throws Exception {
		DBHelper helper = dao.getHelper();
		// getHelper picks MySQLHelper for this driver class.
		assertEquals(MySQLHelper.class, helper.getClass());
		// A hex literal stores raw bytes in the latin1 column; the helper must turn them into the
		// expected string.
		dao.updateCommon("insert into wc_item (id, body) values (1, x'D6D0CEC4')");
		assertEquals("中文", helper.getCommonClobAsString("select body from wc_item where id = 1"));
	}
}
