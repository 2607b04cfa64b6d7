/*
 * Keeps a local SQLite store, sx.db, with four tables: movement, save_info, save_offline and
 * save_onelist. The movement rows hold label and menu entries, save_info holds saved news,
 * save_offline holds rows keyed by a request id, and save_onelist holds cached list items. Every
 * method opens the database through the nested helper, runs one statement or query, and closes it
 * again, so no connection stays open between calls and calls may come in any order. Rows are
 * returned as semicolon-joined strings, NewsInfo or LawsInfo objects, name-to-id maps, or a
 * NewsTopImageInfo with three slots. Only the Context constructor creates the helper, and every
 * database method uses it.
 */
package com.gardera.newsclient.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gardera.newsclient.entity.LawsInfo;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.entity.NewsTopImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewAppDataBase {
	/**
	 * The result lists below hold the last query's rows. Each list query starts a new list and
	 * returns it, so a list returned earlier is never changed. newsInfoList is shared by
	 * queryOneGData and the three-argument queryOneTypeData.
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private ArrayList<LawsInfo> mLawsInfoList = new ArrayList<LawsInfo>();
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private ArrayList<String> mTopicInfoList = new ArrayList<String>();
	private ArrayList<String> mPicInfoList = new ArrayList<String>();
	private ArrayList<String> mBusinessInfoList = new ArrayList<String>();
	private ArrayList<NewsInfo> mWorkInfoListNo = new ArrayList<NewsInfo>();
	/**
	 * Filled only by queryGoverLableData and never cleared, so keys from earlier calls stay in the
	 * map; the same map object is returned on each call.
	 */
	private HashMap<String, Integer> nameAndWork = new HashMap<String, Integer>();
	// 缓存查询
	private HashMap<String, Integer> saveChileLableInfo = new HashMap<String, Integer>();
	
	/**
	 * Result list of queryPicTAllData, replaced by a new list on each call.
	 */
	private ArrayList<NewsInfo> newsPicInfoList = new ArrayList<NewsInfo>();
	/** 数据库帮助类 */
	private DBConnection helper;
	private String TAG = "NewAppDataBase";

	/**
	 * Leaves helper null, so an instance built this way cannot reach the database; only the
	 * Context constructor prepares it.
	 */
	public NewAppDataBase(){
		
	}
	public NewAppDataBase(Context ctx) {
		// SQLiteOpenHelper does not open the file here; the first getReadableDatabase or
		// getWritableDatabase call opens it, and creates the tables through onCreate if the file
		// does not exist yet.
		helper = new DBConnection(ctx);
	}
	/**
	 * Opens sx.db at version 1 and creates all four tables in one onCreate pass.
	 */
	public static class DBConnection extends SQLiteOpenHelper {
		// 数据库名称
		private static final String DATABASE_NAME = "sx.db";

		// 数据库版本号
		private static final int DATABASE_VERSION = 1;

		/**
		 * Private, yet the enclosing class can still call it, so a helper is only ever built
		 * through the NewAppDataBase(Context) constructor.
		 */
		private DBConnection(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when sx.db is first created. Changes to these CREATE statements therefore
		 * reach only fresh installs, because an existing file never calls onCreate again.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// movement table. m_type groups rows, m_key and m_value form a pair, and m_sid and
			// m_child are extra text fields. SQLite does not enforce varchar lengths, so longer
			// strings are stored whole.
			String create_sql = "CREATE TABLE " + UserSchema.TABLE_NAME
					+ "(" + UserSchema.ID + " integer primary key autoincrement,"
					+ UserSchema.TYPE + " varchar(10)," + UserSchema.Key
					+ " varchar(20)," + UserSchema.Value + " varchar(500),"
					+ UserSchema.SID + " varchar(20)," + UserSchema.CHILD
					+ " varchar(20),m_order integer" + ")";
			// save_info uses new_id as its integer primary key, and insertNewsInfo supplies that
			// id itself.
			String create_sq2 = "CREATE TABLE "
					+ UserSaveInfo.TABLE_NEWS_INFO + "("
					+ UserSaveInfo.NEW_ID + " integer primary key autoincrement,"
					+ UserSaveInfo.NEW_TYPE + " varchar(10),"
					+ UserSaveInfo.NEW_TITLE + " varchar(200),"
					+ UserSaveInfo.NEW_DATE + " varchar(50),"
					+ UserSaveInfo.NEW_CLICK + " varchar(20),"
					+ UserSaveInfo.NEW_LABLEID + " varchar(20), " 
					+ UserSaveInfo.NEW_URL + " varchar(100),"
					+ "m_order integer" + ")";
			
			// save_offline uses request_id as its primary key, so each request id can hold at most
			// one row.
			String create_sq3 = "CREATE TABLE "
					+ SaveOfflineInfo.TABLE_OFFLINE_INFO + "("
					+ SaveOfflineInfo.REQUEST_ID + " integer primary key autoincrement,"
					+ SaveOfflineInfo.REQUEST_TYPE + " varchar(10),"
					+ SaveOfflineInfo.REQUEST_TITLE + " varchar(200),"
					+ SaveOfflineInfo.REQUEST_DATE + " varchar(50),"
					+ SaveOfflineInfo.REQUEST_CLICK + " varchar(20),"
					+ SaveOfflineInfo.REQUEST_SUMMARY + " varchar(20)," 
					+ SaveOfflineInfo.REQUEST_LABLEID + " varchar(20),"
					+ SaveOfflineInfo.REQUEST_VALUE + " varchar(20),"
					+ SaveOfflineInfo.REQUEST_OTHER + " varchar(20),"
					+ "m_order integer" + ")";
			
			// save_onelist has its own generated _id, so onelist_id is ordinary text and the same
			// id may be stored more than once.
			String create_sq4 = "CREATE TABLE "
					+ SaveOneListInfo.TABLE_ONELIST_INFO + "("
					+ SaveOneListInfo.ONELIST_IDP + " integer primary key autoincrement,"
					+ SaveOneListInfo.ONELIST_ID + " varchar(10),"
					+ SaveOneListInfo.ONELIST_TYPE + " varchar(10),"
					+ SaveOneListInfo.ONELIST_TITLE + " varchar(200),"
					+ SaveOneListInfo.ONELIST_DATE + " varchar(50),"
					+ SaveOneListInfo.ONELIST_SUMMARY + " varchar(20)," 
					+ SaveOneListInfo.ONELIST_LABLEID + " varchar(20),"
					+ SaveOneListInfo.ONELIST_VALUE + " varchar(500),"
					+ SaveOneListInfo.ONELIST_OTHER + " varchar(20),"
					+ "m_order integer" + ")";
			db.execSQL(create_sql);
			db.execSQL(create_sq2);
			db.execSQL(create_sq3);
			db.execSQL(create_sq4);
		}

		/**
		 * Does nothing. Raising DATABASE_VERSION therefore keeps existing tables exactly as they
		 * are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}// 添加
	
	/**
	 * The ContentValues keys must be UserSchema column names. SQLiteDatabase.insert reports a
	 * failure by returning -1 rather than throwing, and that result is dropped here.
	 */
	public void add(ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(UserSchema.TABLE_NAME, null, values);
		db.close();
	}
	/**
	 * Empties only save_onelist; the other three tables keep their rows. The finally block closes
	 * the database on both the normal path and the early return.
	 */
	public void deleteOfflineData() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "delete from " + SaveOneListInfo.TABLE_ONELIST_INFO;
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Clears save_info, save_offline and save_onelist in that order and leaves movement alone. The
	 * statements do not run in a transaction, so if one fails, the tables deleted before it stay
	 * empty.
	 */
	public void deleteDataCol() {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from " + UserSaveInfo.TABLE_NEWS_INFO;
			db.execSQL(sql);	
			String sq2 = "delete from " + SaveOfflineInfo.TABLE_OFFLINE_INFO;
			db.execSQL(sq2);
			String sq3 = "delete from " + SaveOneListInfo.TABLE_ONELIST_INFO;
			db.execSQL(sq3);
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Removes the named database file through Context.deleteDatabase. The helper held by this
	 * object is not closed first.
	 */
	public void DropDatabase(Context ctx,String DATABASE_NAME) {
		try {
			ctx.deleteDatabase(DATABASE_NAME);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 更新
	public void update(ContentValues values, String where,
			String[] whereArgs) {
		// whereArgs fill the ? placeholders in where, in order. A null where makes SQLite update
		// every movement row.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.update(UserSchema.TABLE_NAME, values, where, whereArgs);
		db.close();
	}

	// 删除
	public void delete(String where, String[] whereArgs) {
		// Same placeholder rule as update; a null where deletes every movement row.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(UserSchema.TABLE_NAME, where, whereArgs);
		db.close();
	}
	// 删除库
	public void delDB(String DBName){
		// The path is read before closing, so the file named DBName is looked up in the same
		// directory as sx.db; the database is closed before the file is deleted.
		SQLiteDatabase db = helper.getWritableDatabase();
		File dbFile = new File(new File(db.getPath()).getParentFile(), DBName);
		db.close();
		dbFile.delete();
	}

	// 查询
	public List<String> query(String type) {
		// Returns an empty list when no row has this type, but null when the query throws, so
		// callers must handle both.
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + UserSchema.TABLE_NAME
							+ " where " + UserSchema.TYPE
							+ "=?", new String[] { type });
			List<String> list = new ArrayList<String>();
			while (cursor != null && cursor.moveToNext()) {
				String key = cursor.getString(cursor
						.getColumnIndex(UserSchema.Key));
				String value = cursor.getString(cursor
						.getColumnIndex(UserSchema.Value));
				String mSId = cursor.getString(cursor
						.getColumnIndex(UserSchema.SID));
				String child = cursor.getString(cursor
						.getColumnIndex(UserSchema.CHILD));
				// The order is key;value;child;sid, which differs from the column order. Null
				// columns turn into the text "null": a row from the three-argument insertTitle,
				// with key k and value v, gives "k;v;null;null".
				String temp = key + ";" + value + ";" + child + ";" + mSId;
				list.add(temp);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	// 查询
	public int queryOneData(String type,String name) {
		// -1 is the default and is kept when the query throws.
		int mSate = -1;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + UserSchema.TABLE_NAME
							+ " where " + UserSchema.TYPE
							+ " =? and " + UserSchema.Key + "=?", new String[] { type,name });
			// Only an exact count of one gives 1. Zero matches, or a duplicate such as two rows
			// with the same type and key, give -1.
			if(cursor.getCount()==1){
				mSate = 1;
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return mSate;
	}
	
	public void insertTitle(String type,String lableKey,String lableName,String child,String sId){
		 // Writes one movement row with all five fields; m_order is left empty.
		 SQLiteDatabase db = helper.getWritableDatabase();
         ContentValues initialValues = new ContentValues();
         initialValues.put(UserSchema.TYPE, type);
         initialValues.put(UserSchema.Key, lableKey);
         initialValues.put(UserSchema.Value, lableName);
         initialValues.put(UserSchema.CHILD, child);
         initialValues.put(UserSchema.SID, sId);
         db.insert(UserSchema.TABLE_NAME, null, initialValues);
         db.close();
	}
	
	public void insertTitle(String type,String lableKey,String lableName){
		 // Leaves m_child and m_sid null, and query() later shows them as "null".
		 SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(UserSchema.TYPE, type);
        initialValues.put(UserSchema.Key, lableKey);
        initialValues.put(UserSchema.Value, lableName);
        db.insert(UserSchema.TABLE_NAME, null, initialValues);
        db.close();
	}
	
	// 将数据保存到本地数据库
	public void insertNewsInfo(String id, String type,String title,
			String date, String click,String lableId,String url) {
		// The caller's id is written into new_id, the primary key, so inserting an id that is
		// already stored fails and leaves the existing row unchanged.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		// 注意字段名称只要跟用ContentValues的put(String, Object)函数就可以了,不同的数据类型由Object自动识别
		initialValues.put(UserSaveInfo.NEW_ID, id);
		initialValues.put(UserSaveInfo.NEW_TYPE, type);
		initialValues.put(UserSaveInfo.NEW_TITLE, title);
		initialValues.put(UserSaveInfo.NEW_DATE, date);
		initialValues.put(UserSaveInfo.NEW_CLICK, click);	
		initialValues.put(UserSaveInfo.NEW_LABLEID, lableId);	
		initialValues.put(UserSaveInfo.NEW_URL, url);
		db.insert(UserSaveInfo.TABLE_NEWS_INFO, null, initialValues);
		db.close();
	}
	
	public void insertOffLineInfo(String r_id, String r_type,String r_title,
			String r_date, String r_click,String r_lableId,String r_other) {
		// r_id becomes the primary key of save_offline; a second insert with the same id is
		// rejected and the first row stays. Summary and value are not written.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		// 注意字段名称只要跟用ContentValues的put(String, Object)函数就可以了,不同的数据类型由Object自动识别
		initialValues.put(SaveOfflineInfo.REQUEST_ID, r_id);
		initialValues.put(SaveOfflineInfo.REQUEST_TYPE, r_type);
		initialValues.put(SaveOfflineInfo.REQUEST_TITLE, r_title);
		initialValues.put(SaveOfflineInfo.REQUEST_DATE, r_date);
		initialValues.put(SaveOfflineInfo.REQUEST_CLICK, r_click);  
		initialValues.put(SaveOfflineInfo.REQUEST_LABLEID, r_lableId);	
		initialValues.put(SaveOfflineInfo.REQUEST_OTHER, r_other);
		db.insert(SaveOfflineInfo.TABLE_OFFLINE_INFO, null, initialValues);
		db.close();
	}

	public void insertOnelistInfo(String o_id, String o_type,String o_title,
			String o_date, String o_lableId,String o_other,String o_summary,String o_value) {
		// Each call adds a new row with a fresh _id, even when o_id and o_lableId are already
		// stored.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		// 注意字段名称只要跟用ContentValues的put(String, Object)函数就可以了,不同的数据类型由Object自动识别
		initialValues.put(SaveOneListInfo.ONELIST_ID, o_id);
		initialValues.put(SaveOneListInfo.ONELIST_TYPE, o_type);
		initialValues.put(SaveOneListInfo.ONELIST_TITLE, o_title);
		initialValues.put(SaveOneListInfo.ONELIST_SUMMARY, o_summary);
		initialValues.put(SaveOneListInfo.ONELIST_DATE, o_date);
		initialValues.put(SaveOneListInfo.ONELIST_LABLEID, o_lableId);  
		initialValues.put(SaveOneListInfo.ONELIST_OTHER, o_other);	
		initialValues.put(SaveOneListInfo.ONELIST_VALUE, o_value);
		db.insert(SaveOneListInfo.TABLE_ONELIST_INFO, null, initialValues);
		db.close();
	}
	
	public String queryOffLineData(int request_id) {
		// Stays null when no row matches or the query throws.
		String temp = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOfflineInfo.TABLE_OFFLINE_INFO
							+ " where " + SaveOfflineInfo.REQUEST_ID
							+ " =? ", new String[] { request_id + ""});
			// request_id is the primary key, so at most one row can match. Summary and value are
			// not part of the returned string, for example "5;t;type;d;c;l;o" comes out in the
			// order id;type;title;date;click;lableId;other.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				int newId = cursor.getInt(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_ID));
				String type = cursor.getString(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_TYPE));
				String title = cursor.getString(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_TITLE));
				String date = cursor.getString(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_DATE));
				String click = cursor.getString(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_CLICK));
				String lableId = cursor.getString(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_LABLEID));
				String other = cursor.getString(cursor
						.getColumnIndex(SaveOfflineInfo.REQUEST_OTHER));
				temp = newId + ";" + type + ";" + title + ";" + date + ";"
						+ click + ";" + lableId + ";" + other;
				Log.e("TAG", "queryOffLineData =====>" + temp);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return temp;

	}
	
	public int queryOneListData(int request_id) {
		// Same counting rule as queryOneData: one matching row gives 1; none, several, or an
		// exception give -1.
		int state = -1;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_ID
							+ " =? ", new String[] { request_id + ""});
			if (cursor.getCount() == 1) {
				state = 1;
			} 
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
		return state;
	}	
	
	public int queryOneListData(int request_id,String lableId) {
		int state = -1;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_ID
							+ " =? and " + SaveOneListInfo.ONELIST_LABLEID
							+ "=?", new String[] { request_id + "",lableId });
			// Also matches on label id, so the same onelist id under another label does not count
			// toward the total.
			if (cursor.getCount() == 1) {
				state = 1;
			} 
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
		return state;
	}	
	
	/**
	 * Keys are onelist_type and values are onelist_id. Because the map is a field, results of
	 * earlier calls with other arguments remain in it.
	 */
	public HashMap<String, Integer> queryGoverLableData(String value,int request_id) {
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_VALUE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { value,request_id+"" });
			while (cursor != null && cursor.moveToNext()) {				
				int sNewsClassID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TYPE));
				// A repeated type keeps the id of the last row read; rows A→3 then A→8 leave A
				// mapped to 8.
				nameAndWork.put(sNewsClassName, sNewsClassID);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return nameAndWork;
	}
	
	/**
	 * Same filter as queryGoverLableData, but keyed by onelist_title and stored in its own field
	 * map, which also keeps entries across calls.
	 */
	public HashMap<String, Integer> queryNewsLableData(String value,int request_id) {
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_VALUE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { value,request_id+"" });
			while (cursor != null && cursor.moveToNext()) {				
				int sNewsClassID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE));
				// A repeated title keeps the id of the last row read.
				saveChileLableInfo.put(sNewsClassName, sNewsClassID);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return saveChileLableInfo ;
	}
	
	public ArrayList<NewsInfo> queryOneGData(String lableName,int request_id,String value) {
		// Returns rows whose type, label and value all match the arguments. The onelist_other
		// column is stored as the NewsInfo url, and the summary is not read.
		newsInfoList = new ArrayList<NewsInfo>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =? and  " +  SaveOneListInfo.ONELIST_VALUE
							+ " =?", new String[] { lableName,request_id + "",value });
			while (cursor != null && cursor.moveToNext()) {
				// getInt converts the stored text id; Android's SQLite cursor gives 0 for text
				// that is not a number.
				int newId =  cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));	
				String newTitle = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE));
				String smallImageUri =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER));
				String date =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_DATE));
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.setNewsId(newId);
				newsInfo.setNewsTitle(newTitle);
				newsInfo.setNewsUrls(smallImageUri);
				newsInfo.setNewsDate(date);
				newsInfoList.add(newsInfo);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return newsInfoList ;
	}
	
	public ArrayList<NewsInfo> queryOneTypeData(String lableName,int request_id,String value) {
		// Uses != on the value, so it returns the rows that queryOneGData with the same arguments
		// leaves out. Rows whose value is NULL are excluded as well, because a comparison with
		// NULL is never true in SQL.
		newsInfoList = new ArrayList<NewsInfo>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =? and  " +  SaveOneListInfo.ONELIST_VALUE
							+ " !=?", new String[] { lableName,request_id + "",value });
			while (cursor != null && cursor.moveToNext()) {
				int newId =  cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));	
				String newTitle = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE));
				String smallImageUri =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER));
				String summary =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_SUMMARY));
				String date =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_DATE));
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.setNewsId(newId);
				newsInfo.setNewsTitle(newTitle);
				newsInfo.setNewsDescrption(summary);
				newsInfo.setNewsUrls(smallImageUri);
				newsInfo.setNewsDate(date);
				// 图片栏目把 NewsType 存在 value 中，其他栏目存 ""，读作 0
				newsInfo.setNewsType(cursor.getInt(cursor.getColumnIndex(SaveOneListInfo.ONELIST_VALUE)));
				newsInfoList.add(newsInfo);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return newsInfoList ;
	}
	public ArrayList<LawsInfo> queryLawAllData(String lableName,int request_id) {
		// Filters only on type and label; the value column is ignored, and each LawsInfo gets only
		// id, title and date.
		mLawsInfoList = new ArrayList<LawsInfo>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { lableName,request_id + "" });

			while (cursor != null && cursor.moveToNext()) {
				
				int lawsId = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String lawsTitle = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE));
				String lawsTime = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_DATE));
				LawsInfo lawsInfo = new LawsInfo();
				lawsInfo.setLawsId(lawsId);	
				lawsInfo.setLawsTitle(lawsTitle);
				lawsInfo.setLawsDate(lawsTime);
				mLawsInfoList.add(lawsInfo);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mLawsInfoList ;
	}
	
	
	public ArrayList<String> queryPicAllData(String lableName,int request_id) {
		// Each entry is id;title;value;other.
		mPicInfoList = new ArrayList<String>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { lableName,request_id + "" });

			while (cursor != null && cursor.moveToNext()) {
				int sNewsClassID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE)) ;
				String sRequestType = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_VALUE));
				String sTheChainAddress = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER));
				// Semicolons in the title become the full-width ； so a split on ";" always yields
				// four fields: id 7 with title "a;b" gives "7;a；b;v;o". A null title throws here,
				// and the catch returns only the rows read before it.
				String string = sNewsClassID + ";" + sNewsClassName.replace(";", "；") + ";"
						+ sRequestType + ";" + sTheChainAddress;
				mPicInfoList.add(string);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
		return mPicInfoList ;
	}
	
	public ArrayList<NewsInfo> queryPicTAllData(String lableName,int request_id) {
		// Same rows as queryPicAllData, but returned as NewsInfo objects. The value column is read
		// but not stored in the object.
		newsPicInfoList = new ArrayList<NewsInfo>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { lableName,request_id + "" });

			while (cursor != null && cursor.moveToNext()) {
				int sNewsClassID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE)) ;
				String sRequestType = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_VALUE));
				String smallImageUri = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER));
				String date =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_DATE));
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.setNewsId(sNewsClassID);
				newsInfo.setNewsTitle(sNewsClassName);
				newsInfo.setNewsUrls(smallImageUri);
				newsInfo.setNewsDate(date);
				newsPicInfoList.add(newsInfo);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
		return newsPicInfoList ;
	}
	
	public ArrayList<String> queryTopicAllData(String lableName,int request_id) {
		// Entries are "id;title" with no escaping, so a title that contains ";" splits into more
		// than two fields.
		mTopicInfoList = new ArrayList<String>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { lableName,request_id + "" });

			while (cursor != null && cursor.moveToNext()) {
				int sNewsClassID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE)) ;
				String string = sNewsClassID + ";" + sNewsClassName ;
				mTopicInfoList.add(string);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mTopicInfoList ;
	}
	
	
	
	/**
	 * Each entry is id;title;date;summary;value;other, for example "4;t;d;s;v;o", the order of the
	 * online row (value holds the class id, other the link). This differs from the column order,
	 * so callers split by this position.
	 */
	public ArrayList<String> queryGoverAllData(String lableName,int request_id) {
		mWorkInfoList = new ArrayList<String>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =?" , new String[] { lableName,request_id + "" });
			while (cursor != null && cursor.moveToNext()) {
				// onelist_id is read as a number, while the value column that follows is kept as
				// text.
				int sID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE)) ;
				String sRemarks = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_DATE)) ;
				String sTheChainAddress = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER)) ;
				String sNewsClassID= cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_VALUE));
				String sOrder = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_SUMMARY));
				String string = sID + ";" + sNewsClassName + ";" + sRemarks + ";" + sOrder
						+ ";" + sNewsClassID + ";" + sTheChainAddress;
				mWorkInfoList.add(string);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mWorkInfoList ;
	}	
	
	public ArrayList<String> queryBusiAllData(String lableName,int request_id,String value) {
		// Adds a value match to the type and label filter and returns id;title;other for each row.
		mBusinessInfoList = new ArrayList<String>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_TYPE
							+ "=? and " + SaveOneListInfo.ONELIST_LABLEID
							+ " =? and  " +  SaveOneListInfo.ONELIST_VALUE
							+ " =?", new String[] { lableName,request_id + "",value });

			while (cursor != null && cursor.moveToNext()) {
				int sNewsClassID = cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));
				String sNewsClassName = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE)) ;
				String sTheChainAddress = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER));
				String string = sNewsClassID + ";" + sNewsClassName + ";"
						+ sTheChainAddress;
				mBusinessInfoList.add(string);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
		return mBusinessInfoList ;
	}	
	
	
	public NewsTopImageInfo queryOneTypeData(String o_value) {
		// The three arrays have room for only three slide entries.
		String[] titles = new String[3];
		int[] nid = new int[3];
		String[] urls = new String[3];
		int[] index = new int[3];
		NewsTopImageInfo image = new NewsTopImageInfo() ;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// 表格中通过rawQuery直接运行SQL语句：db.rawQuery(sql
			Cursor cursor = db.rawQuery(
					"SELECT * from " + SaveOneListInfo.TABLE_ONELIST_INFO
							+ " where " + SaveOneListInfo.ONELIST_VALUE
							+ "=? ", new String[] { o_value });
			// i counts the slots filled so far and is also their index.
			int i = 0;
			// Rows after the third are not read, since they do not fit in the arrays.
			while (cursor != null && i < titles.length && cursor.moveToNext()) {
				int newId =  cursor.getInt(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_ID));	
				String newTitle = cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_TITLE));
				String smallImageUri =  cursor.getString(cursor
						.getColumnIndex(SaveOneListInfo.ONELIST_OTHER));
				titles[i] = newTitle;
				nid[i] = newId;
				urls[i] = smallImageUri ;
				index[i] = i;
				i++;
			}	
			// Unused slots keep their defaults: with two matching rows nid is {a, b, 0} and titles
			// ends in null. The filter matches on value only, across all types and labels.
			image.setSlideImages(nid);
			image.setSlideTitles(titles);
			image.setSlideUrls(urls);
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return image ;
	}
	
	/**
	 * Reads every save_info row. There is no ORDER BY, so rows come back in whatever order SQLite
	 * returns them.
	 */
	public List<String> queryAll() {
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query(UserSaveInfo.TABLE_NEWS_INFO,
					null, null, null, null, null, null);
			List<String> list = new ArrayList<String>();
			while (cursor != null && cursor.moveToNext()) {
				// new_id is read as text here, whereas the other queries read their ids with
				// getInt.
				String newId = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_ID));
				String type = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_TYPE));
				String title = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_TITLE));
				String date = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_DATE));
				String click = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_CLICK));
				String lableId = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_LABLEID));
				String url = cursor.getString(cursor
						.getColumnIndex(UserSaveInfo.NEW_URL));
				// Order is id;type;title;date;click;lableId;url, the same order insertNewsInfo
				// takes its arguments in. Any null column is written as "null".
				String temp = newId + ";" + type + ";" + title + ";" + date
						+ ";" + click + ";" + lableId + ";" + url;
				list.add(temp);
			}
			if (cursor != null) {
				cursor.close();
				db.close();
			}
			// Empty list when save_info has no rows; null only when the query throws.
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}
	}
	
    /**
     * 用户的表
     * **/
	public interface UserSchema {
		/**
		 * Column names for the movement table; add, update and delete expect these keys.
		 */
		String TABLE_NAME = "movement";
		//主键
		String ID = "m_id";
		//类型
		String TYPE = "m_type";
		String Key = "m_key";
		String Value = "m_value";
		//子菜单
		String CHILD = "m_child";
		String SID = "m_sid";
	}
	
	/**
     * 收藏库总表
     * **/
    public interface UserSaveInfo{
        /**
         * Column names for save_info, used by insertNewsInfo and queryAll.
         */
        String TABLE_NEWS_INFO= "save_info";
        // Column ID
        String NEW_ID = "new_id";
        // Column TYPE
        String NEW_TYPE = "new_type";
        // Column TITLE
        String NEW_TITLE = "new_title";
        // Column DATE
        String NEW_DATE = "new_date";
        // Column CLICK
        String NEW_CLICK= "new_click";
        // Column LABLEID
        String NEW_LABLEID= "new_lableId";
        // Column URL
        String NEW_URL= "new_url";
    }   
	
    /**
     * 保持请求参数总表
     * **/
    public interface SaveOfflineInfo{
        /**
         * Column names for save_offline. Value and summary are created as columns, but
         * insertOffLineInfo leaves them empty.
         */
        String TABLE_OFFLINE_INFO= "save_offline";
        // Column ID
        String REQUEST_ID = "request_id";
        // Column TYPE
        String REQUEST_TYPE = "request_type";
        // Column TITLE
        String REQUEST_TITLE = "request_title";
        // Column DATE
        String REQUEST_DATE = "request_date";
        // Column CLICK
        String REQUEST_CLICK= "request_click";
        // Column LABLEID
        String REQUEST_LABLEID= "request_lableId";
        // Column VALUE
        String REQUEST_VALUE= "request_value";
        // Column Other
        String REQUEST_OTHER= "request_other";
        // Column Summary
        String REQUEST_SUMMARY= "request_summary";
    }   
    
    /**
     * 保持内容总表
     * **/
    public interface SaveOneListInfo{
        /**
         * Column names for save_onelist. The generated _id is written by SQLite only and is not
         * read by any query here.
         */
        String TABLE_ONELIST_INFO= "save_onelist";
        //主键
        String ONELIST_IDP = "_id";
        // Column ID
        String ONELIST_ID = "onelist_id";
        // Column TYPE
        String ONELIST_TYPE = "onelist_type";
        // Column TITLE
        String ONELIST_TITLE = "onelist_title";
        // Column DATE
        String ONELIST_DATE = "onelist_date";
        // Column SUMMARY
        String ONELIST_SUMMARY= "onelist_summary";
        // Column LABLEID
        String ONELIST_LABLEID= "onelist_lableId";
        // Column VALUE
        String ONELIST_VALUE= "onelist_value";
        // Column Other
        String ONELIST_OTHER= "onelist_other";
    }   	
}
