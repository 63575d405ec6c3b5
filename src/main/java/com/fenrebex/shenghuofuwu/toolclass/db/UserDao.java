/*
 * Stores the contact list in a SQLite table keyed by user name, replacing the whole table on each
 * save inside one transaction; the schema is created by the nested open helper on first use.
 */
package com.fenrebex.shenghuofuwu.toolclass.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrebex.shenghuofuwu.toolclass.domain.User;

import java.util.List;

/**
 * 联系人表
 */
public class UserDao {
    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEADER = "header";

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        // Uses the application context so the helper does not keep the passed Activity.
        dbHelper = new DbOpenHelper(context.getApplicationContext());
    }

    /**
     * 保存联系人列表（替换原有的）
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first makes the save a full replacement; an empty list leaves the table
            // empty.
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                // replace keeps one row per user name, so when the list has duplicates the last
                // entry wins.
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example after an exception mid-loop,
            // endTransaction rolls back and the old rows stay.
            db.endTransaction();
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        private static final String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                + COLUMN_NAME_NICK + " TEXT, "
                + COLUMN_NAME_HEADER + " TEXT);";

        DbOpenHelper(Context context) {
            // Database file contacts.db at schema version 1; onCreate runs only when the database
            // does not exist yet.
            super(context, "contacts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_USER_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
