/*
 * Exposes the file_download table through a content provider under authority yyedu, where
 * downloads addresses the whole table and downloads/<id> addresses one row. Each query, insert,
 * update and delete gets its database from the shared FileDownloadDbHelper. It then stamps or
 * narrows the request according to the URI and notifies the content resolver, so cursors
 * registered on that URI learn of the change. applyBatch and bulkInsert run the base class's
 * per-item calls inside one SQLite transaction.
 */
package com.yy.android.educommon.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.android.educommon.provider.DownloadContract;

import java.util.ArrayList;

public class YYEduProvider extends ContentProvider {

    protected FileDownloadDbHelper dbHelper;

    /**
     * Match codes are 1 for downloads and 2 for downloads/<numeric id>; anything else yields -1,
     * which query, delete and update reject with IllegalArgumentException.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    static {
        uriMatcher.addURI("yyedu", "downloads", 1);
        uriMatcher.addURI("yyedu", "downloads/#", 2);
    }


	@Override
	public boolean onCreate() {
        dbHelper = new FileDownloadDbHelper(getContext());
        // A constructor result is never null, so this returns true; the database file is opened
        // lazily on the first get*Database call.
        return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteDatabase mDb;
		String sGroupBy = null;

        final int match = uriMatcher.match(uri);
		switch (uriMatcher.match(uri)) {
		case 1:
			// Without a caller sort order, rows come back in ascending _id.
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id";
			}
			break;
		case 2:
			// The caller's selection is kept and narrowed to the row id, e.g. ".../downloads/5"
			// with "state=1" gives "(state=1) AND _id=5".
			selection = TextUtils.isEmpty(selection)
					? "_id=" + ContentUris.parseId(uri)
					: "(" + selection + ") AND _id=" + ContentUris.parseId(uri);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id";
			}
			break;

		default:
            throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + match);

		}
		mDb = dbHelper.getReadableDatabase();
		c = mDb.query("file_download", projection, selection, selectionArgs,
				sGroupBy, null, sortOrder);

		// The cursor is told when insert, update or delete notify this URI, so loaders can
		// requery.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			ret = "vnd.android.cursor.dir/yyedudownload";
			break;

		case 2:
			ret = "vnd.android.cursor.item/yyedudownload";
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret;
        final int match = uriMatcher.match(uri);
		if (match == 1 || match == 2 || match == 3 || match == 4) {
			ContentValues contentValues;
			if (values != null) {
				// The values are copied so that the timestamps added below do not alter the
				// caller's object.
				contentValues = new ContentValues(values);
			} else {
				contentValues = new ContentValues();
			}

			// Both stamps share one timestamp and caller-supplied values win; for example,
			// inserting with only url set gives add_date == modified_date == now.
			long now = System.currentTimeMillis();
			if (contentValues.containsKey("add_date") == false) {
				contentValues.put("add_date", now);
			}

			if (!contentValues.containsKey("modified_date")) {
				contentValues.put("modified_date", now);
			}

			SQLiteDatabase mDb = dbHelper.getWritableDatabase();
			long rowId;
			Uri uriLocal = null;
			// Only the collection URI writes a row; downloads/<id> falls to default and returns
			// Uri.EMPTY without writing, and a failed insert (rowId -1) also returns Uri.EMPTY,
			// whereas an unmatched URI returned null above.
			switch (uriMatcher.match(uri)) {
			case 1:
				rowId = mDb.insert("file_download", null, contentValues);
				if (rowId > 0) {
					// The new row's URI is built from DownloadContract.CONTENT_URI rather than
					// from the incoming uri, and only that row URI is notified.
					uriLocal = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, rowId);
					ret = uriLocal;

					getContext().getContentResolver().notifyChange(uriLocal, null);
				} else {
					ret = Uri.EMPTY;
				}
				break;
			default:
				ret = Uri.EMPTY;
				break;
			}

		} else {
			ret = null;
		}

		return ret;
	}

	@Override
	public int delete(Uri uri, String whereClause, String[] whereArgs) {
		int ret = 0;
		SQLiteDatabase mDb;

        final int match = uriMatcher.match(uri);
		mDb = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1: {
			ret = mDb.delete("file_download", whereClause, whereArgs);
		}break;

		// The row id comes first and the caller's clause is parenthesised, so downloads/5 with
		// "state=?" deletes where "_id=5 AND (state=?)"; whereArgs bind only the caller's
		// placeholders because the id is inlined.
		case 2: {
			ret = mDb.delete("file_download",
					"_id=" + ContentUris.parseId(uri)
							+ (TextUtils.isEmpty(whereClause) ? "" : " AND (" + whereClause + ")"),
					whereArgs);
		}break;

		default:
            throw new IllegalArgumentException("Unknown Uri: " + uri + " Matcher : " + match);
		}
		// The notification goes out on the URI as given, even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int ret = 0;
		SQLiteDatabase mDb;
		mDb = dbHelper.getWritableDatabase();

		// modified_date is refreshed on every update unless the caller sets it, and the copy
		// leaves the caller's values untouched.
		ContentValues contentValues = values == null ? new ContentValues() : new ContentValues(values);
		if (contentValues.containsKey("modified_date") == false) {
			contentValues.put("modified_date", System.currentTimeMillis());
		}

		switch (uriMatcher.match(uri)) {
		case 1:
            ret = mDb.update("file_download", contentValues, where, whereArgs);
			break;
		case 2:
            // The row is narrowed with the id first, exactly as in delete.
            ret = mDb.update("file_download", contentValues,
					"_id=" + ContentUris.parseId(uri)
                            + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

        getContext().getContentResolver().notifyChange(uri, null);
		return ret;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// The base applyBatch sends each operation to this provider's insert, update or delete,
		// which get the same writable database and so join this transaction; if any of them
		// throws, setTransactionSuccessful is skipped and endTransaction rolls everything back.
		SQLiteDatabase tx = dbHelper.getWritableDatabase();
		tx.beginTransaction();
		try {
			ContentProviderResult[] ret = super.applyBatch(operations);
			tx.setTransactionSuccessful();
			return ret;
		} finally {
			tx.endTransaction();
		}
    }

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The base bulkInsert calls insert once per row, so the rows commit together, or none do
		// if an exception escapes; a row that insert fails without throwing does not roll back the
		// others.
		SQLiteDatabase tx = dbHelper.getWritableDatabase();
		tx.beginTransaction();
		try {

			int ret = super.bulkInsert(uri, values);
			tx.setTransactionSuccessful();
			return ret;
		} finally {
			tx.endTransaction();
		}
	}
}
