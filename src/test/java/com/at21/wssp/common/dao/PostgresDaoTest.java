/*
 * Exercises the plain DBHelper and KingbaseHelper on PostgreSQL: key-addressed bytea and text
 * access, sequences, and reading large objects stored by oid.
 */
package com.at21.wssp.common.dao;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;

/** PostgreSQL, which also stands in for Kingbase ES: -Dpg.url, -Dpg.user, -Dpg.password. */
public class PostgresDaoTest {
	/**
	 * Static so that JndiTest can reuse the same connection settings.
	 */
	static final String URL = System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/test");
	static final String USER = System.getProperty("pg.user", "postgres");
	static final String PASSWORD = System.getProperty("pg.password", "");
	BaseDAO dao = new BaseDAO("org.postgresql.Driver", URL, USER, PASSWORD);
	Map keys = new HashMap();

	@Before
	public void createTable() throws Exception {
		dao.updateBatch(new String[] { "drop table if exists wc_doc", "drop sequence if exists wc_seq", "create sequence wc_seq",
				"create table wc_doc (id int primary key, body text, data bytea, lob oid)" });
		keys.put("id", 1);
	}

	@Test
	public void dbHelperByKeys() throws Exception {
		DBHelper helper = dao.getHelper();
		assertEquals(DBHelper.class, helper.getClass());
		dao.updateCommon("insert into wc_doc (id) values (1)");
		// An empty bytea column reads as an empty string.
		assertEquals("", helper.getCommonBlobAsString("wc_doc", "data", keys));
		assertEquals(1, helper.updateCommonBlob("wc_doc", "data", keys, "bytes"));
		assertEquals("bytes", helper.getCommonBlobAsString("wc_doc", "data", keys));
		assertEquals(1, helper.updateCommonClob("wc_doc", "body", keys, "text"));
		assertEquals("text", helper.getCommonClobAsString("wc_doc", "body", keys));
		// The plain DBHelper returns -1 for getSequence even though the sequence exists.
		assertEquals(-1, helper.getSequence("wc_seq"));
	}

	@Test
	public void kingbaseHelper() throws Exception {
		// KingbaseHelper is built directly on the PostgreSQL driver; its getSequence yields 1 and
		// then 2 from the freshly created sequence.
		KingbaseHelper helper = new KingbaseHelper("org.postgresql.Driver", URL, USER, PASSWORD);
		assertEquals(1, helper.getSequence("wc_seq"));
		assertEquals(2, helper.getSequence("wc_seq"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A NULL oid writes nothing, so out is still empty when the large object is read later.
		helper.getCommonBlobAsStream("select cast(null as oid)", out);
		assertEquals(0, out.size());
		// lo_from_bytea creates a server-side large object and stores its oid in lob.
		dao.updateCommon("insert into wc_doc (id, lob) values (1, lo_from_bytea(0, 'large'::bytea))");
		assertEquals(1, helper.updateCommonClob("wc_doc", "body", keys, "text"));
		assertEquals("text", helper.getCommonClobAsString("select body from wc_doc where id = 1"));
		helper.getCommonBlobAsStream("select lob from wc_doc where id = 1", out);
		assertEquals("large", out.toString());
		// Dropping the table does not free large objects, so lo_unlink releases the one created
		// above.
		dao.getCommonResult("select lo_unlink(lob) from wc_doc");
	}
}
