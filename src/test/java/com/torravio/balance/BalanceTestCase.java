/*
 * Base for balance tests that run each test inside its own Hibernate transaction and undo it
 * afterwards. begin opens the transaction, installs a fresh BalanceData with TransactionBalance
 * and saves the USD currency with two decimals. rollback clears RequestData's detail and rolls
 * back the transaction if it is still active, so rows saved in one test do not reach the next. The
 * static helpers build balance and value-date rows for account ACCOUNT of company COMPANY.
 * movement builds a movement that refers to the currency, so it must run after begin has filled it
 * in.
 */
package com.torravio.balance;

import com.torravio.balance.helper.AbstractBalance;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.fin.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;
import com.torravio.hb.persistence.gene.Tcategorydetail;
import com.torravio.hb.persistence.gene.Tcurrencyid;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

/** A transaction per test, rolled back after it, with the balance store set. */
public abstract class BalanceTestCase {

    protected static final Integer COMPANY = 1;
    protected static final String ACCOUNT = "2001";
    /**
     * VALUE is the value date of every movement built here and lies before DAY1, their process and
     * accounting date.
     */
    protected static final Date VALUE = Date.valueOf("2026-11-25");
    protected static final Date DAY1 = Date.valueOf("2026-12-01");
    protected static final Date DAY2 = Date.valueOf("2026-12-02");
    /**
     * End date of rows that are still current.
     */
    protected static final Date TO = ApplicationDates.DEFAULT_EXPIRY_DATE;

    /**
     * An instance field, so JUnit 4 recreates it for each test method along with the test object;
     * begin fills it in and saves it.
     */
    protected Tcurrencyid currency = new Tcurrencyid();

    /** The caller's part of AbstractBalance. */
    protected static class Posting extends AbstractBalance {

        /**
         * Calls AbstractBalance.init from the constructor, so building a Posting is enough to run
         * init for the movement with the given flags.
         */
        public Posting(final Movement pMovement, final boolean pIsProvision, final boolean pValidate)
                throws Exception {
            this.init(pMovement, pIsProvision, pValidate);
        }
    }

    @Before
    public void begin() {
        Helper.getSession().beginTransaction();
        // A fresh BalanceData per test keeps balances registered by one test out of the next.
        TransactionBalance.setBalanceData(new BalanceData());
        this.currency.setCmoneda("USD");
        this.currency.setNumerodecimales(2);
        save(this.currency);
    }

    @After
    public void rollback() {
        RequestData.setDetail(null);
        if (Helper.getSession().getTransaction().isActive()) {
            Helper.getSession().getTransaction().rollback();
        }
    }

    protected static void assertAmount(final String pExpected, final BigDecimal pActual) {
        // Compares with compareTo, so scale is ignored and "12" matches 12.00; the failure message
        // shows both values.
        Assert.assertEquals(pExpected + " <> " + pActual, 0, new BigDecimal(pExpected).compareTo(pActual));
    }

    protected static <T> T save(final T pRow) {
        Helper.getSession().save(pRow);
        // Flushes at once so queries later in the same test see the row.
        Helper.getSession().flush();
        return pRow;
    }

    /** A principal balance of group NOR, subaccount 0, code C1. */
    protected static Tbalance balance(final String pCategory, final String pType, final Date pFrom, final Date pTo,
            final String pAmount) {
        // The key uses end date pTo with its partition from FormatDates.formatFPartition,
        // subaccounts 0 and 0, group NOR, branch and office 1, and currency USD; the
        // account-currency and official-currency balances get the same amount.
        Tbalance balance = new Tbalance(new TbalanceKey(ACCOUNT, pTo, FormatDates.formatFPartition(pTo), pCategory, 0, 0,
                "NOR", 1, 1, "USD", COMPANY), pFrom, "06", "C1", pTo, pFrom, "1", "0");
        balance.setCtiposaldocategoria(pType);
        balance.setPrincipal("1");
        balance.setSaldomonedacuenta(new BigDecimal(pAmount));
        balance.setSaldomonedaoficial(new BigDecimal(pAmount));
        return balance;
    }

    /** A principal value-date balance of subaccount 0. */
    protected static Tvaluedatebalance valueDateBalance(final String pGroup, final Date pFrom, final Date pTo,
            final String pAmount) {
        Tvaluedatebalance balance = new Tvaluedatebalance(new TvaluedatebalanceKey(ACCOUNT, pTo,
                FormatDates.formatFPartition(pTo), "INT", 0, 0, COMPANY, pGroup), "USD");
        balance.setFvalordesde(pFrom);
        balance.setPrincipal("1");
        balance.setSaldomonedacuenta(new BigDecimal(pAmount));
        return balance;
    }

    /** A movement on DAY1, valued on VALUE. */
    protected Movement movement(final String pCategory, final String pType) {
        Movement movement = new Movement();
        movement.setCpersona_compania(COMPANY);
        movement.setCcuenta(ACCOUNT);
        movement.setCategoria(pCategory);
        movement.setCgrupobalance("NOR");
        movement.setSubcuenta(0);
        movement.setSsubcuenta(0);
        movement.setCsucursal_cuenta(1);
        movement.setCoficina_cuenta(1);
        movement.setCmoneda_cuenta("USD");
        movement.setFproceso(DAY1);
        movement.setFcontable(DAY1);
        movement.setFvalor(VALUE);
        movement.setCsubsistema("06");
        movement.setCtiposaldocategoria(pType);
        movement.setCotizacion(BigDecimal.ONE);
        movement.setTcurrencyid(this.currency);
        movement.setItemRequest(new ItemRequest());
        movement.setTaccount(new Taccount());
        movement.setTcategorydetail(new Tcategorydetail());
        movement.getTcategorydetail().setPrincipal("1");
        return movement;
    }
}
