package com.torravio.common.helper;

import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * A date with its calculation base. B365365, the only base, counts actual days.
 */
public class Dates {

    private final Calendar calendar = Calendar.getInstance();

    public Dates(final java.util.Date pDate) {
        this(pDate, CalculationBase.B365365);
    }

    public Dates(final java.util.Date pDate, final CalculationBase pCalculationBase) {
        this.calendar.setTime(pDate);
    }

    /** Adds as Calendar.add does. */
    public void addField(final int pField, final int pAmount) {
        this.calendar.add(pField, pAmount);
    }

    public java.sql.Date getDate() {
        return new java.sql.Date(this.calendar.getTimeInMillis());
    }

    /** Days from the given date to this one. */
    public int substract(final Dates pDates) {
        return (int) ChronoUnit.DAYS.between(pDates.getDate().toLocalDate(), this.getDate().toLocalDate());
    }

    public int compareTo(final Dates pDates) {
        return this.getDate().toLocalDate().compareTo(pDates.getDate().toLocalDate());
    }
}
