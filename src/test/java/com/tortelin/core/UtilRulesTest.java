/*
 * Checks the phone-number, text and friendly-time helpers against fixed inputs and times taken
 * from the clock.
 */
package com.tortelin.core;

import com.tortelin.AppTest;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilRulesTest extends AppTest {

    @Test
    public void phoneAndTextChecks() {
        // Eleven digits starting 1 then 3 are accepted. Ten or twelve digits and null are refused.
        assertTrue(StringUtils.isMobiPhoneNum("13800000001"));
        assertFalse(StringUtils.isMobiPhoneNum("12800000001"));   // second digit 3..9
        assertFalse(StringUtils.isMobiPhoneNum("1380000000"));
        assertFalse(StringUtils.isMobiPhoneNum("138000000012"));
        assertFalse(StringUtils.isMobiPhoneNum(null));
        // Chinese characters, the 《》 marks and ASCII punctuation each take at most three bytes in
        // UTF-8, so this passes.
        assertTrue(StringUtils.checkUtf8Encode("今天读了《草房子》, page 12!"));
        assertFalse(StringUtils.checkUtf8Encode("好书\uD83D\uDE00"));   // an emoji takes four bytes
        // A lone high surrogate with no low half is refused, as the pair above is.
        assertFalse(StringUtils.checkUtf8Encode("broken \uD83D"));
    }

    @Test
    public void friendlyTime() {
        // Times are built back from now. The extra second in each case puts the gap just past a
        // whole unit, so 5 minutes 1 second reads "5分钟前".
        long now = System.currentTimeMillis(), min = 60_000L, day = 24 * 60 * min;
        assertEquals("刚刚", TimeUtils.getFriendlyTime(now - 30_000));
        assertEquals("5分钟前", TimeUtils.getFriendlyTime(now - 5 * min - 1000));
        assertEquals("3小时前", TimeUtils.getFriendlyTime(now - 3 * 60 * min - 1000));
        assertEquals("2天前", TimeUtils.getFriendlyTime(now - 2 * day - 1000));
        long lastYear = now - 400 * day;
        // Past the relative ranges the result is a plain yyyy-MM-dd date, formatted here in the
        // same default time zone as the expected value.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastYear)), TimeUtils.getFriendlyTime(lastYear));
    }
}
