/*
 * Exercises the posting path through Posting, checking both the Tbalance it returns and what a
 * BalanceHelper reads back for the account. The second constructor argument, together with the
 * category's principal flag or its actualizasaldofechavalor setting, decides whether a value-date
 * balance is written. A third argument of true makes the call only look up an existing balance.
 * Movements and balances come from the BalanceTestCase fixtures. The last test checks that the
 * BalanceData held by TransactionBalance is separate per thread.
 */
package com.torravio.balance.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torravio.balance.BalanceTestCase;
import com.torravio.balance.Movement;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;

import org.junit.Test;

public class AbstractBalanceTest extends BalanceTestCase {

    private final BalanceHelper reader = new BalanceHelper();

    @Test
    public void postingCreatesTheBalanceOnceAndValidatingOnlyLoads() throws Exception {
        // The second argument true makes this CAP posting also write a value-date balance, which
        // is read back at VALUE below.
        Tbalance created = new Posting(movement("CAP", "SAL"), true, false).getTbalance();

        Tbalance stored = this.reader.getBalance(COMPANY, ACCOUNT, TO).get(0);
        assertEquals(DAY1, stored.getFdesde());
        // The open balance is stored in partition 299912, the partition that rows ending at TO
        // use.
        assertEquals("299912", stored.getPk().getParticion());
        assertEquals(VALUE, this.reader.getValueDateBalance(COMPANY, ACCOUNT, VALUE).get(0).getFvalordesde());
        // A second movement of the transaction finds the first one's balance.
        assertSame(created, new Posting(movement("CAP", "SAL"), true, false).getTbalance());
        // With the third argument true the posting only looks up: INT has no balance yet, so it
        // returns null and the count below stays at one.
        assertNull(new Posting(movement("INT", "SAL"), true, true).getTbalance());
        assertEquals(1, this.reader.getBalance(COMPANY, ACCOUNT, TO).size());
    }

    @Test
    public void valueDateBalanceOnlyForPrincipalProvisionsOrWhenAsked() throws Exception {
        // With the second argument false, no value-date balance is written for this CAP movement.
        new Posting(movement("CAP", "SAL"), false, false);
        assertNull(this.reader.getValueDateBalance(COMPANY, ACCOUNT, VALUE));

        Movement notPrincipal = movement("INT", "SAL");
        // Clearing the principal flag suppresses the value-date balance even though the second
        // argument is true.
        notPrincipal.getTcategorydetail().setPrincipal("0");
        new Posting(notPrincipal, true, false);
        assertNull(this.reader.getValueDateBalance(COMPANY, ACCOUNT, VALUE));

        Movement asked = movement("COM", "SAL");
        // actualizasaldofechavalor set to 1 forces a value-date balance even with the second
        // argument false.
        asked.getTcategorydetail().setActualizasaldofechavalor("1");
        new Posting(asked, false, false);
        assertEquals("COM", this.reader.getValueDateBalance(COMPANY, ACCOUNT, VALUE).get(0).getPk().getCategoria());
    }

    @Test
    public void decreasingCategoryOpensAtTheItemsPositiveBalanceInterest() throws Exception {
        Movement movement = movement("CAP", "SAL");
        // With disminuyesaldo 1 the new balance opens at the item request's balance interest, here
        // 5.50.
        movement.getTcategorydetail().setDisminuyesaldo("1");
        movement.getItemRequest().setBalanceinterest(new BigDecimal("5.50"));
        assertAmount("5.50", new Posting(movement, false, false).getTbalance().getSaldomonedacuenta());

        Movement negative = movement("INT", "SAL");
        negative.getTcategorydetail().setDisminuyesaldo("1");
        // A negative balance interest opens the balance at zero, as does a missing item request
        // below.
        negative.getItemRequest().setBalanceinterest(new BigDecimal("-1"));
        assertEquals(0, new Posting(negative, false, false).getTbalance().getSaldomonedacuenta().signum());

        Movement noItem = movement("COM", "SAL");
        noItem.getTcategorydetail().setDisminuyesaldo("1");
        noItem.setItemRequest(null);
        assertEquals(0, new Posting(noItem, false, false).getTbalance().getSaldomonedacuenta().signum());
    }

    @Test
    public void reverseRestoresTheSingleDayExpiredBalance() throws Exception {
        Tbalance expired = balance("CAP", "SAL", DAY1, DAY1, "70");
        // A balance that began at VALUE and was closed on the single day DAY1, holding 70.
        expired.setFinicio(VALUE);
        save(expired);
        Movement reverse = movement("CAP", "SAL");
        // Reversing on DAY1 reopens that closed row rather than starting a new one: the start date
        // VALUE is kept, the closed copy disappears and the open balance carries the 70.
        reverse.setReverse(true);

        Tbalance restored = new Posting(reverse, false, false).getTbalance();

        assertEquals(VALUE, restored.getFinicio());
        assertNull(this.reader.getExpiredTbalance(COMPANY, ACCOUNT, DAY1, "CAP", "NOR", 0, 0));
        assertAmount("70", this.reader.getBalance(COMPANY, ACCOUNT, TO).get(0).getSaldomonedacuenta());
    }

    @Test
    public void eachThreadKeepsItsOwnBalanceData() throws Exception {
        BalanceData mine = new BalanceData();
        TransactionBalance.setBalanceData(mine);
        BalanceData[] seen = new BalanceData[1];
        // The new thread starts with no BalanceData and sets its own, and neither value may reach
        // the calling thread.
        Thread other = new Thread(() -> {
            seen[0] = TransactionBalance.getBalanceData();
            TransactionBalance.setBalanceData(new BalanceData());
        });
        other.start();
        other.join();

        assertNull(seen[0]);
        assertSame(mine, TransactionBalance.getBalanceData());
    }
}
