/*
 * Checks that DateUtil formats a date as day, short month name and year, and that parsing a
 * formatted string, even with the month in upper case, gives the same day back.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    @Test
    public void formatsDayMonthYearAndParsesItBack() {
        assertEquals("5 Mar 2010", DateUtil.formatDate(Phone.day(2010, 3, 5)));
        assertEquals("31 Dec 2026", DateUtil.formatDate(Phone.day(2026, 12, 31)));
        assertEquals("5 Mar 2010", DateUtil.formatDate(DateUtil.parseDate("5 Mar 2010")));
        assertEquals("12 Jan 2027", DateUtil.formatDate(DateUtil.parseDate("12 JAN 2027")));
    }
}
