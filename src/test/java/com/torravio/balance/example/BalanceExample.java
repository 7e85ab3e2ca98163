/*
 * Runs a whole interest posting against the database and prints the rows it leaves. The first
 * transaction saves the USD currency, the INTDEV/NOR category group with provisionahasta FPA, and
 * two item definitions of transaction 6001 in which item 1 (INTDEV) is paired with item 2
 * (INTCOB). It then posts interest on december1, closes and rounds it on the next day through
 * BalanceHelper.expireBalance and RoundBalance, registers each result in the shared BalanceData,
 * and writes a value-date row from valueDate with ProvisionValueDateBalance before committing. A
 * second transaction reads the rows back with BalanceHelper and prints them.
 */
package com.torravio.balance.example;

import com.torravio.balance.ItemRequest;
import com.torravio.balance.Movement;
import com.torravio.balance.ProvisionValueDateBalance;
import com.torravio.balance.helper.AbstractBalance;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.RoundBalance;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.fin.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;
import com.torravio.hb.persistence.gene.Tcategorydetail;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;

import org.hibernate.Session;

/**
 * Posts interest to an account as a caller does, then prints the rows left in tsaldos and
 * tsaldosporfechavalor.
 */
public class BalanceExample {

    private static final Integer COMPANY = 1;
    private static final String ACCOUNT = "1001";

    /** The caller's part of AbstractBalance. */
    static class Posting extends AbstractBalance {

        Posting(final Movement pMovement) throws Exception {
            // Passes true and false for the two flags that BalanceTestCase's Posting names
            // pIsProvision and pValidate.
            this.init(pMovement, true, false);
        }
    }

    public static void main(final String[] pArgs) throws Exception {
        Session session = Helper.getSession();
        session.beginTransaction();
        BalanceData balanceData = new BalanceData();
        TransactionBalance.setBalanceData(balanceData);

        Tcurrencyid currency = new Tcurrencyid();
        currency.setCmoneda("USD");
        currency.setNumerodecimales(2);
        session.save(currency);
        Tsubsystemcategorygroup group = new Tsubsystemcategorygroup();
        group.setPk(new TsubsystemcategorygroupKey("INTDEV", "NOR", "06", COMPANY,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
        group.setProvisionahasta("FPA");
        session.save(group);
        // The currency, group and item definitions are saved without a flush, unlike
        // BalanceTestCase.save.
        saveItem(1, "INTDEV", 2);
        saveItem(2, "INTCOB", null);

        // Interest of 10.125 and its couple, posted on 1 December.
        Date december1 = Date.valueOf("2026-12-01");
        Movement interest = movement("INTDEV", december1, currency);
        // getTbalance gives the INTDEV balance row built by init; its amount is raised by 10.125,
        // one decimal more than the two USD is saved with, and the row is then registered in
        // balanceData for december1.
        Tbalance accrued = new Posting(interest).getTbalance();
        accrued.setSaldomonedacuenta(accrued.getSaldomonedacuenta().add(new BigDecimal("10.125")));
        balanceData.updateReferenceBalance(accrued, december1);
        // The result is not kept; building the Posting is enough to run init for the INTCOB
        // movement.
        new Posting(movement("INTCOB", december1, currency));

        // On 2 December the interest closes, is carried forward and rounded.
        Movement next = movement("INTDEV", Date.valueOf("2026-12-02"), currency);
        // The accrued row is expired first. RoundBalance.process then receives the account
        // balances that balanceData holds for next's process date, together with the accrued row
        // and the movement, and returns the couple row. The couple is registered for that date
        // after the accrued row.
        BalanceHelper.expireBalance(accrued, false, next);
        Tbalance couple = new RoundBalance().process(balanceData.getAccountBalance(COMPANY, ACCOUNT, next.getFproceso()),
                accrued, next, false);
        balanceData.updateReferenceBalance(accrued, next.getFproceso());
        balanceData.updateReferenceBalance(couple, next.getFproceso());

        // The interest counts from value date 28 November.
        Date valueDate = Date.valueOf("2026-11-28");
        // The key ends on the default expiry date with an empty partition and category INTDEV; the
        // amount copied is the accrued balance as it stands after the expire and round steps.
        Tvaluedatebalance fromValueDate = new Tvaluedatebalance(new TvaluedatebalanceKey(ACCOUNT,
                ApplicationDates.DEFAULT_EXPIRY_DATE, "", "INTDEV", 0, 0, COMPANY, "NOR"), "USD");
        fromValueDate.setFvalordesde(valueDate);
        fromValueDate.setPrincipal("1");
        fromValueDate.setSaldomonedacuenta(accrued.getSaldomonedacuenta());
        ProvisionItem item = new ProvisionItem();
        item.addTvaluedatebalance(fromValueDate);
        // The row is handed over as a single ProvisionItem, and the update runs at valueDate, the
        // same date as the row's fvalordesde.
        new ProvisionValueDateBalance().updateProvisionBalance(Collections.singletonList(item), valueDate);
        // Committing makes everything written above visible to the reading transaction below.
        session.getTransaction().commit();

        session = Helper.getSession();
        session.beginTransaction();
        BalanceHelper reader = new BalanceHelper();
        // Prints the tsaldos rows valid on december1 and on the default expiry date, each with
        // category, range, partition and account-currency balance.
        for (Date date : new Date[] {december1, ApplicationDates.DEFAULT_EXPIRY_DATE}) {
            System.out.println("Balances valid on " + date);
            for (Tbalance row : reader.getBalance(COMPANY, ACCOUNT, date)) {
                System.out.println("  " + row.getPk().getCategoria() + " from " + row.getFdesde() + " to "
                        + row.getPk().getFhasta() + " partition " + row.getPk().getParticion() + " balance "
                        + row.getSaldomonedacuenta());
            }
        }
        System.out.println("Value-date balances from " + interest.getFvalor());
        // Reads from interest's value date, which movement fixes before valueDate.
        for (Tvaluedatebalance row : reader.getValueDateBalance(COMPANY, ACCOUNT, interest.getFvalor())) {
            System.out.println("  " + row.getPk().getCategoria() + " from " + row.getFvalordesde() + " to "
                    + row.getPk().getFvalorhasta() + " partition " + row.getPk().getParticion() + " balance "
                    + row.getSaldomonedacuenta());
        }
        session.getTransaction().commit();
    }

    /**
     * Saves one definition under subsystem 06 and transaction 6001 with group NOR; pCoupleItem is
     * null for an item with no pair.
     */
    private static void saveItem(final Integer pItem, final String pCategory, final Integer pCoupleItem) {
        Titemdefinition item = new Titemdefinition();
        item.setPk(new TitemdefinitionKey("06", "6001", pItem));
        item.setCategoria(pCategory);
        item.setCgrupobalance("NOR");
        item.setRubropar(pCoupleItem);
        Helper.getSession().save(item);
    }

    /**
     * Only pCategory and pDate vary: pDate becomes the process and accounting date, while the
     * value date stays fixed before valueDate, the balance type is ACC and the exchange rate is 1.
     * Each call builds its own Tcategorydetail with principal 1.
     */
    private static Movement movement(final String pCategory, final Date pDate, final Tcurrencyid pCurrency) {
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
        movement.setFproceso(pDate);
        movement.setFcontable(pDate);
        movement.setFvalor(Date.valueOf("2026-11-25"));
        movement.setCsubsistema("06");
        movement.setCtiposaldocategoria("ACC");
        movement.setCotizacion(BigDecimal.ONE);
        movement.setTcurrencyid(pCurrency);
        movement.setItemRequest(new ItemRequest());
        movement.setTaccount(new Taccount());
        Tcategorydetail detail = new Tcategorydetail();
        detail.setPrincipal("1");
        movement.setTcategorydetail(detail);
        return movement;
    }
}
