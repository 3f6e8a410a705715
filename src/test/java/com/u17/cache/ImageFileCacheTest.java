package com.u17.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.u17.comic.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFileCacheTest
{
	/** Past maxFiles the first key put is dropped with its file; a new cache on the same folder keeps the rest. */
	@Test
	public void oldestFileIsEvictedPastMaxFiles() throws Exception
	{
		Host.setUp();
		ImageFileCache cache = new ImageFileCache("/u17/cache/evict", 2, Integer.MAX_VALUE);
		cache.put("a", new byte[] { 1 });
		cache.put("b", new byte[] { 2 });
		cache.put("a", new byte[] { 3 });
		cache.put("c", new byte[] { 4 });

		assertNull(cache.get("a"));
		assertArrayEquals(new byte[] { 2 }, (byte[]) cache.get("b"));
		assertArrayEquals(new byte[] { 4 }, (byte[]) cache.get("c"));
		assertEquals(2, new File(cache.cacheDir).list().length);
		assertArrayEquals(new byte[] { 4 }, (byte[]) new ImageFileCache("/u17/cache/evict", 2, Integer.MAX_VALUE).get("c"));
	}
}
