/*
 * Exercises the engine runnable, the original key, the resource recycler and the no-op disk cache
 * through test doubles that append to one shared log, so each assertion checks the exact order of
 * decodes, callbacks, cancels and recycles as one string. Res logs its recycle and can run a
 * nested step; Job returns or throws a queued result per decode stage; Callback logs what the
 * runnable reports. A runnable that misses both caches is run twice: the first run tries the
 * caches and asks to be rescheduled, the second decodes from source.
 */
package com.bumptech.glide.load.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The image engine fragment: engine runnable, original key, resource recycler, no-op disk cache. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Shared by all the doubles of one test instance. JUnit creates a new instance for each test
	 * method, so each test starts with an empty log.
	 */
	private final List<String> log = new ArrayList<String>();

	/** A resource that logs its recycling, then runs an optional nested step. */
	class Res implements Resource<Object> {
		final String name;
		Runnable nested;

		Res(String name) {
			this.name = name;
		}

		public void recycle() {
			log.add("recycle " + name);
			if (nested != null) nested.run();
		}
	}

	/** A decode job whose three sources each return a queued result or throw it. */
	class Job implements DecodeJob<Object, Object, Object> {
		/**
		 * Index 0 is the result cache, 1 the cached source, 2 the source. Each slot holds a Res,
		 * null for a miss, or an Exception to throw.
		 */
		final Object[] results;
		Runnable onDecode;

		Job(Object cache, Object cachedSource, Object source) {
			results = new Object[] {cache, cachedSource, source};
		}

		@SuppressWarnings("unchecked")
		private Resource<Object> next(int i) throws Exception {
			log.add("decode " + i);
			// Runs before the result is returned, which lets a test cancel the runnable in the
			// middle of a decode.
			if (onDecode != null) onDecode.run();
			if (results[i] instanceof Exception) throw (Exception) results[i];
			return (Resource<Object>) results[i];
		}

		public Resource<Object> decodeResultFromCache() throws Exception {
			return next(0);
		}

		public Resource<Object> decodeSourceFromCache() throws Exception {
			return next(1);
		}

		public Resource<Object> decodeFromSource() throws Exception {
			return next(2);
		}

		public void cancel() {
			log.add("cancel job");
		}
	}

	/**
	 * Logs each engine callback. A reschedule request is only logged, so the test itself calls
	 * run() again in place of an executor.
	 */
	class Callback implements EngineRunnableManager {
		public void onResourceReady(Resource<?> resource) {
			log.add("ready " + ((Res) resource).name);
		}

		public void onException(Exception e) {
			log.add("failed " + e.getMessage());
		}

		public void submitForSource(EngineRunnable runnable) {
			log.add("reschedule");
		}
	}

	@Test
	public void runnableKeyRecyclerAndDiskCacheAdapter() {
		// A cache miss (nothing in either cache) asks to be rescheduled, then the source decodes.
		Res source = new Res("src");
		// Both caches return null, so the first run logs decode 0, decode 1 and reschedule; the
		// second run logs decode 2 and delivers src.
		EngineRunnable miss = new EngineRunnable(new Callback(), new Job(null, null, source), com.bumptech.glide.Priority.NORMAL);
		miss.run();
		miss.run();
		// A cache hit is delivered at once.
		new EngineRunnable(new Callback(), new Job(new Res("hit"), null, null), com.bumptech.glide.Priority.HIGH).run();
		// A cancelled runnable cancels its job and decodes nothing.
		EngineRunnable cancelled = new EngineRunnable(new Callback(), new Job(null, null, source), com.bumptech.glide.Priority.LOW);
		// Cancelled before running: the job's cancel is logged, and run() then decodes nothing.
		cancelled.cancel();
		cancelled.run();
		assertEquals("[decode 0, decode 1, reschedule, decode 2, ready src, decode 0, ready hit, cancel job]",
				log.toString());

		Key signature = new Key() {
		};
		OriginalKey key = new OriginalKey("id", signature);
		// new String gives another instance with equal contents, so equality and hashCode must
		// compare the ids by value. A different anonymous Key with the same id has identity
		// equality only and is not equal.
		assertEquals(key, new OriginalKey(new String("id"), signature));
		assertEquals(key.hashCode(), new OriginalKey(new String("id"), signature).hashCode());
		assertNotEquals(key, new OriginalKey("id", new Key() {
		}));
		assertNotEquals(key, new OriginalKey("id2", signature));

		log.clear();
		ResourceRecycler recycler = new ResourceRecycler();
		// On the main test thread each recycle happens at once, in call order.
		recycler.recycle(new Res("one"));
		recycler.recycle(new Res("two"));
		assertEquals("[recycle one, recycle two]", log.toString());

		DiskCacheAdapter cache = new DiskCacheAdapter();
		// put and delete are accepted, and get still returns null.
		cache.put(key, null);
		cache.delete(key);
		assertNull(cache.get(key));
	}

	@Test
	public void runnableFallbacksFailuresAndCancelMidDecode() {
		// A failing cache read falls back to the cached source; a failing source is reported.
		EngineRunnable r = new EngineRunnable(new Callback(), new Job(new Exception("bad cache"), null, new Exception("no source")),
				com.bumptech.glide.Priority.IMMEDIATE);
		// "bad cache" is thrown, so the cached source is tried and misses. After the reschedule
		// the source stage throws "no source", which reaches onException.
		r.run();
		r.run();
		assertEquals("[decode 0, decode 1, reschedule, decode 2, failed no source]", log.toString());

		// Cancelled while decoding: the decoded resource is recycled, not delivered.
		log.clear();
		final Job job = new Job(new Res("late"), null, null);
		final EngineRunnable mid = new EngineRunnable(new Callback(), job, com.bumptech.glide.Priority.NORMAL);
		job.onDecode = new Runnable() {
			public void run() {
				mid.cancel();
			}
		};
		mid.run();
		// cancel() runs inside decode 0, so the job's cancel is logged first. The late resource is
		// then recycled rather than handed to onResourceReady.
		assertEquals("[decode 0, cancel job, recycle late]", log.toString());
	}

	@Test
	public void recyclerPostsNestedRecyclesAndRequiresMainThread() throws Exception {
		final ResourceRecycler recycler = new ResourceRecycler();
		Res outer = new Res("outer");
		final Res inner = new Res("inner");
		outer.nested = new Runnable() {
			public void run() {
				recycler.recycle(inner);
				log.add("outer done");
			}
		};
		// While outer is being recycled, its nested step recycles inner. Inner is posted instead
		// of recycled in place, so only outer's lines appear until the main looper is drained.
		recycler.recycle(outer);
		assertEquals("[recycle outer, outer done]", log.toString());
		// Draining the main looper runs the posted recycle of inner.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[recycle outer, outer done, recycle inner]", log.toString());

		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread background = new Thread(new Runnable() {
			public void run() {
				try {
					recycler.recycle(inner);
				} catch (Throwable t) {
					thrown.set(t);
				}
			}
		});
		background.start();
		// The join is bounded at 10 s, so a hung thread cannot stall the test.
		background.join(10000);
		// Recycling off the main thread throws IllegalArgumentException and recycles nothing, so
		// the log keeps its three entries.
		assertTrue(thrown.get() instanceof IllegalArgumentException);
		assertEquals(3, log.size());
	}
}
