/*
 * Opens a SQLite database file kept under the external storage directory and manages its schema
 * version, following the shape of the framework open helper. getWritableDatabase makes the folder
 * and file, opens the file, runs onCreate or onUpgrade in one transaction when the stored version
 * differs, then calls onOpen and caches the connection. getReadableDatabase returns the cached
 * connection, or tries the writable path and then falls back to a read-only open that refuses a
 * version mismatch. The public methods are synchronized on the instance, and the initializing flag
 * rejects calls made again while an open is in progress.
 */
package com.u17.comic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.u17.comic.ULog;

import java.io.File;

abstract class SQLiteOpenHelperBase {

	private static final String logTag = SQLiteOpenHelperBase.class.getSimpleName();
	
    private final Context context;
    private final String databaseName;
    private final CursorFactory cursorFactory;
    /**
     * Target schema version; it must be at least 1 because 0 is the version a file with no schema
     * reports.
     */
    private final int version;
    private final String dirPath;
    
    /**
     * Cached connection, replaced only after an open succeeds and set to null by close().
     */
    private SQLiteDatabase database = null;
    /**
     * True only while an open is running; each open path resets it in a finally block.
     */
    private boolean initializing = false;

    public SQLiteOpenHelperBase(Context context,String dirPath, String databaseName, CursorFactory cursorFactory, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.context = context;
        this.databaseName = databaseName;
        this.cursorFactory = cursorFactory;
        this.version = version;
        this.dirPath = dirPath;
    }

    public final synchronized SQLiteDatabase getWritableDatabase() {
        // A read-only connection cached by getReadableDatabase does not qualify, so the file is
        // opened again for writing.
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;  // The database is already open for business
        }

        // Java monitors are reentrant, so synchronized does not stop onCreate, onUpgrade or onOpen
        // from calling back in on the same thread; this flag does.
        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            initializing = true;
            
            try {
            	// When storage is not mounted, db stays null and the SQLiteException below is
            	// thrown.
            	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            		// dirPath is appended as is, so it needs a leading slash; with dirPath "/x/db"
            		// and name "a.db" the file is <storage root>/x/db/a.db.
            		String folderName = Environment.getExternalStorageDirectory().getAbsolutePath()+ dirPath;	
    				String dbFile = folderName + "/" + databaseName;
    				File fileFolder = new File(folderName);
    				File file = new File(dbFile);
    				// justCreate is true only when the file did not exist before.
    				boolean justCreate = false;
    				if(!fileFolder.exists()){
    					fileFolder.mkdirs();
    				}
    				if(!file.exists()){
    					justCreate = true;
    					file.createNewFile();
    				}
    				db = SQLiteDatabase.openOrCreateDatabase(file,this.cursorFactory);
            	}
            } catch (Exception e) {
    			// Any error while making the folder or file or opening it is logged, and null is
    			// returned instead of thrown; the finally block still runs with success false.
    			ULog.e(logTag, "create db file error");
    			return db;
    		}

            if (db == null) {
                throw new SQLiteException("External storage is not mounted");
            }
            int version = db.getVersion();
            // A file with no schema reports version 0, so onCreate runs; otherwise onUpgrade runs.
            // Both run in the same transaction as setVersion, so a failure leaves the stored
            // version as it was.
            if (version != this.version) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            return db;
        } finally {
            initializing = false;
            
            if (success) {
                // The previous connection, for example a read-only one, is closed before the new
                // one is cached, and errors from that close are ignored.
                if (database != null) 
                	try { 
                		database.close(); 
                	} catch (Exception e) {}
                database = db;
            } else {
                // On failure the new connection is closed, so no handle outlives the call.
                if (db != null) db.close();
            }
        }
    }

    public final synchronized SQLiteDatabase getReadableDatabase() {
        if (database != null && database.isOpen()) {
            return database;  // The database is already open for business
        }

        if (initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            // If getWritableDatabase returns null after a storage error, that null is returned
            // here without trying the read-only path.
            return getWritableDatabase();
        } catch (SQLiteException e) {
            // Without a file name there is nothing to reopen read-only, so the error is rethrown.
            if (databaseName == null) throw e;  // Can't open a temp database read-only!
            ULog.e(logTag, "Couldn't open " + databaseName + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            initializing = true;
            // The read-only fallback opens the same external storage file.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + dirPath + "/" + databaseName;
            db = SQLiteDatabase.openDatabase(path, cursorFactory, SQLiteDatabase.OPEN_READONLY);
            // A read-only connection cannot run onCreate or onUpgrade, so any version difference
            // is fatal here.
            if (db.getVersion() != version) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + version + ": " + path);
            }
            onOpen(db);
            ULog.w(logTag, "Opened " + databaseName + " in read-only mode");
            database = db;
            return database;
        } finally {
            initializing = false;
            // On success db is the cached connection and stays open; on any exception it is
            // closed.
            if (db != null && db != database) db.close();
        }
    }

    public final synchronized void close() {
        // Closing during an open would take the connection away from the callbacks that are still
        // using it.
        if (initializing) throw new IllegalStateException("Closed during initialization");
        
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Runs after any create or upgrade step on each fresh open; the default does nothing.
     */
    public void onOpen(SQLiteDatabase db) {}
    
    public abstract void onCreate(SQLiteDatabase db);
    
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
