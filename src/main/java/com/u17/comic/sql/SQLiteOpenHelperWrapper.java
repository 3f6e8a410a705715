/*
 * Adapts a MySQLiteOpenHelper to Android's own SQLiteOpenHelper, which resolves the database by
 * name through the Context, by forwarding the create, upgrade and open callbacks to it unchanged.
 */
package com.u17.comic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

final class SQLiteOpenHelperWrapper extends SQLiteOpenHelper {
	
	final MySQLiteOpenHelper helper;

	
	SQLiteOpenHelperWrapper(MySQLiteOpenHelper helper,Context context,String name,CursorFactory factory,int version){
		super(context,name,factory,version);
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
		// The framework onOpen runs before the delegate's hook, in the same order as the external
		// storage wrapper.
		super.onOpen(db);
		helper.onOpen(db);
	}

}
