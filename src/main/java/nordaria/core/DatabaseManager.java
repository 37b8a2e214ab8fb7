/*
 * Opens the SQLite store for analytics data, either at a fixed path on external storage or as the
 * app's private database through an SQLiteOpenHelper. It also defines the schemas for the error,
 * session and installation tables and for caller-named event, daily-event and recall tables. The
 * helper and the FileDatabase subclass run the same create and upgrade steps, so the schema is the
 * same in either location.
 */
package nordaria.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DatabaseManager {
	public DatabaseManager(Context context) {
		openDatabase(context);
	}

	public static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			// Schema version 1; raising it makes onUpgrade run clearTables and then createTables.
			super(context, "91analytics_v4_videoplugin.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			clearTables(db);
			createTables(db);
		}
	}
	
	public static class FileDatabase extends SqlStore
	{
		FileDatabase(Context context)
		{
			super(new OpenHelper(context));
		}
		FileDatabase(String filename)
		{
			// Opens by file path with schema version 1, matching the version OpenHelper passes.
			super(filename, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			clearTables(db);
			createTables(db);
		}
		
	}
		

	private void openDatabase(Context context) {
		String state = Environment.getExternalStorageState(); 
		// Needs both the flag and a mounted card. useExternalStorage is initialised to false
		// before this constructor body runs and nothing shown sets it, so the private database is
		// taken.
		if(useExternalStorage && Environment.MEDIA_MOUNTED.equals(state))
		{
			File sdCardDir = Environment.getExternalStorageDirectory();
			this.database = new FileDatabase(sdCardDir.getAbsolutePath()+"/ndcommplatform/91analytics_v4_videoplugin.db");
		}
		else
		{
			this.database = new FileDatabase(context);
		}
		
	}

	private static void clearTables(SQLiteDatabase db) {
	}

	private static void createTables(SQLiteDatabase db) {
		createErrorTable(db);
		createSessionTable(db);
		createInstallationTable(db);
	}
	
	private static void createErrorTable(SQLiteDatabase db)
	{
		// Columns match the fields of a crash record: log text, timestamp and version name.
		db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER NOT NULL, versionname TEXT)");
	}
	
	public static void createEventTable(SQLiteDatabase db,String name)
	{
		// The table name is concatenated into the SQL, so callers must pass a valid identifier; IF
		// NOT EXISTS lets this run each time a table is used.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+name+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, uid TEXT, netmode INTEGER, millis INTEGER NOT NULL, session INTEGER NOT NULL, label TEXT, params TEXT, extentdata TEXT)");
	}
	
	
	
	public static void createDailyEventTable(SQLiteDatabase db,String name)
	{
		// Same naming rule as createEventTable; each row stores a daymillis value next to its
		// event time.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+name+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, label TEXT, millis INTEGER NOT NULL, daymillis INTEGER NOT NULL, acc INTEGER NOT NULL)");
	}
	
	private static void createSessionTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER NOT NULL, endtime INTEGER NOT NULL,millis INTEGER NOT NULL,uid TEXT)");
	}
	public static void createRecallTable(SQLiteDatabase db,String name)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS "+name+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,recall INTEGER)");
	}

	private static void createInstallationTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE tab_installation (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,versionname TEXT,channel TEXT)");
	}
	
	public FileDatabase database;
	
	private boolean useExternalStorage = false;


}
