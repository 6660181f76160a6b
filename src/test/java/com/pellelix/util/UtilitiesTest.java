/*
 * Checks the shared helpers with edge inputs and fixed expected values: padding and fixed-width
 * amount formatting, amount parsing, the date, time, card and ID validators, SHA-256 and Tx XML
 * field reading, and the response-code message table.
 */
package com.pellelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

import com.pellelix.prj.tfbpg.config.Constants;

public class UtilitiesTest {

	@Test
	public void padsAndFormatsAmounts() {
		StringUtil su = new StringUtil();
		assertEquals("000", su.lpad(null, "0", 3));
		assertEquals("ab  ", su.rpad("ab", " ", 4));
		// As exercised here, 3.456 with 4 and 2 is rounded to 3.46 and zero-filled to 0003.46.
		// 123456789.5 with 8 integer places keeps only the lowest eight digits, 23456789.50.
		assertEquals("0003.46", su.formatNumber(3.456, 4, 2));
		assertEquals("00000099.00", su.formatNumber(99, 8, 2));
		assertEquals("23456789.50", su.formatNumber(123456789.5, 8, 2));
	}

	@Test
	public void parsesAmountStrings() {
		assertEquals(99.0, Util.getDouble("00000099.00"), 0);
		// Malformed text with two decimal points gives 0.0 instead of an exception, and
		// getDoublex(null) also gives 0.0.
		assertEquals(0.0, Util.getDouble("1.2.3"), 0);
		assertEquals(-1.5, Util.getDouble("-1.5"), 0);
		assertEquals(-0.5, Util.getDouble("-0.5"), 0);
		assertEquals(0.0, Util.getDoublex(null), 0);
	}

	@Test
	public void checksDatesAndTimes() {
		CheckDateTime c = new CheckDateTime();
		assertEquals(0, c.checkDate("20240229"));
		// 2000 is a leap year because it divides by 400, and 1900 is not because it divides by 100
		// only. So 29 February passes for 2000 and 2024 and fails for 1900 and 2023.
		assertEquals(0, c.checkDate("20000229"));
		assertEquals(-1, c.checkDate("19000229"));
		assertEquals(-1, c.checkDate("20230229"));
		assertEquals(-1, c.checkDate("20231301"));
		assertEquals(-1, c.checkDate("20230431"));
		assertEquals(-1, c.checkDate("2023010A"));
		assertEquals(-1, c.checkDate("2023011"));
		assertEquals(0, c.checkTime("235959"));
		assertEquals(-1, c.checkTime("240000"));
		assertEquals(-1, c.checkTime("126000"));
		assertEquals(-1, c.checkTime("120060"));
		assertEquals(-1, c.checkTime("1200"));
	}

	@Test
	public void checksCardNumbersOnEachBranch() {
		CheckPan c = new CheckPan();
		// The two numbers in each pair differ only in their last digit, which is never doubled, so
		// at most one of them can satisfy the mod-10 sum. The first must be valid and the second
		// must give -1.
		String[][] validAndWrong = {
			{"4222222222222", "4222222222223"},             // 13 位
			{"378282246310005", "378282246310006"},         // 15 位 AE
			{"379999999999994", "379999999999995"},         // 15 位，加總三位數
			{"4999999999999996", "4999999999999997"},       // 16 位 VISA，加總三位數
			{"5999999999999993", "5999999999999994"},       // 16 位 MASTER
			{"2221000000000009", "2221000000000008"},       // 16 位 2221~2720
			{"3530111333300000", "3530111333300001"},       // 16 位 JCB 3528~3589
			{"4000000000000000006", "4000000000000000007"}, // 19 位
			{"4545454545454545455", "4545454545454545456"},
			{"1800000000000008", "1800000000000007"},       // JCB 1800
			{"2131001274567890", "2131001234567890"},       // JCB 2131
			{"12345678907", "12345678901"},                 // UCard
		};
		for (String[] pair : validAndWrong) {
			assertEquals(pair[0], 0, c.check(pair[0]));
			assertEquals(pair[1], -1, c.check(pair[1]));
		}
		// These digits pass the mod-10 sum (4 + 1 + 2 + 3 = 10), so the expected -1 shows that a
		// valid sum alone is not enough.
		assertEquals(-1, c.check("6011000000000004"));
	}

	@Test
	public void checksIdNumbers() {
		CheckID c = new CheckID();
		assertEquals(0, c.check("A123456789"));
		assertEquals(0, c.check("a123456789"));
		assertEquals(-1, c.check("1123456789"));
		assertEquals(-1, c.check("A12345678X"));
		assertEquals(-1, c.check("A12345678"));
	}

	@Test
	public void hashesAndReadsTxXml() throws Exception {
		// The standard SHA-256 test vector for abc, as lowercase hex.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Util.SHA256("abc"));
		XmlObject xo = XmlObject.Factory.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode>0000</ResultCode>"
				+ "<Message></Message></TxHead><TxBody><OrderID>O1</OrderID></TxBody></Tx>");
		assertEquals("0000", Util.getXmlTxHeadStr(xo, "ResultCode"));
		assertEquals("", Util.getXmlTxHeadStr(xo, "Message"));
		// A field asked for in the wrong section, or in a null object, gives an empty string
		// rather than null.
		assertEquals("", Util.getXmlTxHeadStr(xo, "OrderID"));
		assertEquals("O1", Util.getXmlTxBodyStr(xo, "OrderID"));
		assertEquals("", Util.getXmlTxBodyStr(null, "OrderID"));
	}

	@Test
	public void mapsResponseCodesToMessages() {
		Constants c = new Constants();
		assertEquals("Auth success", c.getResMsg(Constants.DATA_OK));
		assertEquals("TCP/IP connect error", c.getResMsg("822"));
		// An unknown code gives null, not an empty message.
		assertNull(c.getResMsg("999"));
	}
}
