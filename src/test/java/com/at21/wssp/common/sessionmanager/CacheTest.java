package com.at21.wssp.common.sessionmanager;

import static org.junit.Assert.*;

import org.junit.Test;

public class CacheTest {

	@Test
	public void entriesExpireAfterMaxLifetime() {
		Cache cache = new Cache(1000);
		cache.add("a", "A");
		assertEquals("A", cache.get("a"));
		Cache.currentTime = System.currentTimeMillis() + 2000;
		assertNull(cache.get("a"));
		assertEquals(0, cache.getNumElements());
	}

	@Test
	public void onlyTheOldestEntriesExpire() {
		Cache cache = new Cache(1000);
		cache.add("old", "O");
		cache.add("new", "N");
		((CacheObject) cache.cachedObjectsHash.get("old")).ageListNode.timestamp -= 5000;
		Cache.currentTime = System.currentTimeMillis();
		assertNull(cache.get("old"));
		assertEquals("N", cache.get("new"));
	}

	@Test
	public void removeClearAndCounts() {
		Cache cache = new Cache();
		cache.add("a", "A");
		cache.add("a", "X");
		cache.add("b", "B");
		assertEquals("A", cache.get("a"));
		assertNull(cache.get("c"));
		assertEquals(1, cache.getCacheHits());
		assertEquals(1, cache.getCacheMisses());
		cache.remove("a");
		assertNull(cache.get("a"));
		assertEquals(1, cache.getNumElements());
		cache.clear();
		assertEquals(0, cache.getNumElements());
		assertEquals(0, cache.getCacheHits() + cache.getCacheMisses());
	}
}
