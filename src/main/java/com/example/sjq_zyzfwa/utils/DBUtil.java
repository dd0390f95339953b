/*
 * Constructing a DBUtil opens a writable database through DataBaseHelper into static fields shared
 * by all callers. CloseDB closes both fields and needs an earlier construction.
 */
package com.example.sjq_zyzfwa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.sjq_zyzfwa.sqlite.DataBaseHelper;

/**
 * 数据库操作基类
 */
public class DBUtil {
	// 操作数据库对象
	public static SQLiteDatabase db;
	private static DataBaseHelper dbHelper;
	public DBUtil(Context context) {
		dbHelper = new DataBaseHelper(context);
		db= dbHelper.getWritableDatabase();
	}
	public static void CloseDB(){
		db.close();
		dbHelper.close();
	} 
}
