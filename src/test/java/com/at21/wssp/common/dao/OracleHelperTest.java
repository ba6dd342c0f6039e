/*
 * Exercises OracleHelper's sequence method and its key-addressed LOB reads and writes against H2
 * running in Oracle compatibility mode.
 */
package com.at21.wssp.common.dao;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;

/** H2 in Oracle mode plays the server; the driver's LOB classes are the stand-ins in stubs/. */
public class OracleHelperTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
	 * tables persist between calls.
	 */
	OracleHelper helper = new OracleHelper("org.h2.Driver", "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
	/**
	 * Column-to-value pairs that pick the row for the LOB methods; createTable fills in id 1.
	 */
	Map keys = new HashMap();

	@Before
	public void createTable() throws Exception {
		// The sequence is dropped and recreated each test, so its first value is 1.
		helper.updateBatch(new String[] { "drop table if exists wc_lob", "drop sequence if exists wc_seq", "create sequence wc_seq",
				"create table wc_lob (id int primary key, data blob, body clob)", "insert into wc_lob (id) values (1)" });
		keys.put("id", 1);
	}

	@Test
	public void sequence() throws Exception {
		assertEquals(1, helper.getSequence("wc_seq"));
		assertEquals(2, helper.getSequence("wc_seq"));
	}

	@Test
	public void largeObjectsThroughTemporaryLobs() throws Exception {
		assertEquals(1, helper.updateCommonBlob("wc_lob", "data", keys, "bytes"));
		assertEquals("bytes", helper.getCommonBlobAsString("wc_lob", "data", keys));
		assertEquals(1, helper.updateCommonClob("wc_lob", "body", keys, "text"));
		assertEquals("text", helper.getCommonClobAsString("wc_lob", "body", keys));
		// No row has id 9, so both updates report 0 changed rows.
		keys.put("id", 9);
		assertEquals(0, helper.updateCommonBlob("wc_lob", "data", keys, "other"));
		assertEquals(0, helper.updateCommonClob("wc_lob", "body", keys, "other"));
	}

	@Test
	public void failedUpdateIsRolledBack() throws Exception {
		helper.updateCommonClob("wc_lob", "body", keys, "text");
		try {
			// Naming a column that does not exist makes the update throw; the next assertion shows
			// the earlier value survives the failed call.
			helper.updateCommonClob("wc_lob", "missing", keys, "other");
			fail();
		} catch (SQLException expected) {
		}
		assertEquals("text", helper.getCommonClobAsString("wc_lob", "body", keys));
	}
}
