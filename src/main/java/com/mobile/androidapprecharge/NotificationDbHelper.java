/*
 * Keeps pushed notifications in one SQLite table, in a database at version 1. addNotification
 * appends a row and the table assigns its Id. Both queries sort by that Id, so the oldest row
 * comes first, and deleteNotification removes one row by its Id. Each call opens the database on
 * demand through SQLiteOpenHelper, and the returned Cursors are left open for the caller to close.
 */
package com.mobile.androidapprecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The stored push messages: columns Id, title, message, date, oldest first. */
public class NotificationDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "notifications";

    public NotificationDbHelper(Context context) {
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an Id after a delete, so sorting by Id keeps the rows in
        // insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllNotifications() {
        return getReadableDatabase().rawQuery("SELECT Id, title, message, date FROM " + TABLE + " ORDER BY Id", null);
    }

    public Cursor getNotificationIds() {
        return getReadableDatabase().rawQuery("SELECT Id FROM " + TABLE + " ORDER BY Id", null);
    }

    public void deleteNotification(String id) {
        // The id is bound as a query argument, so an id that matches no row deletes nothing.
        getWritableDatabase().delete(TABLE, "Id = ?", new String[]{id});
    }

    public void addNotification(String title, String message, String date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        values.put("date", date);
        getWritableDatabase().insert(TABLE, null, values);
    }
}
