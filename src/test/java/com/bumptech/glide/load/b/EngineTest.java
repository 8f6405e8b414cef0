package com.bumptech.glide.load.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.load.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The image engine fragment: engine runnable u, key x, recycler z, no-op disk cache d. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private final List<String> log = new ArrayList<String>();

	/** A resource that logs its recycling, then runs an optional nested step. */
	class Res implements y<Object> {
		final String name;
		Runnable nested;

		Res(String name) {
			this.name = name;
		}

		public void d() {
			log.add("recycle " + name);
			if (nested != null) nested.run();
		}
	}

	/** A decode job whose three sources each return a queued result or throw it. */
	class Job implements a_2<Object, Object, Object> {
		final Object[] results;
		Runnable onDecode;

		Job(Object cache, Object cachedSource, Object source) {
			results = new Object[] {cache, cachedSource, source};
		}

		@SuppressWarnings("unchecked")
		private y<Object> next(int i) throws Exception {
			log.add("decode " + i);
			if (onDecode != null) onDecode.run();
			if (results[i] instanceof Exception) throw (Exception) results[i];
			return (y<Object>) results[i];
		}

		public y<Object> a() throws Exception {
			return next(0);
		}

		public y<Object> b() throws Exception {
			return next(1);
		}

		public y<Object> c() throws Exception {
			return next(2);
		}

		public void d() {
			log.add("cancel job");
		}
	}

	class Callback implements v {
		public void a(y<?> resource) {
			log.add("ready " + ((Res) resource).name);
		}

		public void a(Exception e) {
			log.add("failed " + e.getMessage());
		}

		public void b(u runnable) {
			log.add("reschedule");
		}
	}

	@Test
	public void engineJob() {
		// A cache miss (nothing in either cache) asks to be rescheduled, then the source decodes.
		Res source = new Res("src");
		u miss = new u(new Callback(), new Job(null, null, source), com.bumptech.glide.i.NORMAL);
		miss.run();
		miss.run();
		// A cache hit is delivered at once.
		new u(new Callback(), new Job(new Res("hit"), null, null), com.bumptech.glide.i.HIGH).run();
		// A cancelled runnable cancels its job and decodes nothing.
		u cancelled = new u(new Callback(), new Job(null, null, source), com.bumptech.glide.i.LOW);
		cancelled.a();
		cancelled.run();
		assertEquals("[decode 0, decode 1, reschedule, decode 2, ready src, decode 0, ready hit, cancel job]",
				log.toString());

		b_2 signature = new b_2() {
		};
		x key = new x("id", signature);
		assertEquals(key, new x(new String("id"), signature));
		assertEquals(key.hashCode(), new x(new String("id"), signature).hashCode());
		assertNotEquals(key, new x("id", new b_2() {
		}));
		assertNotEquals(key, new x("id2", signature));

		log.clear();
		z recycler = new z();
		recycler.a(new Res("one"));
		recycler.a(new Res("two"));
		assertEquals("[recycle one, recycle two]", log.toString());

		com.bumptech.glide.load.b.a.d cache = new com.bumptech.glide.load.b.a.d();
		cache.a(key, null);
		cache.b(key);
		assertNull(cache.a(key));
	}

	@Test
	public void runnableFallbacksFailuresAndCancelMidDecode() {
		// A failing cache read falls back to the cached source; a failing source is reported.
		u r = new u(new Callback(), new Job(new Exception("bad cache"), null, new Exception("no source")),
				com.bumptech.glide.i.IMMEDIATE);
		r.run();
		r.run();
		assertEquals("[decode 0, decode 1, reschedule, decode 2, failed no source]", log.toString());

		// Cancelled while decoding: the decoded resource is recycled, not delivered.
		log.clear();
		final Job job = new Job(new Res("late"), null, null);
		final u mid = new u(new Callback(), job, com.bumptech.glide.i.NORMAL);
		job.onDecode = new Runnable() {
			public void run() {
				mid.a();
			}
		};
		mid.run();
		assertEquals("[decode 0, cancel job, recycle late]", log.toString());
	}

	@Test
	public void recyclerPostsNestedRecyclesAndRequiresMainThread() throws Exception {
		final z recycler = new z();
		Res outer = new Res("outer");
		final Res inner = new Res("inner");
		outer.nested = new Runnable() {
			public void run() {
				recycler.a(inner);
				log.add("outer done");
			}
		};
		recycler.a(outer);
		assertEquals("[recycle outer, outer done]", log.toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[recycle outer, outer done, recycle inner]", log.toString());

		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread background = new Thread(new Runnable() {
			public void run() {
				try {
					recycler.a(inner);
				} catch (Throwable t) {
					thrown.set(t);
				}
			}
		});
		background.start();
		background.join(10000);
		assertTrue(thrown.get() instanceof IllegalArgumentException);
		assertEquals(3, log.size());
	}
}
