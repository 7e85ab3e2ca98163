/*
 * Checks RoundBalance.process, which rounds an accrued (ACC) balance and passes the rounding
 * difference to its couple row. The couple link comes from the item definitions saved by
 * saveCouple; until they exist, no couple is returned. The fixture list holds both rows, so each
 * test reads the effects on the same instances after the call.
 */
package com.torravio.balance.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torravio.balance.BalanceTestCase;
import com.torravio.balance.Movement;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

public class RoundBalanceTest extends BalanceTestCase {

    private final Tbalance accrued = balance("INT", "ACC", DAY1, TO, "10.125");

    private final Tbalance couple = balance("INTC", "ACC", DAY1, TO, "1");

    private final BalanceList<Tbalance> balances = new BalanceList<Tbalance>(Arrays.asList(this.accrued, this.couple));

    /**
     * Saves two item definitions keyed 06 and 6001. Item 1 is INT and names item 2, the INTC
     * couple, through rubropar, while item 2 names none.
     */
    private static void saveCouple() {
        for (int item = 1; item <= 2; item++) {
            Titemdefinition definition = new Titemdefinition();
            definition.setPk(new TitemdefinitionKey("06", "6001", item));
            definition.setCategoria(item == 1 ? "INT" : "INTC");
            definition.setCgrupobalance("NOR");
            definition.setRubropar(item == 1 ? 2 : null);
            save(definition);
        }
    }

    @Test
    public void roundsAnAccBalanceAndMovesItsCoupleByTheDifference() throws Exception {
        saveCouple();
        this.accrued.setAjusteinteres(new BigDecimal("1.2345"));

        // 10.125 rounds to 10.13 and the couple grows by the same 0.005, from 1 to 1.005. The
        // adjustment is rounded as well, to 1.23.
        assertSame(this.couple, new RoundBalance().process(this.balances, this.accrued, movement("INT", "ACC"), false));

        assertAmount("10.13", this.accrued.getSaldomonedacuenta());
        assertAmount("1.23", this.accrued.getAjusteinteres());
        assertAmount("1.005", this.couple.getSaldomonedacuenta());
    }

    @Test
    public void returnsNullWithoutRoundingWork() throws Exception {
        Movement movement = movement("INT", "ACC");
        Tbalance sal = balance("CAP", "SAL", DAY1, TO, "10.125");
        // A SAL balance gets no rounding work, so the call returns null.
        assertNull(new RoundBalance().process(this.balances, sal, movement, false));

        this.accrued.setProvisiondia(BigDecimal.ONE);
        // Before the item definitions exist the ACC row is still rounded, but there is no couple
        // to return.
        assertNull(new RoundBalance().process(this.balances, this.accrued, movement, false));
        assertAmount("10.13", this.accrued.getSaldomonedacuenta());

        saveCouple();
        movement.getItemRequest().setExpirecategory(true);
        // With expirecategory set, nothing is passed to the couple, which stays at 1.
        assertNull(new RoundBalance().process(this.balances, this.accrued, movement, false));
        assertAmount("1", this.couple.getSaldomonedacuenta());
    }

    @Test
    public void dailyProvisionIsRoundedOrSetToZero() throws Exception {
        saveCouple();
        Movement movement = movement("INT", "ACC");
        // Rounding the daily provision writes it to the couple with two decimals, 3.456 to 3.46,
        // and with six on the official side, 1.23456789 to 1.234568.
        movement.getItemRequest().setRoundDailyProvisionToZero(true);
        this.accrued.setProvisiondia(new BigDecimal("3.456"));
        this.accrued.setProvisiondiaoficial(new BigDecimal("1.23456789"));
        new RoundBalance().process(this.balances, this.accrued, movement, false);
        assertAmount("3.46", this.couple.getProvisiondia());
        assertAmount("1.234568", this.couple.getProvisiondiaoficial());

        // Zeroing clears the accrued row's daily provision and the couple's official one.
        movement.getItemRequest().setUpdateDailyProvisionToZero(true);
        new RoundBalance().process(this.balances, this.accrued, movement, false);
        assertAmount("0", this.accrued.getProvisiondia());
        assertAmount("0", this.couple.getProvisiondiaoficial());
    }
}
