package com.torravio.common.helper;

import com.torravio.common.Helper;
import com.torravio.hb.persistence.gene.Tcurrencyid;

/**
 * Look-ups of reference rows.
 */
public class SqlHelper {

    private static final SqlHelper INSTANCE = new SqlHelper();

    public static SqlHelper getInstance() {
        return INSTANCE;
    }

    /** The currency row by its code, or null. */
    public Tcurrencyid getTcurrencyid(final String pCurrency) {
        return (Tcurrencyid) Helper.getBean(Tcurrencyid.class, pCurrency);
    }
}
