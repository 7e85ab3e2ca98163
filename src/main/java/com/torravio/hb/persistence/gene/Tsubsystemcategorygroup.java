/*
 * JPA entity that attaches a category group and a provisionahasta code to the key in
 * TsubsystemcategorygroupKey; here the key can be set but not read back. BalanceExample saves one
 * for category INTDEV, group NOR and subsystem 06, with provisionahasta FPA.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

/**
 * The group of a category in a subsystem, and how far its provision accrues (provisionahasta).
 */
@Entity
public class Tsubsystemcategorygroup {

    @EmbeddedId
    private TsubsystemcategorygroupKey pk;
    private String grupocategoria;
    private String provisionahasta;

    public void setPk(final TsubsystemcategorygroupKey pPk) {
        this.pk = pPk;
    }

    public String getGrupocategoria() {
        return this.grupocategoria;
    }

    public void setGrupocategoria(final String pGrupocategoria) {
        this.grupocategoria = pGrupocategoria;
    }

    public String getProvisionahasta() {
        return this.provisionahasta;
    }

    public void setProvisionahasta(final String pProvisionahasta) {
        this.provisionahasta = pProvisionahasta;
    }
}
