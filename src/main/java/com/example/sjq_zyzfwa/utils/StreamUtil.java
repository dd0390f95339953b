/*
 * Static helpers that read input streams fully into byte arrays or strings, write and read back a
 * text file at the external storage root, pick a recording file from a "RecordFolder" directory,
 * and store two strings in the "config" shared preferences. The stream readers always close the
 * stream they are given, and readString builds on read. savePictureInfo and readPictureFile use
 * the same "picture.txt" file. saveData writes the keys that loadName and loadParentname read
 * back.
 */
package com.example.sjq_zyzfwa.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
	/**
	 * 将一个输入流转成字节数组并关闭流
	 *
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static byte[] parseInStream(InputStream is) throws Exception {

		// Reads in chunks of up to 1024 bytes, so a 2500-byte stream takes reads of 1024, 1024 and
		// 452 before read returns -1.
		byte[] buffer = new byte[1024];

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;

		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			// The finally block closes the caller's stream even when a read throws.
			is.close();
		}

		baos.close();
		return baos.toByteArray();
	}

	/**
	 * 将一个输入流转换成一个字节数组.并关闭流
	 *
	 * @param input
	 *            要读取的输入流
	 * @return 字节数组
	 * @throws IOException
	 *             读取过程出错
	 */
	public static byte[] read(InputStream input) throws IOException {
		try {
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int length = -1;
			try {
				while ((length = input.read(bytes)) != -1) {
					out.write(bytes, 0, length);
				}
			} finally {
				input.close();
			}
			out.flush();
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Any failure, including one from close, is rethrown as an IOException that keeps the
			// cause.
			throw new IOException("流读取失败..", e);
		}
	}

	/**
	 * 将输入流转换成字符串.并关闭流
	 *
	 * @param input
	 *            要读取的流
	 * @return 读取得到的内容
	 * @throws IOException
	 */
	public static String readString(InputStream input, String charSet)
			throws IOException {

		try {
			byte[] data = read(input);
			// An unknown charset name throws UnsupportedEncodingException, an IOException, so the
			// catch below replaces it with a new IOException.
			return new String(data, charSet);
		} catch (IOException e) {
			throw new IOException("流读取失败..");
		}
	}

	// 将图片信息存储到sd卡中
	public static void savePictureInfo(String picture)
	{
		try {
			File file = new File(Environment.getExternalStorageDirectory(),"picture.txt");
			// Opening without append replaces whatever the file held before.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(picture.getBytes());
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			// Write failures reach the caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
	//从sd卡中读取数据
	public static String readPictureFile()
	{
		try {
			File file = new File(Environment.getExternalStorageDirectory(),"picture.txt");
			FileReader fr = new FileReader(file);
			char[] buffer = new char[1024];
			int len = -1;
			String text = "";
			while((len=fr.read(buffer)) != -1)
			{
				text = text+new String(buffer,0,len);
			}
			fr.close();
			System.out.println(text);
			return text;
		} catch (Exception e) {
			// On any failure the stack trace is printed and null is returned, so callers must
			// check for null.
			e.printStackTrace();
		}
		return null;
	}

	// 获取当前录音文件

	@SuppressLint("DefaultLocale")
	public static File GetRecordingFile() {
		String pathStr = Environment.getExternalStorageDirectory().getPath()
				+ "/RecordFolder";
		File file = new File(pathStr);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 列出录音目录下的文件
			File[] files = file.listFiles();
			// An empty folder is deleted, and the returned File then points at the folder path
			// itself.
			if (files != null
					&& files.length == 0)
				file.delete();
			else {
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().indexOf(".") >= 0) {
							// The extension starts at the first dot, so "a.b.mp3" yields ".b.mp3"
							// and is not matched.
							String fileS = files[i].getName().substring(
									files[i].getName().indexOf("."));
							if ((fileS.toLowerCase().equals(".mp3"))
									|| (fileS.toLowerCase()
									.equals(".amr"))
									|| (fileS.toLowerCase()
									.equals(".mp4"))) {
								// Each matching name replaces the file part of the path, and the
								// last match is returned at the end.
								pathStr = file.getPath() + "/" + files[i].getName();
							}
							System.out.println("path:" + pathStr);
						}
					}
				}
			}
		}
		// With no match, or when storage is not mounted, this is the folder path rather than a
		// recording.
		File amr = new File(pathStr);
		return amr;
	}
	// 保存名称和父名称
	public static void saveData(Context context, String Name, String ParentName)
	{
		SharedPreferences sp= context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("content", Name);
		editor.putString("parentname", ParentName);
		// commit writes synchronously, so the load methods see the new values right after this
		// returns.
		editor.commit();
	}
	// 加载名称
	public static String loadName(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns an empty string until saveData has stored a value.
		String content = sp.getString("content", "");
		return content;
	}
	// 加载父名称
	public static String loadParentname(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String parentname = sp.getString("parentname","");
		return parentname;
	}
}
