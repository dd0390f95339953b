/*
 * Creates the app's local SQLite schema. SQLiteOpenHelper calls onCreate once, when the database
 * file does not exist yet, and runs the seven CREATE TABLE statements in one pass. Table and
 * column names come from constants in the model classes, so those classes and this schema must
 * agree. Each table has an INTEGER PRIMARY KEY AUTOINCREMENT local id. Server-side ids, dates and
 * flags are kept as TEXT, and only the version table stores integers.
 */
package com.example.sjq_zyzfwa.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.sjq_zyzfwa.model.Announcement;
import com.example.sjq_zyzfwa.model.Login;
import com.example.sjq_zyzfwa.model.News;
import com.example.sjq_zyzfwa.model.PersonalDetails;
import com.example.sjq_zyzfwa.model.SelectVolunteers;
import com.example.sjq_zyzfwa.model.ServiceType;
import com.example.sjq_zyzfwa.model.VersionNumber;

/**
 * 本地数据库：建立 model 包中各表（登录信息、个人资料、公告、服务类型、选择的志愿者、表版本号、新闻）。
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * File name under the app's database directory. Changing it starts a fresh, empty database.
	 */
	private static final String DATABASE_NAME = "sjq_zyzfw.db";
	/**
	 * Stored in the file after creation. Raising it makes SQLiteOpenHelper call onUpgrade on
	 * existing installs instead of onCreate, so schema changes for existing users must be written
	 * there.
	 */
	private static final int DATABASE_VERSION = 1;

	public DataBaseHelper(Context context) {
		// A null cursor factory uses the default cursor. The file is opened lazily on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs inside a transaction opened by SQLiteOpenHelper, so if any statement throws, none of
	 * the tables are kept. Because it runs only for a new file, renaming a column constant changes
	 * nothing in databases that already exist. AUTOINCREMENT keeps local ids from being reused
	 * after deletes. VersionNumber pairs a table name with an integer version and type.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 登录信息
		db.execSQL("CREATE TABLE " + Login.TABLE_NAME + " ("
				+ Login.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Login.COLUMN_USERID + " TEXT, "
				+ Login.COLUMN_NAME + " TEXT, "
				+ Login.COLUMN_ROLETYPE + " TEXT, "
				+ Login.COLUMN_USERTYPE + " TEXT, "
				+ Login.COLUMN_PASS + " TEXT, "
				+ Login.COLUMN_PHONE + " TEXT, "
				+ Login.COLUMN_ISCAPTAIN + " TEXT, "
				+ Login.COLUMN_HEADADDRESS + " TEXT)");
		// 个人资料
		db.execSQL("CREATE TABLE " + PersonalDetails.TABLE_NAME + " ("
				+ PersonalDetails.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PersonalDetails.COLUMN_PERSONALID + " TEXT, "
				+ PersonalDetails.COLUMN_PASS + " TEXT, "
				+ PersonalDetails.COLUMN_TITLEPHONE + " TEXT, "
				+ PersonalDetails.COLUMN_RNAME + " TEXT, "
				+ PersonalDetails.COLUMN_NNAME + " TEXT, "
				+ PersonalDetails.COLUMN_CARD + " TEXT, "
				+ PersonalDetails.COLUMN_AVATARS + " TEXT, "
				+ PersonalDetails.COLUMN_ORGANIZATIONID + " TEXT, "
				+ PersonalDetails.COLUMN_ISCAPTAIN + " TEXT, "
				+ PersonalDetails.COLUMN_USERTYPE + " TEXT, "
				+ PersonalDetails.COLUMN_REGISTERDATE + " TEXT, "
				+ PersonalDetails.COLUMN_LASTLOGINDATE + " TEXT, "
				+ PersonalDetails.COLUMN_INTEGRAL + " TEXT, "
				+ PersonalDetails.COLUMN_STATUS + " TEXT, "
				+ PersonalDetails.COLUMN_CREATEUSERID + " TEXT)");
		// 公告
		db.execSQL("CREATE TABLE " + Announcement.TABLE_NAME + " ("
				+ Announcement.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Announcement.COLUMN_ANNOUNCEMENTID + " TEXT, "
				+ Announcement.COLUMN_TITLE + " TEXT, "
				+ Announcement.COLUMN_IMAGEURL + " TEXT, "
				+ Announcement.COLUMN_CREATEDATE + " TEXT, "
				+ Announcement.COLUMN_AUTHOR + " TEXT, "
				+ Announcement.COLUMN_PRAISENUM + " TEXT)");
		// 服务类型
		db.execSQL("CREATE TABLE " + ServiceType.TABLE_NAME + " ("
				+ ServiceType.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ServiceType.COLUMN_USERID + " TEXT, "
				+ ServiceType.COLUMN_NAME + " TEXT, "
				+ ServiceType.COLUMN_TELEPHONE + " TEXT, "
				+ ServiceType.COLUMN_CONTACT + " TEXT, "
				+ ServiceType.COLUMN_TYPEID + " TEXT, "
				+ ServiceType.COLUMN_SERVEADDRESS + " TEXT, "
				+ ServiceType.COLUMN_LONGITUDE + " TEXT, "
				+ ServiceType.COLUMN_LATITUDE + " TEXT, "
				+ ServiceType.COLUMN_MAXIMUM + " TEXT, "
				+ ServiceType.COLUMN_EMPLOYUNIT + " TEXT, "
				+ ServiceType.COLUMN_REMARK + " TEXT, "
				+ ServiceType.COLUMN_ENTERDATE + " TEXT, "
				+ ServiceType.COLUMN_STARTDATE + " TEXT, "
				+ ServiceType.COLUMN_ENDDATE + " TEXT, "
				+ ServiceType.COLUMN_STATE + " TEXT, "
				+ ServiceType.COLUMN_CREATEDATE + " TEXT)");
		// 选择的志愿者
		db.execSQL("CREATE TABLE " + SelectVolunteers.TABLE_NAME + " ("
				+ SelectVolunteers.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SelectVolunteers.COLUMN_SERVETYPEID + " TEXT, "
				+ SelectVolunteers.COLUMN_USERID + " TEXT, "
				+ SelectVolunteers.COLUMN_USERNAME + " TEXT, "
				+ SelectVolunteers.COLUMN_REALNAME + " TEXT, "
				+ SelectVolunteers.COLUMN_TELEPHONE + " TEXT, "
				+ SelectVolunteers.COLUMN_ISCAPTAIN + " TEXT, "
				+ SelectVolunteers.COLUMN_CREATEDATE + " TEXT, "
				+ SelectVolunteers.COLUMN_VOLUNTEERID + " TEXT)");
		// 表版本号
		db.execSQL("CREATE TABLE " + VersionNumber.TABLE_NAME + " ("
				+ VersionNumber.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ VersionNumber.COLUMN_VERSION + " INTEGER, "
				+ VersionNumber.COLUMN_TABLENAME + " TEXT, "
				+ VersionNumber.COLUMN_TYPE + " INTEGER)");
		// 新闻
		db.execSQL("CREATE TABLE " + News.TABLE_NAME + " ("
				+ News.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ News.COLUMN_NEWSID + " TEXT, "
				+ News.COLUMN_AUTHOR + " TEXT, "
				+ News.COLUMN_IMAGEURL + " TEXT, "
				+ News.COLUMN_CREATEDATE + " TEXT, "
				+ News.COLUMN_TITLE + " TEXT)");
	}

	/**
	 * Called only when DATABASE_VERSION exceeds the stored version. The body is empty, so raising
	 * the version alone leaves every table as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
