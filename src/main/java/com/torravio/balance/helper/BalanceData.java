package com.torravio.balance.helper;

import com.torravio.common.Helper;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.hibernate.Session;

/**
 * The balances of a transaction. Each account's rows are read once and kept, and the rows the
 * transaction writes are kept with them.
 */
public class BalanceData {

    private final Map<String, List<Tbalance>> balances = new HashMap<>();

    private final Map<String, List<Tvaluedatebalance>> valueDateBalances = new HashMap<>();

    /** A new list over the kept balances of the account. */
    public BalanceList<Tbalance> getAccountBalance(final Integer pCompany, final String pAccount, final Date pDate)
            throws Exception {
        return new BalanceList<Tbalance>(this.keptBalances(pCompany, pAccount, pDate));
    }

    /** A new list over the kept value-date balances of the account. */
    public BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(final Integer pCompany, final String pAccount,
            final Date pDate) throws Exception {
        return new BalanceListValueDate<Tvaluedatebalance>(this.keptValueDateBalances(pCompany, pAccount, pDate));
    }

    /** Saves a new balance and keeps it. */
    public void addBalance(final Tbalance pTbalance, final Integer pCompany, final String pAccount) throws Exception {
        List<Tbalance> rows = this.keptBalances(pCompany, pAccount, pTbalance.getPk().getFhasta());
        pTbalance.getPk().setParticion(FormatDates.formatFPartition(pTbalance.getPk().getFhasta()));
        save(rows, pTbalance);
    }

    /** Saves a new value-date balance and keeps it. */
    public void addValueDateBalance(final Tvaluedatebalance pTvaluedatebalance, final Integer pCompany,
            final String pAccount) throws Exception {
        List<Tvaluedatebalance> rows = this.keptValueDateBalances(pCompany, pAccount,
                pTvaluedatebalance.getPk().getFvalorhasta());
        pTvaluedatebalance.getPk().setParticion(
                FormatDates.formatFPartition(pTvaluedatebalance.getPk().getFvalorhasta()));
        save(rows, pTvaluedatebalance);
    }

    /** Writes the balance under its current key and keeps it. */
    public void updateReferenceBalance(final Tbalance pTbalance, final Date pDate) throws Exception {
        List<Tbalance> rows = this.keptBalances(pTbalance.getPk().getCpersona_compania(),
                pTbalance.getPk().getCcuenta(), pDate);
        pTbalance.getPk().setParticion(FormatDates.formatFPartition(pTbalance.getPk().getFhasta()));
        write(rows, pTbalance);
    }

    /** Writes the value-date balance under its current key and keeps it. */
    public void updateReferenceValueDateBalance(final Tvaluedatebalance pTvaluedatebalance, final Date pDate)
            throws Exception {
        List<Tvaluedatebalance> rows = this.keptValueDateBalances(
                pTvaluedatebalance.getPk().getCpersona_companiacuenta(), pTvaluedatebalance.getPk().getCcuenta(), pDate);
        pTvaluedatebalance.getPk().setParticion(
                FormatDates.formatFPartition(pTvaluedatebalance.getPk().getFvalorhasta()));
        write(rows, pTvaluedatebalance);
    }

    private List<Tbalance> keptBalances(final Integer pCompany, final String pAccount, final Date pDate)
            throws Exception {
        return kept(this.balances, pCompany + ":" + pAccount,
                () -> new BalanceHelper().getBalance(pCompany, pAccount, pDate));
    }

    private List<Tvaluedatebalance> keptValueDateBalances(final Integer pCompany, final String pAccount,
            final Date pDate) throws Exception {
        return kept(this.valueDateBalances, pCompany + ":" + pAccount,
                () -> new BalanceHelper().getValueDateBalance(pCompany, pAccount, pDate));
    }

    /** The kept rows of an account, read the first time it is asked for. */
    private static <T> List<T> kept(final Map<String, List<T>> pStore, final String pAccount,
            final Callable<List<T>> pRead) throws Exception {
        if (!pStore.containsKey(pAccount)) {
            List<T> read = pRead.call();
            pStore.put(pAccount, read == null ? new ArrayList<T>() : new ArrayList<T>(read));
        }
        return pStore.get(pAccount);
    }

    private static <T> void save(final List<T> pRows, final T pRow) {
        Helper.getSession().save(pRow);
        Helper.getSession().flush();
        pRows.add(pRow);
    }

    /** Updates the row with the key the row has now, or inserts it; a row read here is detached first. */
    private static <T> void write(final List<T> pRows, final T pRow) {
        Session session = Helper.getSession();
        if (session.contains(pRow)) {
            session.evict(pRow);
        }
        session.merge(pRow);
        session.flush();
        if (!pRows.contains(pRow)) {
            pRows.add(pRow);
        }
    }
}
