package com.torravio.fin.common.provision;

import com.torravio.balance.helper.ProvisionItemDefinition;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;

/**
 * Finds the item coupled with the item of a balance. Loaded by name in RoundBalance.
 */
public class CoupleTitemDefinition implements ProvisionItemDefinition {

    private static final String HQL_ITEM = " from com.torravio.hb.persistence.trans.Titemdefinition t "
            + " where t.pk.csubsistema = :subsystem and t.categoria = :category "
            + " and t.cgrupobalance = :balancegroup and t.rubropar is not null ";

    /**
     * The definition of the couple item of the balance's item, in the same transaction, or null
     * when there is none.
     */
    public Titemdefinition execute(final Tbalance pTbalance) throws Exception {
        UtilHB utilhb = new UtilHB(HQL_ITEM);
        utilhb.setString("subsystem", pTbalance.getCsubsistema());
        utilhb.setString("category", pTbalance.getPk().getCategoria());
        utilhb.setString("balancegroup", pTbalance.getPk().getCgrupobalance());
        Titemdefinition item = (Titemdefinition) utilhb.getObject();
        if (item == null) {
            return null;
        }
        return (Titemdefinition) Helper.getBean(Titemdefinition.class, new TitemdefinitionKey(
                item.getPk().getCsubsistema(), item.getPk().getCtransaccion(), item.getRubropar()));
    }
}
