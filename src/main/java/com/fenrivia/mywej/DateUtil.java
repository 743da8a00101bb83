/*
 * Converts between a Date and text of the form day, three-letter English month, year, such as "7
 * Mar" followed by the year, which is the form the workout XML uses for entry dates. formatDate
 * writes the calendar day without padding, then the month abbreviation, then the year. parseDate
 * reads the same layout back and matches the month case-insensitively. It fills a Calendar taken
 * from the current instant, so fields it does not set keep their present values.
 */
package com.fenrivia.mywej;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    /**
     * Uses the default Calendar, so the day, month and year are those of the default time zone;
     * every case differs only in the abbreviation, so month index 2 with day 7 yields "7 Mar "
     * followed by the year.
     */
    public static String formatDate(Date date) {
        String dateString = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        switch (cal.get(Calendar.MONTH)) {
        case 0: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Jan ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 1: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Feb ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 2: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Mar ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 3: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Apr ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 4: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" May ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 5: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Jun ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 6: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Jul ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 7: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Aug ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 8: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Sep ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 9: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Oct ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 10: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Nov ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        case 11: {
            dateString = new StringBuffer().append(cal.get(Calendar.DATE))
                    .append(" Dec ").append(cal.get(Calendar.YEAR)).toString();
            break;
        }
        // Reached only for a month index outside 0 to 11, and this text is returned in place of a
        // date.
        default: {
            dateString = "Date unvalid";
            break;
        }
        }
        return dateString;
    }

    /**
     * Expects digits, a single space, a three-letter month, one separator character, then the
     * year; nothing is bounds-checked, so input without the space, or shorter than that layout,
     * throws from charAt, substring or parseInt.
     */
    public static Date parseDate(String dateString) {
        int i = 0;
        char currentChar = dateString.charAt(i);
        String currentString = dateString.substring(i, i + 1);
        int day = 0;
        int month = 0;

        // Compute day
        while (currentChar != ' ') {
            // Accumulates digits up to the first space: for "12 Mar ..." day goes 1 then 12, and i
            // stops at index 2 on the space.
            day = 10 * day + Integer.parseInt(currentString);
            currentChar = dateString.charAt(++i);
            currentString = dateString.substring(i, i + 1);
        }

        // Parse month
        int iStart = i + 1;
        // The month is the three characters after the space, indexes 3 to 5 in that example, and
        // is lower-cased so "MAR" and "Mar" both match.
        int iEnd = iStart + 3;
        String monthString = dateString.substring(iStart, iEnd);
        monthString = monthString.toLowerCase();
        System.out.println(new StringBuffer().append("Month string is: ")
                .append(monthString).toString());
        if (monthString.equals("jan")) {
            month = Calendar.JANUARY;
        } else if (monthString.equals("feb")) {
            month = Calendar.FEBRUARY;
        } else if (monthString.equals("mar")) {
            month = Calendar.MARCH;
        } else if (monthString.equals("apr")) {
            month = Calendar.APRIL;
        } else if (monthString.equals("may")) {
            month = Calendar.MAY;
        } else if (monthString.equals("jun")) {
            month = Calendar.JUNE;
        } else if (monthString.equals("jul")) {
            month = Calendar.JULY;
        } else if (monthString.equals("aug")) {
            month = Calendar.AUGUST;
        } else if (monthString.equals("sep")) {
            month = Calendar.SEPTEMBER;
        } else if (monthString.equals("oct")) {
            month = Calendar.OCTOBER;
        } else if (monthString.equals("nov")) {
            month = Calendar.NOVEMBER;
        } else if (monthString.equals("dec")) {
            month = Calendar.DECEMBER;
        } else {
            // Only a message is printed here; month keeps its initial 0, the value of
            // Calendar.JANUARY.
            System.out.println(new StringBuffer().append("Date string ")
                    .append(dateString).append(" not recognised").toString());
        }

        // Parse year
        iStart = iEnd + 1;
        // Skips the one character after the month, so in the example the year runs from index 7 to
        // the end of the string.
        String yearString = dateString.substring(iStart);
        System.out.println(new StringBuffer().append("Year string is: ").append(
                yearString).toString());

        // Form the Date
        Calendar cal = Calendar.getInstance();
        // Only year, month and day are set; hours, minutes, seconds and milliseconds keep the
        // values they had when getInstance ran.
        cal.set(Calendar.YEAR, Integer.parseInt(yearString));
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        return cal.getTime();
    }
}
