/*
 * Opens the SQLite database yyedu_v2.db at schema version 1 and creates its single table,
 * file_download, on first open; YYEduProvider reads and writes that table through this helper. The
 * upgrade and downgrade hooks have empty bodies, so a version change leaves the table as it is and
 * a lower version does not throw the default downgrade exception.
 */
package com.yy.android.educommon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDownloadDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "yyedu_v2.db";
	public static final int DATABASE_VERSION = 1;

	private Context context;

	public FileDownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so the id that insert returns is the _id
        // that YYEduProvider appends to row URIs.
        db.execSQL("CREATE TABLE IF NOT EXISTS file_download (" +
                "_id INTEGER PRIMARY KEY," +
                "url TEXT," +
                "key TEXT," +
                "file_path TEXT," +
                "file_name TEXT," +
                "file_size INTEGER," +
                "have_read INTEGER," +
                "state INTEGER," +
                "file_type INTEGER," +
                "ext1 TEXT," +
                "ext2 TEXT," +
                "ext3 TEXT," +
                "ext4 TEXT," +
                "ext5 TEXT," +
                "ext6 TEXT," +
                "ext7 TEXT," +
                "add_date INTEGER," +
                "modified_date INTEGER" +
                ");");
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

	@Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
