/*
 * Checks the lookups of BalanceList and BalanceListValueDate over rows built in memory. One test
 * also saves a subsystem category group, and that group affects the due-date filters. row() builds
 * each Tbalance with a full key, so group, subaccount, currency and the principal flag decide
 * which rows a lookup returns. The value-date fixture holds an OTR row and two NOR rows, one
 * ending DAY1 and one starting DAY2, so tests can pick rows by date, group and principal flag.
 * updateTvaluedateBalance either merges into a row with the same key or appends a new one.
 */
package com.torravio.balance.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torravio.balance.BalanceTestCase;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

import org.junit.Test;

public class BalanceListTest extends BalanceTestCase {

    /**
     * All three value-date rows are INT: an OTR row in force from DAY2, a NOR row closed at DAY1
     * and an open NOR row from DAY2.
     */
    private final Tvaluedatebalance otherGroup = valueDateBalance("OTR", DAY2, TO, "1");
    private final Tvaluedatebalance closed = valueDateBalance("NOR", VALUE, DAY1, "2");
    private final Tvaluedatebalance current = valueDateBalance("NOR", DAY2, TO, "3");
    private final BalanceListValueDate<Tvaluedatebalance> valueDates = new BalanceListValueDate<Tvaluedatebalance>(
            Arrays.asList(this.otherGroup, this.closed, this.current));

    private static Tbalance row(final String pCategory, final String pGroup, final Integer pSubaccount,
            final String pPrincipal, final String pAmount) {
        Tbalance row = balance(pCategory, "SAL", DAY1, TO, pAmount);
        row.setPk(new TbalanceKey(ACCOUNT, TO, "299912", pCategory, pSubaccount, 0, pGroup, 1, 1, "USD", COMPANY));
        // A principal of 1 marks the row that a lookup without a group picks.
        row.setPrincipal(pPrincipal);
        return row;
    }

    private static BalanceList<Tbalance> list(final Tbalance... pRows) {
        return new BalanceList<Tbalance>(Arrays.asList(pRows));
    }

    @Test
    public void lookUpsByKeyAndValue() throws Exception {
        Tbalance other = row("CAP", "OTR", 0, "0", "5");
        Tbalance capital = row("CAP", "NOR", 0, "1", "100");
        capital.setSaldomonedaoficial(new BigDecimal("200"));
        Tbalance second = row("CAP", "NOR", 1, "1", "30");
        second.setAjusteinteres(new BigDecimal("2.5"));
        BalanceList<Tbalance> rows = list(other, capital, second, row("INT", "NOR", 0, "1", "1"));

        // Naming the group returns that row even though it is not principal.
        assertSame(other, rows.getBalanceByCategory("CAP", "OTR", 0, 0, 1, 1, "USD"));
        // Without a group the category's principal row is chosen, here the NOR one at subaccount
        // 0.
        assertSame(capital, rows.getBalanceByCategory("CAP", 0, 0, 1, 1, "USD"));
        assertSame(capital, rows.getBalanceByCategory("CAP", 0, 0, "USD"));
        // Category plus group returns each subaccount in list order, while the category alone
        // yields only the subaccount 0 row.
        assertEquals(Arrays.asList(capital, second), rows.getBalanceByCategory("CAP", "NOR"));
        assertEquals(Arrays.asList(capital), rows.getBalanceByCategory("CAP"));
        assertAmount("100", rows.getAccountValue("CAP", 0, 0, "USD"));
        assertAmount("5", rows.getAccountValue("CAP", "OTR", 0, 0, 1, 1, "USD"));
        // A category with no row gives null, not zero.
        assertNull(rows.getAccountValue("COM", 0, 0, "USD"));
        // The with-adjustment value adds ajusteinteres: 30 + 2.5 = 32.5 for subaccount 1.
        assertAmount("32.5", rows.getAccountValueWithAdjustemente("CAP", 1, 0, 1, 1, "USD"));
        assertAmount("200", rows.getOfficialValue("CAP", 0, 0, 1, 1, "USD"));
    }

    @Test
    public void twoPrincipalRowsRaiseFin027() throws Exception {
        // Both rows are principal for CAP in different groups, so each lookup below without a
        // group cannot choose and raises FIN027.
        BalanceList<Tbalance> rows = list(row("CAP", "NOR", 0, "1", "1"), row("CAP", "OTR", 0, "1", "2"));
        assertEquals("CATEGORIA CAP TIENE DEFINIDO MAS DE UN GRUPO DE BALANCE COMO PRINCIPAL", assertThrows(
                TorravioException.class, () -> rows.getBalanceByCategory("CAP", 0, 0, 1, 1, "USD")).getMessage());
        assertEquals("FIN027", assertThrows(TorravioException.class,
                () -> rows.getBalanceByCategory("CAP", 0, 0, "USD")).getCode());
        assertEquals("FIN027", assertThrows(TorravioException.class, () -> rows.getBalanceByCategory("CAP")).getCode());
        // At TO both the OTR row and the open NOR value-date row are in force, and this lookup
        // throws.
        assertThrows(TorravioException.class, () -> this.valueDates.getBalanceByCategory("INT", 0, TO));
        // This NOR row covers DAY1 as the closed one does, so the dated NOR lookup finds two rows.
        this.valueDates.add(valueDateBalance("NOR", VALUE, Date.valueOf("2026-12-10"), "4"));
        assertEquals("FIN027", assertThrows(TorravioException.class,
                () -> this.valueDates.getBalanceByCategory(DAY1, "INT", "NOR", 0)).getCode());
    }

    @Test
    public void lookUpsBySubaccountTypeAndMonth() throws Exception {
        Tbalance first = row("CAP", "NOR", 2, "1", "1");
        first.setCestatuscuenta("VEN");
        Tbalance accrual = row("INT", "NOR", 0, "1", "1");
        accrual.setCtiposaldocategoria("ACC");
        accrual.setProvisiona("1");
        accrual.setCestatuscuenta("VEN");
        Tbalance last = row("COM", "NOR", 2, "0", "1");
        last.setCestatuscuenta("VIG");
        BalanceList<Tbalance> rows = list(first, accrual, last);

        // Both subaccount filters keep list order and skip the subaccount 0 row.
        assertEquals(Arrays.asList(first, last), rows.getBalanceBySubAccount(2, 0));
        assertEquals(Arrays.asList(first, last), rows.getBalanceBySubAccount(2));
        assertEquals(Arrays.asList(accrual), rows.getBalanceAccCategory());
        assertEquals(Arrays.asList(accrual), rows.getProvisionBalance());
        // Subaccounts come back distinct and ascending: rows at 2, 0 and 2 give [0, 2].
        assertEquals(Arrays.asList(0, 2), rows.getSubAccounts());
        assertTrue(rows.verifyBalanceinMonth(Date.valueOf("2026-12-31")));
        // Of the two VEN rows, the one returned is the INT accrual at subaccount 0.
        assertEquals(Integer.valueOf(0), rows.verifyIsCountableOverdue("VEN").getsubAccount());
    }

    @Test
    public void dueDateFilters() throws Exception {
        // The saved RECEIVABLE group for CXC makes that row count as overdue even though it falls
        // due at TO.
        Tsubsystemcategorygroup receivable = new Tsubsystemcategorygroup();
        receivable.setPk(new TsubsystemcategorygroupKey("CXC", "NOR", "06", COMPANY,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
        receivable.setGrupocategoria("RECEIVABLE");
        save(receivable);
        Tbalance cxc = due(row("CXC", "NOR", 0, "1", "1"), TO);
        Tbalance overdue = due(row("CAP", "NOR", 1, "1", "1"), DAY1);
        Tbalance notPrincipal = due(row("CAP", "NOR", 2, "0", "1"), VALUE);
        Tbalance outstanding = due(row("CAP", "NOR", 3, "1", "1"), TO);
        Tbalance noPrincipal = due(row("INT", "NOR", 4, null, "1"), VALUE);
        BalanceList<Tbalance> rows = list(cxc, overdue, notPrincipal, outstanding, noPrincipal);

        // Overdue keeps principal rows due by DAY1 plus the receivable; non-principal rows drop
        // out even when they fall due earlier.
        assertEquals(Arrays.asList(cxc, overdue), rows.getOverdueBalance(DAY1));
        // The expired variant takes each row due by DAY1 whatever its principal flag, and leaves
        // out the receivable due at TO.
        assertEquals(Arrays.asList(overdue, notPrincipal, noPrincipal), rows.getExpiredOverdueBalance(DAY1));
        // Outstanding here means principal rows that fall due after DAY1.
        assertEquals(Arrays.asList(cxc, outstanding), rows.getOutstandingBalance(DAY1));
        // The integer overload returns only the subaccount 3 row.
        assertEquals(Arrays.asList(outstanding), rows.getOutstandingBalance(1));
        // An empty list gives null, not an empty result.
        assertNull(new BalanceList<Tbalance>().getOverdueBalance(DAY1));
    }

    private static Tbalance due(final Tbalance pRow, final Date pDue) {
        pRow.setFvencimiento(pDue);
        return pRow;
    }

    @Test
    public void lookUpsByCategoryGroupAndDate() throws Exception {
        // A non-principal NOR row covering VALUE to TO, placed first so each lookup below has to
        // skip it.
        this.valueDates.add(0, valueDateBalance("NOR", VALUE, TO, "4"));
        this.valueDates.get(0).setPrincipal("0");

        // getBalances drops the non-principal row, and the lookup without a date returns the first
        // remaining NOR row, the closed one.
        assertEquals(Arrays.asList(this.closed, this.current), this.valueDates.getBalances("INT", "NOR", 0));
        assertSame(this.closed, this.valueDates.getBalanceByCategory("INT", "NOR", 0));
        assertSame(this.current, this.valueDates.getBalanceByCategory(DAY2, "INT", "NOR", 0));
        assertSame(this.otherGroup, this.valueDates.getBalanceByCategory(DAY2, "INT", "OTR", 0));
        // No NOR principal row is in force on 2026-11-01, so the dated lookup returns null.
        assertNull(this.valueDates.getBalanceByCategory(Date.valueOf("2026-11-01"), "INT", "NOR", 0));
        assertSame(this.closed, this.valueDates.getBalanceByCategory("INT", 0, DAY1));
        assertNull(new BalanceListValueDate<Tvaluedatebalance>().getBalances("INT", "NOR", 0));
    }

    @Test
    public void updateMergesByKeyOrAppends() throws Exception {
        Tvaluedatebalance update = valueDateBalance("NOR", DAY1, TO, "9");
        // This has the same key as the open NOR row, so its amount and start date are copied into
        // that row, which is returned.
        assertSame(this.current, this.valueDates.updateTvaluedateBalance(update));
        assertAmount("9", this.current.getSaldomonedacuenta());
        assertEquals(DAY1, this.current.getFvalordesde());

        Tvaluedatebalance added = valueDateBalance("NEW", DAY1, TO, "1");
        // A new group has no match and is appended, growing the list to four; an empty list simply
        // takes it.
        assertSame(added, this.valueDates.updateTvaluedateBalance(added));
        assertEquals(4, this.valueDates.size());
        BalanceListValueDate<Tvaluedatebalance> empty = new BalanceListValueDate<Tvaluedatebalance>();
        assertSame(added, empty.updateTvaluedateBalance(added));
        assertEquals(Arrays.asList(added), empty);
    }
}
