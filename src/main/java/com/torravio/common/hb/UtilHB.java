package com.torravio.common.hb;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.ScrollableResults;
import org.hibernate.query.Query;

/**
 * An HQL query on the current session.
 */
public class UtilHB {

    private static final String NOT_FOUND = "HB004";

    private final Query<?> query;

    public UtilHB(final String pHql) {
        this.query = Helper.getSession().createQuery(pHql);
    }

    /** The query with the lock mode set on the given alias. */
    public UtilHB(final String pHql, final LockMode pLockMode, final String pAlias) {
        this(pHql);
        this.query.setLockMode(pAlias, pLockMode);
    }

    public void setString(final String pName, final String pValue) {
        this.query.setParameter(pName, pValue);
    }

    public void setInteger(final String pName, final Integer pValue) {
        this.query.setParameter(pName, pValue);
    }

    public void setDate(final String pName, final Date pValue) {
        this.query.setParameter(pName, pValue);
    }

    public void setTimestamp(final String pName, final Timestamp pValue) {
        this.query.setParameter(pName, pValue);
    }

    /** The first row, or null when there is none. */
    public Object getObject() {
        List<?> rows = this.query.list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows; HB004 when there are none. */
    public List getList() throws TorravioException {
        List<?> rows = this.query.list();
        if (rows.isEmpty()) {
            throw new TorravioException(NOT_FOUND, "NO EXISTEN REGISTROS", null);
        }
        return rows;
    }

    public ScrollableResults getScroll() {
        return this.query.scroll();
    }
}
