/*
 * Tests for the session cache: expiry of entries past the maximum lifetime, that only stale
 * entries go, that four threads adding to one SessionManager at once are all kept, and the hit,
 * miss, remove and clear counts.
 */
package com.at21.wssp.common.sessionmanager;

import static org.junit.Assert.*;

import java.util.concurrent.CyclicBarrier;
import org.junit.Test;

public class CacheTest {

	@Test
	public void entriesExpireAfterMaxLifetime() {
		Cache cache = new Cache(1000);
		cache.add("a", "A");
		assertEquals("A", cache.get("a"));
		// Moving the static clock 2000 ms ahead, past the 1000 ms lifetime, should make get expire
		// the entry and drop it from the count.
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
	public void sessionsAddedTogetherFirstAreAllKept() throws Exception {
		for (int i = 0; i < 1000; i++) {
			final SessionManager manager = new SessionManager();
			// The barrier releases all four threads together so their adds overlap, and the 1000
			// rounds give a race room to show.
			final CyclicBarrier start = new CyclicBarrier(4);
			Thread[] threads = new Thread[4];
			for (int t = 0; t < threads.length; t++) {
				final String key = "s" + t;
				threads[t] = new Thread(() -> {
					try {
						start.await();
					} catch (Exception e) {
					}
					manager.add(SessionManager.SESSION_MANAGER, 60, key, key);
				});
				threads[t].start();
			}
			for (int t = 0; t < threads.length; t++) {
				threads[t].join();
			}
			assertEquals(threads.length, manager.getCache(SessionManager.SESSION_MANAGER).getNumElements());
		}
	}

	@Test
	public void removeClearAndCounts() {
		Cache cache = new Cache();
		cache.add("a", "A");
		// A second add under the same key is expected to keep the first value, so get still
		// returns A.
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
