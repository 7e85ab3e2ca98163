/*
 * Checks the static accrual arithmetic of BalanceHelper and its database readers against rows
 * saved through the BalanceTestCase fixtures. The accrual() fixture fixes one set of amounts so
 * the expected values can be traced by hand: stored 100 plus adjustment 1 minus discharge 2 gives
 * 99, and each day from DAY1 adds 2.5, while the official side is 200 plus 1 with 5 a day. Other
 * tests cover which stored rows each query returns, the row lock taken for transactional requests,
 * how expireBalance splits a balance into a closed copy and an open one, and how the subsystem
 * category group sets where accrual ends. The test that changes the financial properties restores
 * them in a finally block because that configuration is shared.
 */
package com.torravio.balance.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.torravio.balance.BalanceTestCase;
import com.torravio.balance.Movement;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.PessimisticLockException;

import org.hibernate.Session;
import org.junit.Test;

public class BalanceHelperTest extends BalanceTestCase {

    private static final Date DAY5 = Date.valueOf("2026-12-05");
    private static final Date NOVEMBER30 = Date.valueOf("2026-11-30");

    private final BalanceHelper reader = new BalanceHelper();

    /** 100 + adjustment 1 - discharge 2 from DAY1, accruing 2.5 a day. */
    private static Tbalance accrual() {
        Tbalance balance = balance("INT", "ACC", DAY1, TO, "100");
        balance.setAjusteinteres(new BigDecimal("1"));
        balance.setMontodescargaprovision(new BigDecimal("2"));
        balance.setProvisiondia(new BigDecimal("2.5"));
        balance.setSaldomonedaoficial(new BigDecimal("200"));
        balance.setAjusteinteresoficial(new BigDecimal("1"));
        balance.setProvisiondiaoficial(new BigDecimal("5"));
        return balance;
    }

    @Test
    public void provisionAmounts() throws Exception {
        Tbalance balance = accrual();
        // Four days from DAY1 to DAY5 add 4 × 2.5 = 10 on top of 99. At VALUE nothing has accrued
        // yet, so the result is only 99.
        assertAmount("109", BalanceHelper.getProvisionBalance(balance, DAY5, false));
        assertAmount("99", BalanceHelper.getProvisionBalance(balance, VALUE, false));
        // No discharge is subtracted on the official side. The true flag counts one more day,
        // giving 201 + 5 × 5 = 226, whereas false gives four days, 221.
        assertAmount("226", BalanceHelper.getOfficialProvisionBalance(balance, DAY5, true));
        // The projected amount is only the accrual between the two dates, 4 × 2.5 = 10.
        assertAmount("10", BalanceHelper.getProjectedProvisionBalance(balance, DAY1, DAY5));
        assertAmount("109", BalanceHelper.getAmountFromBalance(balance, DAY5, false, "FPA"));
        assertAmount("221", BalanceHelper.getOfficialAmountFromBalance(balance, DAY5, false, "FPA"));
        // Once the balance type is SAL nothing accrues, so the amounts fall back to 99 and, on the
        // official side, 201.
        balance.setCtiposaldocategoria("SAL");
        assertAmount("99", BalanceHelper.getAmountFromBalance(balance, DAY5, false, "FPA"));
        assertAmount("201", BalanceHelper.getOfficialAmountFromBalance(balance, DAY5, false, "FPA"));

        // A value-date balance accrues the same way over an explicit date range.
        Tvaluedatebalance valueDate = valueDateBalance("NOR", DAY1, TO, "0");
        valueDate.setProvisiondia(new BigDecimal("2.5"));
        assertAmount("10", BalanceHelper.getProvisionBalance(valueDate, DAY1, DAY5));
    }

    @Test
    public void provisionBalanceTakesTheCurrencyPrecisionOnlyWithAMaturityAndDecreasesWhenAsked() throws Exception {
        Tbalance balance = accrual();
        balance.setProvisiondia(new BigDecimal("0.333"));
        // Without a maturity date the result keeps six decimals: 99 + 4 × 0.333 = 100.332000.
        assertEquals(6, BalanceHelper.getProvisionBalance(balance, DAY5, false).scale());
        balance.setFvencimiento(TO);
        // With a maturity date set, the result is rounded to two decimals, 100.332 to 100.33.
        assertAmount("100.33", BalanceHelper.getProvisionBalance(balance, DAY5, false));
        balance.setDisminuyesaldo("1");
        // disminuyesaldo 1 subtracts the accrual instead of adding it: 99 − 1.332 = 97.668,
        // rounded to 97.67.
        assertAmount("97.67", BalanceHelper.getProvisionBalance(balance, DAY5, false));
    }

    @Test
    public void interestUpToPaymentOrMaturity() throws Exception {
        Tbalance balance = accrual();
        // getInterest returns only the accrued part, and with the true flag five days count: 5 ×
        // 2.5 = 12.5.
        assertAmount("12.5", BalanceHelper.getInterest(balance, DAY5, true, "FPA"));
        // With no maturity set, FVE still accrues up to DAY5: 201 + 4 × 5 = 221.
        assertAmount("221", BalanceHelper.getOfficialProvisionBalance(balance, DAY5, false, "FVE"));
        // With the maturity on 2026-12-03, FVE interest stops there. It is 2 × 2.5 = 5 even when
        // asked at DAY5, and one day, 2.5, at DAY2.
        balance.setFvencimiento(Date.valueOf("2026-12-03"));
        assertAmount("5", BalanceHelper.getInterest(balance, DAY5, true, "FVE"));
        assertAmount("2.5", BalanceHelper.getInterest(balance, DAY2, true, "FVE"));
        // A balance that starts after its own maturity accrues nothing under FVE.
        balance.setFdesde(DAY5);
        assertAmount("0", BalanceHelper.getInterest(balance, Date.valueOf("2026-12-09"), false, "FVE"));
    }

    @Test
    public void compoundInterestWhenTheRateIsNotNominal() throws Exception {
        Tbalance balance = accrual();
        balance.setProvisiondia(new BigDecimal("10"));
        balance.setTasadia(new BigDecimal("0.01"));
        // With nominal rate off, each day's provision compounds at the daily rate, giving 10 + 10
        // × 1.01 = 20.1 over the two days to 2026-12-03.
        PropertiesHandler.getConfig("financial").setProperty("nominalrate", "false");
        try {
            assertAmount("20.1", BalanceHelper.getInterest(balance, Date.valueOf("2026-12-03"), false, "FPA"));
            assertAmount("20.1", BalanceHelper.getProjectedProvisionBalance(balance, DAY1, Date.valueOf("2026-12-03")));
        } finally {
            // Restored here because the financial configuration outlives this test.
            PropertiesHandler.getConfig("financial").setProperty("nominalrate", "true");
        }
    }

    @Test
    public void readersSelectTheStoredRows() throws Exception {
        Tbalance current = balance("CAP", "SAL", DAY1, TO, "100");
        current.setFinicio(VALUE);
        save(current);
        // An older capital balance ending NOVEMBER30, so VALUE falls inside it and DAY2 does not.
        save(balance("CAP", "SAL", VALUE, NOVEMBER30, "40"));
        Tbalance interest = balance("INT", "ACC", DAY1, TO, "7");
        interest.setCodigocontable("C2");
        save(interest);

        // At DAY2 the open capital and interest rows are in force, and the 40 row has already
        // ended.
        assertEquals(2, this.reader.getBalance(COMPANY, ACCOUNT, DAY2).size());
        assertAmount("40", this.reader.getBalance(COMPANY, ACCOUNT, VALUE).get(0).getSaldomonedacuenta());
        assertAmount("40",
                this.reader.getBalanceBetweenDates(COMPANY, ACCOUNT, VALUE, VALUE).get(0).getSaldomonedacuenta());
        assertAmount("7", this.reader.getBalanceWithAccountingCode(COMPANY, ACCOUNT, DAY2, "C2").get(0)
                .getSaldomonedacuenta());
        // Only the capital row matches accounting code C1, since the interest row was given C2.
        assertAmount("100", this.reader.getBalanceByAccountantCode(COMPANY, ACCOUNT, "C1", DAY2, 0, 0, "CAP", "NOR")
                .get(0).getSaldomonedacuenta());
        assertAmount("100", this.reader.getBalanceByAccountantCodeSAL(COMPANY, ACCOUNT, "C1", DAY2, 0, 0, "CAP", "NOR")
                .get(0).getSaldomonedacuenta());
        // getPastTbalance takes the account before the company, unlike the other readers.
        assertEquals(1, this.reader.getPastTbalance(ACCOUNT, COMPANY, DAY1).size());
        assertAmount("40", this.reader.getBalanceAccounting(COMPANY, ACCOUNT, VALUE, NOVEMBER30, "NOR", "CAP").get(0)
                .getSaldomonedacuenta());
    }

    @Test
    public void noRowsGiveANullListExceptByAccountantCode() throws Exception {
        // With no rows these readers return null rather than an empty list, so callers have to
        // test for null.
        assertNull(this.reader.getBalance(COMPANY, ACCOUNT, DAY1));
        assertNull(this.reader.getValueDateBalance(COMPANY, ACCOUNT, DAY1));
        assertNull(this.reader.getPastTbalance(ACCOUNT, COMPANY, DAY1));
        // The accountant-code reader fails with code HB004 instead of returning null.
        assertEquals("HB004", assertThrows(TorravioException.class, () -> this.reader.getBalanceByAccountantCode(
                COMPANY, ACCOUNT, "C1", DAY1, 0, 0, "CAP", "NOR")).getCode());
    }

    @Test
    public void rowLockIsSkippedForConsultations() throws Exception {
        // A separate session commits a row and then updates it without committing, so it holds
        // that row's lock while this session reads.
        Session other = Helper.getSession().getSessionFactory().openSession();
        other.beginTransaction();
        Tbalance locked = balance("CAP", "SAL", DAY1, TO, "1");
        other.save(locked);
        other.getTransaction().commit();
        other.beginTransaction();
        other.createSQLQuery("update tsaldos set cierrediacontable = '0' where ccuenta = :account")
                .setParameter("account", ACCOUNT).executeUpdate();
        try {
            // A short lock wait makes the blocked read fail quickly instead of hanging the test.
            Helper.createSQLQuery("set lock_timeout 200").executeUpdate();
            // Reads for request types CON, LV and REP do not wait on the held lock and still
            // return the row.
            for (String type : new String[] {"CON", "LV", "REP"}) {
                RequestData.setDetail(new RequestData.Detail(type));
                assertNotNull(this.reader.getBalance(COMPANY, ACCOUNT, DAY1));
            }
            // A TRX request reads with a pessimistic lock, so it meets the held lock and times
            // out.
            RequestData.setDetail(new RequestData.Detail("TRX"));
            assertThrows(PessimisticLockException.class, () -> this.reader.getBalance(COMPANY, ACCOUNT, DAY1));
        } finally {
            // Rolls back the pending update, then deletes the row explicitly because it was
            // committed by the other session.
            other.getTransaction().rollback();
            other.beginTransaction();
            other.delete(locked);
            other.getTransaction().commit();
            other.close();
        }
    }

    @Test
    public void expireWritesTheClosedCopyAndCarriesTheBalanceForward() throws Exception {
        Tbalance capital = new Posting(movement("CAP", "SAL"), false, false).getTbalance();
        Tbalance interest = new Posting(movement("INT", "SAL"), false, false).getTbalance();
        Movement next = movement("CAP", "SAL");
        next.setFproceso(DAY2);
        next.setFcontable(DAY2);

        // With process and accounting date both at DAY2, the capital balance is closed at DAY1 and
        // its closed copy gets cierrediacontable 1.
        BalanceHelper.expireBalance(capital, false, next);
        // The amount set after expiry, once registered as the reference balance, is what the open
        // balance from DAY2 carries forward.
        capital.setSaldomonedacuenta(new BigDecimal("100"));
        TransactionBalance.getBalanceData().updateReferenceBalance(capital, DAY2);
        // With the accounting date moved back to DAY1, the interest's closed copy gets
        // cierrediacontable 0 instead.
        next.setFcontable(DAY1);
        BalanceHelper.expireBalance(interest, false, next);

        BalanceList<Tbalance> closed = this.reader.getBalance(COMPANY, ACCOUNT, DAY1);
        Tbalance closedCapital = closed.getBalanceByCategory("CAP", "NOR").get(0);
        assertEquals(DAY1, closedCapital.getPk().getFhasta());
        // The closed copy's partition follows its closing month, 202612, while open rows use
        // 299912.
        assertEquals("202612", closedCapital.getPk().getParticion());
        assertEquals(DAY1, closedCapital.getFcontablehasta());
        assertEquals("1", closedCapital.getCierrediacontable());
        // The closed copy keeps the amount from before the change, which is zero.
        assertAmount("0", closedCapital.getSaldomonedacuenta());
        Tbalance closedInterest = closed.getBalanceByCategory("INT", "NOR").get(0);
        assertEquals(DAY1, closedInterest.getFcontablehasta());
        assertEquals("0", closedInterest.getCierrediacontable());

        Tbalance current = this.reader.getBalance(COMPANY, ACCOUNT, TO).getBalanceByCategory("CAP", "NOR").get(0);
        assertEquals(DAY2, current.getFdesde());
        assertAmount("100", current.getSaldomonedacuenta());
    }

    @Test
    public void accrualModeComesFromTheSubsystemCategoryGroup() throws Exception {
        // Only subsystems 06 and 04 get a category group that accrues to maturity (FVE); subsystem
        // 07 has none.
        for (String subsystem : new String[] {"06", "04"}) {
            Tsubsystemcategorygroup group = new Tsubsystemcategorygroup();
            group.setPk(new TsubsystemcategorygroupKey("INT", "NOR", subsystem, COMPANY,
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
            group.setProvisionahasta("FVE");
            save(group);
        }
        // Here accrual runs to the process date: 99 + 10 × 2.5 = 124. Subsystem 04 gives the same
        // result.
        assertAmount("124", expired("07").getSaldomonedacuenta());
        assertAmount("124", expired("04").getSaldomonedacuenta());
        Tbalance expired = expired("06");
        // Subsystem 06 stops at the 2026-12-04 maturity: 99 + 3 × 2.5 = 106.5. The official amount
        // is set to the same value, and the adjustment and discharge already counted in 99 are
        // zeroed.
        assertAmount("106.5", expired.getSaldomonedacuenta());
        assertAmount("106.5", expired.getSaldomonedaoficial());
        assertAmount("0", expired.getMontodescargaprovision());
        assertAmount("0", expired.getAjusteinteres());
    }

    /**
     * Builds the accrual fixture with a 2026-12-04 maturity and expires it with a 2026-12-11
     * process date.
     */
    private Tbalance expired(final String pSubsystem) throws Exception {
        Tbalance balance = accrual();
        balance.setCsubsistema(pSubsystem);
        balance.setFvencimiento(Date.valueOf("2026-12-04"));
        Movement movement = movement("INT", "ACC");
        movement.setFproceso(Date.valueOf("2026-12-11"));
        BalanceHelper.expireBalance(balance, false, movement);
        return balance;
    }
}
