/*
 * Drives the downloads content provider through the application's resolver. It checks inserts and
 * the row URIs they return, queries with and without a row id, updates and deletes with
 * selections, batch atomicity, refusal of unknown paths, and the add and modified dates the
 * provider stamps. column joins every row's value of one column with commas; date parses that
 * value for a single row.
 */
package com.yy.android.educommon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.yy.android.educommon.provider.DownloadContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The downloads provider through the app's content resolver (registered from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class YYEduProviderTest {

	/**
	 * Each test's ids start at 1, as the asserted URIs show, so each test begins with an empty
	 * table.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private static final Uri URI = DownloadContract.CONTENT_URI;

	private static ContentValues row(String url, int state) {
		ContentValues v = new ContentValues();
		v.put("url", url);
		v.put("state", state);
		return v;
	}

	private String column(Uri uri, String column, String selection, String... args) {
		Cursor c = resolver.query(uri, new String[] {column}, selection, args, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// Values are joined with commas; no rows gives the empty string.
			sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
		}
		c.close();
		return sb.toString();
	}

	private long date(long id, String column) {
		// Reads one column from the row URI and parses it. The row must exist, because an empty
		// result makes parseLong throw.
		return Long.parseLong(column(ContentUris.withAppendedId(URI, id), column, null));
	}

	@Test
	public void rowsGoInAndOutThroughTheResolver() throws Exception {
		long before = System.currentTimeMillis();
		// bulkInsert returns the number of rows inserted. a and b get ids 1 and 2, so c's URI ends
		// in /3.
		assertEquals(2, resolver.bulkInsert(URI, new ContentValues[] {row("a", 0), row("b", 0)}));
		Uri c = resolver.insert(URI, row("c", 1));
		long after = System.currentTimeMillis();
		assertEquals(URI + "/3", c.toString());
		long added = date(3, "add_date");
		// add_date is in milliseconds from the current clock, and a new row's modified_date equals
		// it.
		assertTrue(added >= before && added <= after);
		assertEquals(added, date(3, "modified_date"));
		assertEquals("a,b,c", column(URI, "url", null));
		assertEquals("c", column(URI, "url", "state=?", "1"));
		assertEquals("b", column(ContentUris.withAppendedId(URI, 2), "url", null));

		assertEquals(1, resolver.update(ContentUris.withAppendedId(URI, 1), row("a2", 2), null, null));
		// Row 1 is now a2 with state 2, so only b (state 0) and c (state 1) match state<2. Both
		// become x with state 3, and the update returns 2.
		assertEquals(2, resolver.update(URI, row("x", 3), "state<?", new String[] {"2"}));
		assertEquals("a2,x,x", column(URI, "url", null));
		assertEquals(1, resolver.delete(ContentUris.withAppendedId(URI, 2), null, null));
		assertEquals("a2,x", column(URI, "url", null));

		// A batch runs in one transaction: an unmet expected count undoes the insert before it.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(URI).withValues(row("d", 0)).build());
		// No row has state 9, so this update matches 0 rows against the expected 1.
		ops.add(ContentProviderOperation.newUpdate(URI).withValues(row("y", 4)).withSelection("state=?", new String[] {"9"})
				.withExpectedCount(1).build());
		try {
			resolver.applyBatch("yyedu", ops);
			fail();
		} catch (OperationApplicationException expected) {
		}
		assertEquals("a2,x", column(URI, "url", null));
		ops.remove(1);
		ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(URI, 1)).build());
		// Result index 1 is the delete of row 1 (a2), which removes one row. d, inserted first in
		// the batch, now follows x.
		assertEquals(1, resolver.applyBatch("yyedu", ops)[1].count.intValue());
		assertEquals("x,d", column(URI, "url", null));
		assertEquals(2, resolver.delete(URI, null, null));
		assertEquals("", column(URI, "url", null));

		// A path under the same authority that the provider does not match.
		Uri unknown = Uri.parse("content://yyedu/uploads");
		try {
			resolver.query(unknown, null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.delete(unknown, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// insert on an unknown path returns null instead of throwing.
		assertNull(resolver.insert(unknown, row("e", 0)));
	}

	@Test
	public void rowUriNarrowsSelectionAndDatesAreStamped() throws Exception {
		ContentValues dated = row("a", 1);
		// An add_date supplied by the caller is kept, but modified_date is set from the clock and
		// so is later than 5.
		dated.put("add_date", 5L);
		resolver.bulkInsert(URI, new ContentValues[] {dated, row("b", 1), row("c", 2)});
		Uri first = ContentUris.withAppendedId(URI, 1);
		assertEquals(5L, date(1, "add_date"));
		assertTrue(date(1, "modified_date") > 5L);
		ContentValues v = new ContentValues();
		v.put("modified_date", 7L);
		// An explicit modified_date of 7 is stored as given.
		resolver.update(URI, v, "_id=?", new String[] {"1"});
		assertEquals(7L, date(1, "modified_date"));
		// An update that does not set modified_date stamps a new one from the clock and leaves
		// add_date unchanged.
		resolver.update(first, row("a2", 1), null, null);
		assertTrue(date(1, "modified_date") > 7L);
		assertEquals(5L, date(1, "add_date"));
		// insert on a row URI is refused with Uri.EMPTY, unlike the null returned for an unknown
		// path.
		assertEquals(Uri.EMPTY, resolver.insert(first, row("e", 0)));

		// The row id narrows the whole where clause, OR included.
		Uri second = ContentUris.withAppendedId(URI, 2);
		String either = "state=? OR state=?";
		// Row 2 has state 1, so it matches. The id is ANDed with the whole OR rather than its last
		// term, so row 3 (state 2) is not returned.
		assertEquals("b", column(second, "url", either, "1", "2"));
		// Row 2's state is 1, so state=2 narrowed to row 2 finds nothing.
		assertEquals("", column(second, "url", "state=?", "2"));
		assertEquals(1, resolver.update(second, row("b2", 1), either, new String[] {"1", "2"}));
		assertEquals("a2,b2,c", column(URI, "url", null));
		assertEquals(1, resolver.delete(second, either, new String[] {"1", "2"}));
		assertEquals("a2,c", column(URI, "url", null));
	}
}
