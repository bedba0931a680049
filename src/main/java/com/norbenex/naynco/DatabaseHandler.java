/*
 * Keeps favourite image URLs in one SQLite table, created on first open, whose url column is
 * UNIQUE, so the database itself refuses a URL that is already stored. Each method opens the
 * database through SQLiteOpenHelper and closes it before returning, so no connection is held
 * between calls.
 */
package com.norbenex.naynco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the favourite image URLs, each once.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourites.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_IMAGES = "images";
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow and are never reused, so ordering by id in getAllImages
        // gives the order of insertion.
        db.execSQL("CREATE TABLE " + TABLE_IMAGES + " (" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_URL + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when the URL is already stored.
     */
    public long insertImage(String url) {
        ContentValues values = new ContentValues();
        values.put(KEY_URL, url);
        SQLiteDatabase db = getWritableDatabase();
        // A UNIQUE conflict makes the insert fail, and SQLiteDatabase.insert reports any failure
        // as -1 rather than throwing.
        long id = db.insert(TABLE_IMAGES, null, values);
        db.close();
        return id;
    }

    /**
     * The stored URLs, oldest first.
     */
    public List<String> getAllImages() {
        List<String> images = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        // Only the url column is read, so index 0 below is the URL; an empty table gives an empty
        // list, never null.
        Cursor cursor = db.query(TABLE_IMAGES, new String[] {KEY_URL}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            images.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return images;
    }
}
