/*
 * Static insert, delete, update and query calls. Each call first constructs DBUtil and then works
 * through its static db field. Write calls close the database again at once; query calls leave it
 * open so that the returned Cursor can still be read.
 */
package com.example.sjq_zyzfwa.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 本地数据库的增删改查。查询返回的 Cursor 由调用者读取后用 DBUtil.CloseDB() 关闭数据库。
 */
public class SQLiteHelper {

	/** 插入一条数据 */
	public static void Save(ContentValues values, String table, Context context) {
		new DBUtil(context);
		DBUtil.db.insert(table, null, values);
		DBUtil.CloseDB();
	}

	/** 删除表中全部数据，返回删除的行数 */
	public static int Delete(String table, Context context) {
		new DBUtil(context);
		// A null where clause and null arguments delete every row, and the count returned is the
		// number of rows removed.
		int rows = DBUtil.db.delete(table, null, null);
		DBUtil.CloseDB();
		return rows;
	}

	/** 按条件更新数据 */
	public static void Update(String table, ContentValues values, String whereClause, String[] whereArgs,
			Context context) {
		new DBUtil(context);
		DBUtil.db.update(table, values, whereClause, whereArgs);
		DBUtil.CloseDB();
	}

	/** 查询表中全部数据 */
	public static Cursor QueryTableDate(String table, Context context) {
		new DBUtil(context);
		return DBUtil.db.query(table, null, null, null, null, null, null);
	}

	/** 查询 Type 等于 type 的数据 */
	public static Cursor QueryASingle(String table, Context context, String type) {
		new DBUtil(context);
		// The type is bound as a selection argument against a column named Type, not pasted into
		// the SQL.
		return DBUtil.db.query(table, null, "Type=?", new String[] { type }, null, null, null);
	}
}
