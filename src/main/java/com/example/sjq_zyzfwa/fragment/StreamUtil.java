/*
 * Static helpers that drain an InputStream into a byte array and decode it with a given charset.
 */
package com.example.sjq_zyzfwa.fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义流工具类
 * @Description: 流的工具类
 */
public class StreamUtil {

	/**
	 * 读取inputstream流，得到byte[]数据
	 */
	public static byte[] read(InputStream inputStream) throws IOException{
		try{
			// Reads in 1024-byte chunks until read returns -1, then closes both streams. Any
			// exception, whatever its type, is rethrown as an IOException with a fixed message.
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while((len = inputStream.read(buffer)) != -1){
				baos.write(buffer,0,len);
			}
			baos.flush();
			baos.close();
			inputStream.close();
			return baos.toByteArray(); //将输出流转换为字节数组
		}catch(Exception e){
			throw new IOException("流读取失败..");
		}
	}

	/**
	 * 读取inputstream流，获得String的数据
	 */
	public static String readString(InputStream inputStream,String charSet) throws IOException{
		try {
			byte[] data = read(inputStream);
			// The charset name goes to the String constructor; an unknown name raises
			// UnsupportedEncodingException, which is an IOException and is rethrown with the same
			// fixed message.
			String result = new String(data,charSet);//获取编码后的字符串
			return result;
		} catch (IOException e) {
			throw new IOException("流读取失败..");
		}
	}
}
