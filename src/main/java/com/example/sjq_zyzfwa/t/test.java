/*
 * Drives SQLiteHelper against the "login" table through the test case's context: one method saves
 * six rows with fixed values, others call delete and update, and find reads every row back into
 * Login objects and prints them. The column constants supply the keys used both for ContentValues
 * and for cursor lookups.
 */
package com.example.sjq_zyzfwa.t;

import android.content.ContentValues;
import android.database.Cursor;
import android.test.AndroidTestCase;

import com.example.sjq_zyzfwa.model.Login;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class test extends AndroidTestCase{
	private static final String TABLE = "student";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DATETIME = "DATETIME";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_CLASSNAME = "CLASSNAME";
	public static final String COLUMN_TEL = "TEL";
	public static final String COLUMN_EMAIL = "EMAIL";
	public static final String COLUMN_PASS = "PASS";
	public static final String COLUMN_AGE = "AGE"; 
    public static final String TABLE_NAME = "student"; 
	
	public void text(){
		for (int i=0;i<6;i++){
			ContentValues cv= new ContentValues();
			cv.put(COLUMN_NAME,"dd");
			cv.put(COLUMN_PASS,"ss");
			// COLUMN_ID is also "_id"; i is put after "ccc", so every row is saved with its own
			// _id i.
			cv.put("_id", "ccc");
			cv.put(COLUMN_ID, i);
			cv.put("ISCAPTAIN", "bbbb");
			cv.put("USERTYPE","sss");
			// Each pass builds a fresh ContentValues and saves one row, so the loop tries to
			// insert six rows with _id 0 to 5.
			SQLiteHelper.Save(cv, "login", getContext());
		}		
	}
	
	public void delete() {
		String args[] = new String[1];
		args[0] = String.valueOf(65);
		SQLiteHelper.Delete("login",  getContext());
	}
	
	public void update(){
		ContentValues cv= new ContentValues();
		String wherecasu = COLUMN_ID + "=?";
		String[] whereargs = {String.valueOf(67)};
		SQLiteHelper.Update("login",cv,wherecasu,whereargs, getContext());
	}
	
	public void find(){
		List<Login> lists = null;
		Cursor cursor=SQLiteHelper.QueryTableDate("login",getContext());
		// With no rows, lists stays null; the loop then does nothing and the print shows "null"
		// rather than an empty list.
		if(cursor.getCount()>0){
			lists=new ArrayList<Login>();			
		}
		while (cursor.moveToNext()){
			Login login = new Login();
			// Column indexes are looked up by name on every row; getColumnIndex gives -1 for a
			// column the query did not return.
			login.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
			login.userName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
			login.passWrod = cursor.getString(cursor.getColumnIndex(COLUMN_PASS));
			login.userType = cursor.getString(cursor.getColumnIndex("USERTYPE"));
			lists.add(login);
		}
		cursor.close();
		DBUtil.CloseDB();
		System.out.println("========查询得到结果==="+lists);
	}
}
