/*
 * Creates and versions the SQLite file for the recommendation feature, which holds three tables:
 * downloaded files with their sizes and status, the cached app catalogue, and key-value entries
 * with an expiry. The schema version is 6, and any upgrade drops all three tables and rebuilds
 * them, so stored downloads and cached apps are lost whenever the version number rises.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RecommendDbHelper extends SQLiteOpenHelper
{


	/**
     * Constructor
     * @param paramContext	Application context
     */
    public RecommendDbHelper(Context paramContext)
    {
        super(paramContext, "sn_rmd.db", null, 6);
    }

    @Override
	public final void onCreate(SQLiteDatabase db)
    {
        try
        {
            // IF NOT EXISTS lets onUpgrade reuse this method. An SQLException is printed and
            // swallowed, so a failing statement skips the ones after it while the database still
            // opens.
            db.execSQL("CREATE TABLE IF NOT EXISTS  r_downloaded( id INTEGER PRIMARY KEY AUTOINCREMENT, cookie INTENGER ,appkey VARCHAR(256) NOT NULL, pkgname VARCHAR(64), pkgversion INTEGER, apptitle VARCHAR(256) NOT NULL, filename VARCHAR(256), filesize INTEGER, downloadedsize INTEGER, downloaddate INTEGER, fileurl VARCHAR(256), filepath VARCHAR(256),status INTEGER,wifidownload INTEGER)");

            db.execSQL("CREATE TABLE IF NOT EXISTS  r_appinfo( appid VARCHAR(64) NOT NULL, isbrief INTEGER, isnew INTEGER, isshowinlist INTEGER, name VARCHAR(256)  , desc VARCHAR(2048)  , author VARCHAR(256)  , sortno INTEGER, pkgname VARCHAR(128) , pkgversioncode VARCHAR(64) , iconurl VARCHAR(256)  , downurl VARCHAR(256)  , size VARCHAR(64) , language VARCHAR(64) , version INTEGER, createtime INTEGER  , screenshoturl VARCHAR(2048)  , downnum INTEGER, pkgversionname VARCHAR(64)  , pkgsize VARCHAR(16) )");
           
            db.execSQL("CREATE TABLE IF NOT EXISTS  r_appkeyvalue( key VARCHAR(64) , value TEXT , expire INTEGER )");
         
        }
        catch (SQLException localSQLException)
        {
            localSQLException.printStackTrace();
        }
    }

    
	@Override
	public final void onOpen(SQLiteDatabase paramSQLiteDatabase)
    {
        super.onOpen(paramSQLiteDatabase);
    }

    @Override
	public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion)
    {
    	try {
    		// No table references another, so drop order does not matter; oldVersion and
    		// newVersion are not consulted.
    		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS r_downloaded");
            paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS r_appinfo");
            paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS r_appkeyvalue");
        	this.onCreate(paramSQLiteDatabase);
        } catch (SQLException s) {
        	s.printStackTrace();
        }
    }

}
