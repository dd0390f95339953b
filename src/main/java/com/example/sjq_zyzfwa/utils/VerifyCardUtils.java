/*
 * Checks a resident ID number and returns an empty string when it passes, or the message of the
 * first check that fails. The checks run in this order: length 15 or 18, digits, birth date, and,
 * for 18 characters, the weighted check character.
 */
package com.example.sjq_zyzfwa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验（GB 11643）。
 */
public class VerifyCardUtils {
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号码
	 * 
	 * @return 有效时返回 ""，否则返回错误信息
	 */
	public static String IDCardValidate(String idCard) {
		String id = idCard == null ? "" : idCard.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// For 18 characters only the first 17 must be digits, since the last may be X; the earlier
		// upper-casing lets a lower-case x pass.
		String digits = id.length() == 18 ? id.substring(0, 17) : id;
		if (!digits.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		// 出生日期：18位为第7-14位 yyyyMMdd，15位为第7-12位 yyMMdd
		String birthday = id.length() == 18 ? digits.substring(6, 14) : "19" + digits.substring(6, 12);
		if (!isValidDate(birthday)) {
			return "身份证生日无效。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (digits.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum modulo 11 indexes CHECK_CODES. For example, remainder 2 requires X
			// as the final character.
			if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	/** yyyyMMdd 是否为不晚于今天的有效日期 */
	private static boolean isValidDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects a day such as 30 February instead of rolling it into March.
		format.setLenient(false);
		try {
			Date birth = format.parse(date);
			// Dates later than now and years before 1900 also fail.
			return !birth.after(new Date()) && Integer.parseInt(date.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
