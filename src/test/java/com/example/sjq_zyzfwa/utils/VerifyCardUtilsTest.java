package com.example.sjq_zyzfwa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class VerifyCardUtilsTest {

	@Test
	public void validNumberPassesAndWrongCheckDigitGivesMessage() {
		assertEquals("", VerifyCardUtils.IDCardValidate("11010519491231002X"));
		assertNotEquals("", VerifyCardUtils.IDCardValidate("110105194912310021"));
	}
}
