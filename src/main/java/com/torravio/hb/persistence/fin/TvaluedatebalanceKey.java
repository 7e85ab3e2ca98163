/*
 * Composite primary key of a tsaldosporfechavalor row, embedded in Tvaluedatebalance: account, end
 * of the value-date range fvalorhasta, partition, category, two subaccount levels, company and
 * balance group. Only fvalorhasta and particion can change after construction.
 * ProvisionValueDateBalanceTest checks a row whose fvalorhasta and partition end on the day before
 * the value date once a newer row takes over. equals and hashCode cover all eight fields, nulls
 * included.
 */
package com.torravio.hb.persistence.fin;

import java.sql.Date;
import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Key of a value-date balance row (tsaldosporfechavalor).
 */
@Embeddable
public class TvaluedatebalanceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Date fvalorhasta;
    private String particion;
    private String categoria;
    private Integer subcuenta;
    private Integer ssubcuenta;
    private Integer cpersona_companiacuenta;
    private String cgrupobalance;

    /**
     * Needed by the persistence provider; leaves all eight fields null.
     */
    public TvaluedatebalanceKey() {
    }

    public TvaluedatebalanceKey(final String pCcuenta, final Date pFvalorhasta, final String pParticion,
            final String pCategoria, final Integer pSubcuenta, final Integer pSsubcuenta,
            final Integer pCpersona_companiacuenta, final String pCgrupobalance) {
        this.ccuenta = pCcuenta;
        this.fvalorhasta = pFvalorhasta;
        this.particion = pParticion;
        this.categoria = pCategoria;
        this.subcuenta = pSubcuenta;
        this.ssubcuenta = pSsubcuenta;
        this.cpersona_companiacuenta = pCpersona_companiacuenta;
        this.cgrupobalance = pCgrupobalance;
    }

    public String getCcuenta() {
        return this.ccuenta;
    }

    public Date getFvalorhasta() {
        return this.fvalorhasta;
    }

    /**
     * The end date and the partition are set separately and nothing here keeps them in step;
     * BalanceTestCase derives the partition from the end date with FormatDates.formatFPartition.
     */
    public void setFvalorhasta(final Date pFvalorhasta) {
        this.fvalorhasta = pFvalorhasta;
    }

    public String getParticion() {
        return this.particion;
    }

    public void setParticion(final String pParticion) {
        this.particion = pParticion;
    }

    public String getCategoria() {
        return this.categoria;
    }

    public Integer getSubcuenta() {
        return this.subcuenta;
    }

    public Integer getCpersona_companiacuenta() {
        return this.cpersona_companiacuenta;
    }

    public String getCgrupobalance() {
        return this.cgrupobalance;
    }

    /**
     * ssubcuenta takes part in equality and hashing even though it has no getter, so keys that
     * differ only there are different rows.
     */
    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof TvaluedatebalanceKey)) {
            return false;
        }
        TvaluedatebalanceKey other = (TvaluedatebalanceKey) pOther;
        return Objects.equals(this.ccuenta, other.ccuenta)
                && Objects.equals(this.fvalorhasta, other.fvalorhasta)
                && Objects.equals(this.particion, other.particion)
                && Objects.equals(this.categoria, other.categoria)
                && Objects.equals(this.subcuenta, other.subcuenta)
                && Objects.equals(this.ssubcuenta, other.ssubcuenta)
                && Objects.equals(this.cpersona_companiacuenta, other.cpersona_companiacuenta)
                && Objects.equals(this.cgrupobalance, other.cgrupobalance);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal keys hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.ccuenta, this.fvalorhasta, this.particion, this.categoria, this.subcuenta, this.ssubcuenta, this.cpersona_companiacuenta, this.cgrupobalance);
    }
}
