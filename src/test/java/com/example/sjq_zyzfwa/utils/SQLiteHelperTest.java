package com.example.sjq_zyzfwa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

	private static String pass(Context ctx) {
		Cursor c = SQLiteHelper.QueryTableDate("login", ctx);
		try {
			assertTrue(c.moveToFirst());
			return c.getString(c.getColumnIndex("PASS"));
		} finally {
			DBUtil.CloseDB();
		}
	}

	@Test
	public void loginRowIsSavedReadUpdatedByUserIdAndDeleted() {
		Context ctx = RuntimeEnvironment.getApplication();
		ContentValues row = new ContentValues();
		row.put("USERID", "7");
		row.put("NAME", "张三");
		row.put("PASS", "old");
		SQLiteHelper.Save(row, "login", ctx);
		assertEquals("old", pass(ctx));

		ContentValues change = new ContentValues();
		change.put("PASS", "new");
		SQLiteHelper.Update("login", change, "USERID=?", new String[] { "8" }, ctx);
		assertEquals("old", pass(ctx));
		SQLiteHelper.Update("login", change, "USERID=?", new String[] { "7" }, ctx);
		assertEquals("new", pass(ctx));

		assertEquals(1, SQLiteHelper.Delete("login", ctx));
		Cursor c = SQLiteHelper.QueryTableDate("login", ctx);
		assertEquals(0, c.getCount());
		DBUtil.CloseDB();
	}
}
