/*
 * Turns dates into yyyyMM partition strings and returns the default expiry date.
 */
package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;

import java.text.SimpleDateFormat;

/**
 * Date formats.
 */
public class FormatDates {

    /** The partition (yyyyMM) of a date. */
    public static String formatFPartition(final java.util.Date pDate) {
        // A new formatter on each call, because one SimpleDateFormat instance must not be used by
        // several threads at once.
        return new SimpleDateFormat("yyyyMM").format(pDate);
    }

    public static java.sql.Date getDefaultExpiryDate() {
        return ApplicationDates.DEFAULT_EXPIRY_DATE;
    }
}
