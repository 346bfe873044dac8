/*
 * Manages the app's single SQLite weather database. getInstance first copies a bundled database
 * file from the assets into the app's databases folder when no file is there yet, then builds the
 * one shared helper. When the helper creates a database, it makes ten text-column tables keyed by
 * _id and runs each line of the defaultData.txt asset as SQL. Upgrades keep no rows: each path
 * that changes the schema drops the tables and builds them again with the default data. Each
 * diagnostic LogTool call is wrapped so that a logging failure does not stop the database work.
 */
package com.selrelia.android.weather.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Database Helper class
 * @class DbHelper
 */
public class DbHelper extends SQLiteOpenHelper {
	private final static String TAG = "jdoe-db";
	/**
	 * Set to the parent of the files folder (the app data folder) by copyAllCityDataBase, and
	 * empty until getInstance first runs.
	 */
	public static String DB_PATH 		= "";
	/**
	 * Raising this makes the framework call onUpgrade on existing installs, and each upgrade path
	 * here discards all stored rows.
	 */
	static final int DATABASE_VERSION = 22;
	static final String DATABASE_NAME = "IcmWeatherProvider.db";

	private static DbHelper sInstance = null;

	/**
	 * Shared by the static copy step and all instances; it holds the latest context given to
	 * getInstance or the constructor and must be set before copyAllCityDataBase, onCreate or
	 * insertDefaultData run.
	 */
	private static Context mContext;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/*<:DESC:> 表示数据库不存在 或  版本跃迁的时候 进入 */
	public static synchronized DbHelper getInstance(Context context) {

		try {
			LogTool.getIns(context).d("db", "DbHelper getInstance " + sInstance);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Only the first call in a process copies the file and builds the helper; later calls
		// ignore their context and return the same object. The copy result is not checked, so a
		// failed copy still yields a helper, which then finds no file and creates the tables
		// itself.
		if (sInstance == null) {
			// copyAllCityDataBase reads its paths and assets through mContext, so this must be
			// assigned before the copy.
			mContext = context;
			copyAllCityDataBase(context);
			sInstance = new DbHelper(context);
		}
		return sInstance;
	}

	/**
	 * @MethodName: onCreate
	 * @Description：create table when installed on phone
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			LogTool.getIns(mContext).d("db", "DbHelper createTable");
		}catch(Exception e){
			e.printStackTrace();
		}
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		log("Upgrading database from version " + oldVersion + " to " + currentVersion + ".");
		try {
			LogTool.getIns(mContext).d("db", "DbHelper onUpgrade " + oldVersion + "-" + currentVersion);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only version 1 has its own step. For example, going from 1 to 22 runs
		// upgradeDatabaseToVersion2 in a transaction and returns, while going from 21 to 22 skips
		// the switch and uses the drop-and-recreate path below.
		switch (oldVersion) {
			case 1:
				// create table and insert default data again
				if ((currentVersion > 1) && (oldVersion <= currentVersion)) {
					db.beginTransaction();
					try {
						try {
							LogTool.getIns(mContext).d("db", "DbHelper upgradeDatabaseToVersion2 " + oldVersion + "-" + currentVersion);
						}catch(Exception e){
							e.printStackTrace();
						}
						upgradeDatabaseToVersion2(db);
						db.setTransactionSuccessful();
					} catch (Throwable ex) {
						Log.e(TAG, ex.getMessage(), ex);
						// The finally block ends the transaction without marking it successful, so
						// the version 1 work rolls back; break then leaves the switch and the
						// drop-and-recreate path below runs instead.
						break;
					} finally {
						db.endTransaction();
					}
					return;
				}
				// Reached only when currentVersion is not above 1, and the database is left
				// unchanged.
				return;
		}
		if (oldVersion < currentVersion) {
			try {
				LogTool.getIns(mContext).d("db", "DbHelper Destroying old data. " + oldVersion + "-" + currentVersion);
			}catch(Exception e){
				e.printStackTrace();
			}
			log("Destroying all old data.");
			dropAll(db);
			// createTable also reloads defaultData.txt, so afterwards the tables hold only the
			// default rows.
			createTable(db);
		}
	}

	/**
	 * copy the bundled database from assets to the database folder when it does not exist yet
	 * @param context
	 * @return false if the copy failed, true otherwise
	 */
	private static boolean copyAllCityDataBase(Context context) {
		// The target is DATABASE_NAME inside the databases folder under the app data folder.
		DB_PATH 		= mContext.getFilesDir().getParent();
		String dbName	= "IcmWeatherProvider.db";
		String pth = DB_PATH + "/databases/" + dbName;
		
		try {
			LogTool.getIns(context).d("db", "copyAllCityDataBase" + pth);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			LogTool.getIns(context).d("db", "DbHelper exists " + (new File(pth)).exists());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		FileOutputStream osf = null;
		// An existing file is never replaced, so a newer bundled copy reaches only installs that
		// have no file yet.
		if(!(new File(pth)).exists()) {
			InputStream isf = null;
			try {
				isf		= mContext.getAssets().open(dbName);
				File f  = new File(DB_PATH + "/databases/");
				if (!f.exists()) {
					f.mkdirs();
				}
				osf     = new FileOutputStream(new File(f, dbName));

				// Streams the asset in 1024-byte chunks until read returns -1 at its end.
				byte[] buffer	= new byte[1024];
				int size;
				while ((size = isf.read(buffer)) != -1) {
					osf.write(buffer, 0, size);
				}

				try {
					LogTool.getIns(mContext).d("db", "DbHelper copy City result ok");
				}catch(Exception e){
					e.printStackTrace();
				}

				LogUtils.d(TAG, "OK !");
				return true;
			} catch (IOException e) {
				try {
					LogTool.getIns(mContext).d("db", "DbHelper copy City error" + e.getMessage());
				}catch(Exception e1){
					e1.printStackTrace();
				}
				e.printStackTrace();
				// Removes a partly written file so that the helper creates a fresh database
				// instead of opening a truncated one.
				new File(pth).delete();
				return false;
			} finally {
				if (isf != null) {
					try {
						isf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (osf != null) {
					try {
						osf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returning true here means the file was already present and nothing was copied.
		return true;
	}

	/**
	 * Each table has an integer _id primary key and text columns, including spare extend columns.
	 * The default rows are loaded last because every table must exist first.
	 */
	private void createTable(SQLiteDatabase db) {
		// create the new PM table
		db.execSQL("create table PM (_id INTEGER not null,"
				// add city_id for location,check location change
				+ "city_id TEXT, "
				// 数据
				+ "pm2 TEXT, "
				+ "pm10 TEXT, "
				+ "quality TEXT, "
				+ "lever TEXT, "

				+ "so2 TEXT, "
				+ "co TEXT, "
				+ "no2 TEXT, "
				+ "o3 TEXT, "

				+ "guard TEXT, "
				+ "note TEXT, "
				// 保存系统数据时间
				+ "time TEXT, " + "extend1 TEXT, "
				+ "extend2 TEXT, " + "extend3 TEXT, " + "PRIMARY KEY (_id));");

		// create the new actual table
		db.execSQL("create table ACTUAL (_id INTEGER not null,"
				// add city_id for location,check location change
				+ "city_id TEXT, " + "date TEXT, " + "weather_type TEXT, "
				+ "temp_curr TEXT, " + "humidity TEXT, " + "wind_vane TEXT, "
				+ "wind_power TEXT, " + "wind_degree TEXT, "
				+ "wind_visible TEXT, " + "fell_temp TEXT, "
				+ "lunar_calendar TEXT, " + "week TEXT, " + "display TEXT, "
				+ "extend1 TEXT, " + "extend2 TEXT, " + "extend3 TEXT, "
				+ "PRIMARY KEY (_id));");

		// create the new warning table
		db.execSQL("create table WARNING (_id INTEGER not null,"
				// add city_id for location,check location change
				+ "city_id TEXT, " + "depart TEXT, " + "type TEXT, "
				+ "level TEXT, " + "stand TEXT, " + "guide TEXT, " + "time TEXT, "
				+ "detail TEXT, " + "title TEXT, " + "read TEXT, " + "extend1 TEXT, " + "extend2 TEXT, "
				+ "extend3 TEXT, " + "PRIMARY KEY (_id));");

		// create the new forecast table
		db.execSQL("create table FORECAST (_id INTEGER not null,"
				// add city_id for location,check location change
				+ "city_id TEXT, " + "temp_low TEXT, " + "temp_high TEXT, "
				+ "humidity TEXT, " + "wind_vane TEXT, " + "wind_power TEXT, "
				+ "wind_degree TEXT, " + "wind_visible TEXT, "
				+ "fell_temp TEXT, " + "time TEXT, " + "lunar_calendar TEXT, "
				+ "week TEXT, " + "extend1 TEXT, " + "extend2 TEXT, "
				+ "extend3 TEXT, " + "PRIMARY KEY (_id));");

		// create the new exp table
		db.execSQL("create table EXP (_id INTEGER not null,"
				// add city_id for location,check location change
				+ "city_id TEXT, " + "name TEXT, " + "level TEXT, "
				+ "note TEXT, " + "pic_url TEXT, " + "support TEXT, "
				+ "time TEXT, " + "extend1 TEXT, " + "extend2 TEXT, "
				+ "extend3 TEXT, " + "PRIMARY KEY (_id));");

		// create the new setting table
		db.execSQL("create table SETTING (_id INTEGER not null,"
				+ "set_type TEXT, " + "set_value TEXT, " + "set_note TEXT, "
				+ "extend1 TEXT, " + "extend2 TEXT, " + "extend3 TEXT, "
				+ "extend4 TEXT, " + "extend5 TEXT, " + "PRIMARY KEY (_id));");

		// mycity table structure
		db.execSQL("create table MYCITY (_id INTEGER not null,"
				+ "city_id TEXT, " + "name TEXT, " + "city_ab TEXT, "
				+ "city_ph TEXT, " + "city_no TEXT, " + "pic_url TEXT, "
				+ "pic_path TEXT, " + "city_url TEXT, "
				+ "city_weather_pic_url TEXT, " + "city_weather_pic_path TEXT, "
				+ "city_old_id TEXT, " + "extend1 TEXT, " + "extend2 TEXT, "
				+ "extend3 TEXT, " + "extend4 TEXT, " + "extend5 TEXT, "
				+ "extend6 TEXT, " + "PRIMARY KEY (_id));");

		db.execSQL("create table CITYBG (_id INTEGER not null,"
				+ "city_id TEXT, " + "city_no TEXT, " + "pic_url TEXT, "
				+ "pic_path TEXT, " + "extend1 TEXT, " + "extend2 TEXT, "
				+ "extend3 TEXT, " + "extend4 TEXT, " + "extend5 TEXT, "
				+ "PRIMARY KEY (_id));");

		db.execSQL("create table FIRSTPAGE (_id INTEGER not null,"
				+ "start_time TEXT, " + "end_time TEXT, " + "md5 TEXT, "
				+ "pic_url TEXT, " + "pic_path TEXT, " + "extend1 TEXT, "
				+ "extend2 TEXT, " + "extend3 TEXT, " + "extend4 TEXT, "
				+ "extend5 TEXT, " + "PRIMARY KEY (_id));");

		db.execSQL("create table THEME (_id INTEGER not null,"
					   + "id TEXT, " + "name TEXT, " + "in_use TEXT, "
					   + "url TEXT, " + "local TEXT, " + "desc TEXT, "
					   + "hot TEXT, " + "rank TEXT, " + "recommend TEXT, "
					   + "user TEXT, " + "extend1 TEXT, " + "extend2 TEXT, "
					   + "extend3 TEXT, " + "PRIMARY KEY (_id));");
		// insert default data
		try {
			LogTool.getIns(mContext).d("db", "DbHelper insertDefaultData");
		}catch(Exception e){
			e.printStackTrace();
		}
		insertDefaultData(db);
	}

	/**
	 * Drops the ten tables that createTable makes plus tbl_all_city, which createTable does not
	 * build. IF EXISTS keeps a missing table from raising an error.
	 */
	private void dropAll(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS PM");
		db.execSQL("DROP TABLE IF EXISTS MYCITY");
		db.execSQL("DROP TABLE IF EXISTS ACTUAL");
		db.execSQL("DROP TABLE IF EXISTS FORECAST");
		db.execSQL("DROP TABLE IF EXISTS EXP");
		db.execSQL("DROP TABLE IF EXISTS WARNING");
		db.execSQL("DROP TABLE IF EXISTS tbl_all_city");
		db.execSQL("DROP TABLE IF EXISTS SETTING");
		db.execSQL("DROP TABLE IF EXISTS CITYBG");
		db.execSQL("DROP TABLE IF EXISTS FIRSTPAGE");
		db.execSQL("DROP TABLE IF EXISTS THEME");
	}

	private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
		log("upgradeDatabaseToVersion2 reCreate table......");

		// recreate table
		dropAll(db);
		// onCreate rebuilds the tables and loads the default rows, which is the work createTable
		// does plus a log entry.
		onCreate(db);
	}

	// delete the database file stored directly in the app data directory
	private void insertUserInfoForUpgrade() {
		try {
			File dbFile = new File(mContext.getFilesDir().getParent()
					+ "/IcmWeatherProvider.db");
			// The file is looked up directly in the app data folder, not in the databases
			// subfolder that the copy step writes to.
			if (dbFile != null && dbFile.exists()) {
				dbFile.delete();
			}
		} catch (RuntimeException e) {
			log(e.getMessage());
		}
	}

	/**
	 * Each line of defaultData.txt must be one complete SQL statement. An IOException or
	 * SQLException ends the loop and is only printed, so lines already run stay applied and the
	 * remaining lines are skipped.
	 */
	private void insertDefaultData(SQLiteDatabase db) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext
					.getAssets().open("defaultData.txt")));
			String lineTxt = null;
			int maxLine = 0;
			while ((lineTxt = reader.readLine()) != null) {
				maxLine++;
				System.out.println(lineTxt);
				db.execSQL(lineTxt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void log(String str) {
		Log.i(TAG, str);
	}

}
