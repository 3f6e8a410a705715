/*
 * Plugs a MySQLiteOpenHelper into the external storage helper by forwarding its create, upgrade
 * and open callbacks, so the same callback code handles a database file kept on external storage.
 */
package com.u17.comic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

final class SQLiteOpenHelperBaseWrapper extends SQLiteOpenHelperBase{
	
	final MySQLiteOpenHelper helper;
	
	SQLiteOpenHelperBaseWrapper(MySQLiteOpenHelper helper,Context context,String dirPath,String name,CursorFactory factory,int version){
		super(context,dirPath,name,factory,version);
		this.helper = helper;
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
		helper.onUpgrade(db, oldVersion, newVersion);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db){
		helper.onCreate(db);
	}
	
	@Override
	public final void onOpen(SQLiteDatabase db){
		// The base onOpen is called first and then the delegate's, so the delegate sees a
		// connection that already has the current version.
		super.onOpen(db);
		helper.onOpen(db);
	}
}
