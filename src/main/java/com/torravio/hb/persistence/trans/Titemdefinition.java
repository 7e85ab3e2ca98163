/*
 * JPA entity defining one item of a transaction: its category, its balance group and, in rubropar,
 * the number of the item paired with it, or null when there is none. BalanceExample saves item 1
 * for INTDEV paired with item 2, and item 2 for INTCOB with rubropar null.
 */
package com.torravio.hb.persistence.trans;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

/**
 * The definition of an item of a transaction; rubropar names the item coupled with it.
 */
@Entity
public class Titemdefinition {

    @EmbeddedId
    private TitemdefinitionKey pk;
    private String categoria;
    private String cgrupobalance;
    private Integer rubropar;

    public TitemdefinitionKey getPk() {
        return this.pk;
    }

    public void setPk(final TitemdefinitionKey pPk) {
        this.pk = pPk;
    }

    public String getCategoria() {
        return this.categoria;
    }

    public void setCategoria(final String pCategoria) {
        this.categoria = pCategoria;
    }

    public String getCgrupobalance() {
        return this.cgrupobalance;
    }

    public void setCgrupobalance(final String pCgrupobalance) {
        this.cgrupobalance = pCgrupobalance;
    }

    public Integer getRubropar() {
        return this.rubropar;
    }

    public void setRubropar(final Integer pRubropar) {
        this.rubropar = pRubropar;
    }
}
