/*
 * Embedded key of Titemdefinition made of subsystem, transaction code and item number rubro, all
 * fixed by the constructor. The item number has no getter, but equals and hashCode compare and
 * hash all three fields null-safely, so two items of one transaction differ only by rubro.
 * BalanceExample builds keys for subsystem 06, transaction 6001, items 1 and 2.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Key of an item definition.
 */
@Embeddable
public class TitemdefinitionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csubsistema;
    private String ctransaccion;
    private Integer rubro;

    /**
     * Required by the persistence provider; leaves all fields null.
     */
    public TitemdefinitionKey() {
    }

    public TitemdefinitionKey(final String pCsubsistema, final String pCtransaccion, final Integer pRubro) {
        this.csubsistema = pCsubsistema;
        this.ctransaccion = pCtransaccion;
        this.rubro = pRubro;
    }

    public String getCsubsistema() {
        return this.csubsistema;
    }

    public String getCtransaccion() {
        return this.ctransaccion;
    }

    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof TitemdefinitionKey)) {
            return false;
        }
        TitemdefinitionKey other = (TitemdefinitionKey) pOther;
        return Objects.equals(this.csubsistema, other.csubsistema)
                && Objects.equals(this.ctransaccion, other.ctransaccion)
                && Objects.equals(this.rubro, other.rubro);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.csubsistema, this.ctransaccion, this.rubro);
    }
}
