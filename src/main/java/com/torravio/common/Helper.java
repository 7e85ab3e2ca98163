package com.torravio.common;

import java.io.Serializable;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Access to the Hibernate session of the current thread, built once from hibernate.cfg.xml.
 * The caller begins and ends the transaction.
 */
public class Helper {

    private static final SessionFactory SESSION_FACTORY = new Configuration().configure().buildSessionFactory();

    /** The current thread's session. */
    public static Session getSession() {
        return SESSION_FACTORY.getCurrentSession();
    }

    /** The mapped bean with the given key, or null when there is none. */
    public static Object getBean(final Class<?> pClass, final Serializable pKey) {
        return getSession().get(pClass, pKey);
    }

    public static SQLQuery createSQLQuery(final String pSql) {
        return getSession().createSQLQuery(pSql);
    }
}
