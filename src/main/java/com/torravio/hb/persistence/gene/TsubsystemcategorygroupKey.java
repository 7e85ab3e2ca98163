/*
 * Embedded key of Tsubsystemcategorygroup over category, balance group, subsystem, company and the
 * end timestamp fhasta. The constructor fixes all five fields, since the class has no setters or
 * getters. equals and hashCode use all five fields and treat null as equal to null.
 */
package com.torravio.hb.persistence.gene;

import java.sql.Timestamp;
import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Key of a subsystem category group.
 */
@Embeddable
public class TsubsystemcategorygroupKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoria;
    private String cgrupobalance;
    private String csubsistema;
    private Integer cpersona_compania;
    /**
     * A Timestamp compares with its nanoseconds, so an fhasta that differs only below the
     * millisecond still makes a different key; BalanceExample uses
     * ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP here.
     */
    private Timestamp fhasta;

    public TsubsystemcategorygroupKey() {
    }

    public TsubsystemcategorygroupKey(final String pCategoria, final String pCgrupobalance,
            final String pCsubsistema, final Integer pCpersona_compania, final Timestamp pFhasta) {
        this.categoria = pCategoria;
        this.cgrupobalance = pCgrupobalance;
        this.csubsistema = pCsubsistema;
        this.cpersona_compania = pCpersona_compania;
        this.fhasta = pFhasta;
    }

    /**
     * Returns false for null or any other type before casting.
     */
    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof TsubsystemcategorygroupKey)) {
            return false;
        }
        TsubsystemcategorygroupKey other = (TsubsystemcategorygroupKey) pOther;
        return Objects.equals(this.categoria, other.categoria)
                && Objects.equals(this.cgrupobalance, other.cgrupobalance)
                && Objects.equals(this.csubsistema, other.csubsistema)
                && Objects.equals(this.cpersona_compania, other.cpersona_compania)
                && Objects.equals(this.fhasta, other.fhasta);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(this.categoria, this.cgrupobalance, this.csubsistema, this.cpersona_compania, this.fhasta);
    }
}
