/*
 * Tests two methods of ProvisionValueDateBalance: updateProvisionBalance, run with one provision
 * item at VALUE_DATE, and deleteTvaluedatebalance. Each is checked by reading the account's
 * value-date rows back through BalanceHelper.getValueDateBalance.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.sql.Date;
import java.util.Collections;

import org.junit.Test;

public class ProvisionValueDateBalanceTest extends BalanceTestCase {

    private static final Date VALUE_DATE = Date.valueOf("2026-11-28");
    private static final Date DAY_BEFORE = Date.valueOf("2026-11-27");
    private static final Date EARLIER = Date.valueOf("2026-11-20");

    /**
     * Builds one item holding a NOR row of 12 from pFrom to TO, runs the update at VALUE_DATE and
     * reads every row from EARLIER on.
     */
    private BalanceListValueDate<Tvaluedatebalance> update(final String pFrom) throws Exception {
        ProvisionItem item = new ProvisionItem();
        item.addTvaluedatebalance(valueDateBalance("NOR", Date.valueOf(pFrom), TO, "12"));
        new ProvisionValueDateBalance().updateProvisionBalance(Collections.singletonList(item), VALUE_DATE);
        return new BalanceHelper().getValueDateBalance(COMPANY, ACCOUNT, EARLIER);
    }

    @Test
    public void updateClosesTheCoveringBalanceOfTheItemsGroupTheDayBeforeTheValueDate() throws Exception {
        save(valueDateBalance("OTR", EARLIER, TO, "5"));
        save(valueDateBalance("NOR", VALUE, TO, "10"));

        // Expected result: the NOR row of 10 now ends on DAY_BEFORE with partition 202611 and
        // keeps its start VALUE. A new NOR row of 12 starts at VALUE_DATE although the item
        // started at EARLIER. The OTR row of 5 stays open to TO, giving three rows.
        BalanceListValueDate<Tvaluedatebalance> rows = update("2026-11-20");

        assertEquals(3, rows.size());
        Tvaluedatebalance closed = rows.getBalanceByCategory(DAY_BEFORE, "INT", "NOR", 0);
        assertEquals(VALUE, closed.getFvalordesde());
        assertEquals(DAY_BEFORE, closed.getPk().getFvalorhasta());
        assertEquals("202611", closed.getPk().getParticion());
        assertAmount("10", closed.getSaldomonedacuenta());
        Tvaluedatebalance current = rows.getBalanceByCategory(VALUE_DATE, "INT", "NOR", 0);
        assertEquals(VALUE_DATE, current.getFvalordesde());
        assertAmount("12", current.getSaldomonedacuenta());
        assertEquals(EARLIER, rows.getBalanceByCategory(TO, "INT", "OTR", 0).getFvalordesde());
    }

    @Test
    public void theFirstBalanceOfAnAccountIsStored() throws Exception {
        // With no earlier row, the item is stored alone and its start moves from EARLIER to
        // VALUE_DATE.
        BalanceListValueDate<Tvaluedatebalance> rows = update("2026-11-20");

        assertEquals(1, rows.size());
        assertEquals(VALUE_DATE, rows.get(0).getFvalordesde());
        assertAmount("12", rows.get(0).getSaldomonedacuenta());
    }

    @Test
    public void aBalanceStartingAfterTheValueDateIsNotExpired() throws Exception {
        save(valueDateBalance("NOR", DAY1, TO, "10"));

        // The item starts after VALUE_DATE and keeps that start; a single row of 12 remains, so no
        // row ending on DAY_BEFORE is created.
        BalanceListValueDate<Tvaluedatebalance> rows = update("2026-12-05");

        assertEquals(1, rows.size());
        assertEquals(Date.valueOf("2026-12-05"), rows.get(0).getFvalordesde());
        assertAmount("12", rows.get(0).getSaldomonedacuenta());
    }

    @Test
    public void deleteRemovesTheRowsEndingOnOrAfterTheDate() throws Exception {
        Tvaluedatebalance closed = save(valueDateBalance("NOR", VALUE, DAY_BEFORE, "1"));
        Tvaluedatebalance current = save(valueDateBalance("NOR", VALUE_DATE, TO, "2"));
        save(valueDateBalance("OTR", VALUE_DATE, TO, "3"));

        // Deleting from VALUE_DATE removes the open NOR row of 2 but leaves the NOR row that ended
        // on DAY_BEFORE and the OTR row of 3, which belongs to another group.
        new ProvisionValueDateBalance().deleteTvaluedatebalance(current, VALUE_DATE);

        BalanceListValueDate<Tvaluedatebalance> rows = new BalanceHelper().getValueDateBalance(COMPANY, ACCOUNT, VALUE);
        assertEquals(2, rows.size());
        assertEquals(closed.getPk(), rows.getBalanceByCategory(DAY_BEFORE, "INT", "NOR", 0).getPk());
        assertNull(rows.getBalanceByCategory(TO, "INT", "NOR", 0));
    }
}
