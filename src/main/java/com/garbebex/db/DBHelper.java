/*
 * Keeps one SQLite database with two tables: mygold, whose rows hold a coin amount as text, and
 * qian, whose rows pair a number with a Base64-encoded flag in ispay. getInstance hands out one
 * shared helper, and each data method opens the database itself before its query, insert or
 * update. insertQian seeds qian with numbers 1 to 100, searchQian reads a number's flag and
 * updateQian rewrites it. onCreate and onUpgrade both drop and rebuild the two tables, so stored
 * rows do not survive an upgrade.
 */
package com.garbebex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garbebex.tools.BASE64Tools;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DataBase_Name="garbebex.db";
	private static final int DataBase_Version=1;
	/**
	 * Created on the first getInstance call with that call's Context and reused for every later
	 * call.
	 */
	private static DBHelper instance=null;
	private SQLiteDatabase db;
	
	
	private DBHelper(Context context) {
		super(context, DataBase_Name, null, DataBase_Version);
	}
		/**
		 * Synchronized so two threads cannot both see null and build separate helpers.
		 */
		public static synchronized DBHelper getInstance(Context context){
			if(instance==null)
			{
				instance =new DBHelper(context);
			}
			return instance;
		}
		
		public void onCreate(SQLiteDatabase db){
			// Dropping first lets onUpgrade reuse this method on a database that still holds the
			// old tables.
			db.execSQL("drop table if exists mygold;");
			db.execSQL("drop table if exists qian;");
			createTableForGoldcoin(db);
			createTableForQian(db);
		}
		
		public void createTableForGoldcoin(SQLiteDatabase db){
			StringBuffer sb=new StringBuffer();
			sb.append("create table mygold(_id integer primary key autoincrement,")
			  .append("amount text);");
		
			System.out.println(sb.toString());
			db.execSQL(sb.toString());
		}		
		
		public String getGold(){
			db =this.getReadableDatabase();
			// Queries all of mygold and returns the amount of the first row, so mygold must
			// already hold a row, such as one added by inserGold.
			Cursor coursor = db.query("mygold", null, null, null, null, null, null);
			coursor.moveToNext();
			String amount =coursor.getString(coursor.getColumnIndex("amount"));
			coursor.close();
			db.close();
			
			return amount;
		    
		}
		public int updateGold(String amount){
			db = this.getWritableDatabase();
			int rs;
			ContentValues cv = new ContentValues();
			cv.put("amount", amount);
			// The null where clause updates every row of mygold; the result is the number of rows
			// changed.
			rs = db.update("mygold", cv, null, null);
			db.close();
			return rs;
		}
		
		public long inserGold(String amount){
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("amount", amount);
			// Returns the new row ID, or -1 if the insert fails.
			long rs = db.insert("mygold", null, cv);
			db.close();
			return rs;
		}
		
		public void createTableForQian(SQLiteDatabase db){
			StringBuffer sb=new StringBuffer();
			sb.append("create table qian(_id integer primary key autoincrement,")
			  .append("qiannum text,ispay varchar(2));");
		
			System.out.println(sb.toString());
			db.execSQL(sb.toString());			
		}
		
		public void insertQian(){
			db = this.getWritableDatabase();
			try {
				// Every seeded row shares this Base64 form of "F"; updateQian later writes the
				// Base64 form of "T" instead.
				String cipher=BASE64Tools.encryptBASE64("F".getBytes());//加密存取
				System.out.println("cipher"+cipher);
				for (int i = 1; i<=100; i++) {
					ContentValues cv = new ContentValues();
					// The int is stored as text because of the column's TEXT affinity, so
					// searchQian and updateQian can match it with a string argument such as "7".
					cv.put("qiannum", i);
					cv.put("ispay", cipher);
					db.insert("qian", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			db.close();
		}
		
		public String searchQian(String qiannum){
			db = this.getReadableDatabase();
			// Reads only ispay from the first row whose qiannum equals the argument; the caller
			// gets the stored Base64 text, not a decoded value.
			Cursor cursor = db.query("qian", new String[]{"ispay"}, "qiannum=?", new String[]{qiannum}, null, null, null);
			cursor.moveToNext();
			return cursor.getString(cursor.getColumnIndex("ispay"));
			
		}
		
		public int updateQian(String qiannum) throws Exception{
			db = this.getWritableDatabase();
			int rs;
			ContentValues cv = new ContentValues();
			String cipher = BASE64Tools.encryptBASE64("T".getBytes());
			cv.put("ispay", cipher);
			// Returns how many rows were changed, 0 when no row has that number.
			rs = db.update("qian", cv, "qiannum=?", new String[]{qiannum});
			db.close();
			return rs;
		}
		
		
		
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS qian;");
		db.execSQL("DROP TABLE IF EXISTS mygold;");
		onCreate(db);
	}

}
