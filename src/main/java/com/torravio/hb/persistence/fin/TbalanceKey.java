/*
 * Composite primary key of a balance row, embedded by its entity, built from eleven columns:
 * account, end date fhasta, partition, category, two subaccount levels, balance group, branch,
 * office, account currency and company. The full constructor sets every field. Only fhasta and
 * particion have setters, so a key can be moved to another end date and partition after it is
 * built. equals and hashCode both cover all eleven fields, so two keys match only when every
 * column matches, with null matching null. The class is Serializable and compares by value, as JPA
 * requires of embedded ids.
 */
package com.torravio.hb.persistence.fin;

import java.sql.Date;
import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Key of a balance row (tsaldos).
 */
@Embeddable
public class TbalanceKey implements Serializable {

    /**
     * Fixed at 1; changing it makes keys serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Date fhasta;
    private String particion;
    private String categoria;
    private Integer subcuenta;
    private Integer ssubcuenta;
    private String cgrupobalance;
    private Integer csucursal;
    private Integer coficina;
    private String cmoneda_cuenta;
    private Integer cpersona_compania;

    /**
     * No-argument constructor for the persistence provider; it leaves every field null.
     */
    public TbalanceKey() {
    }

    public TbalanceKey(final String pCcuenta, final Date pFhasta, final String pParticion,
            final String pCategoria, final Integer pSubcuenta, final Integer pSsubcuenta,
            final String pCgrupobalance, final Integer pCsucursal, final Integer pCoficina,
            final String pCmoneda_cuenta, final Integer pCpersona_compania) {
        this.ccuenta = pCcuenta;
        this.fhasta = pFhasta;
        this.particion = pParticion;
        this.categoria = pCategoria;
        this.subcuenta = pSubcuenta;
        this.ssubcuenta = pSsubcuenta;
        this.cgrupobalance = pCgrupobalance;
        this.csucursal = pCsucursal;
        this.coficina = pCoficina;
        this.cmoneda_cuenta = pCmoneda_cuenta;
        this.cpersona_compania = pCpersona_compania;
    }

    public String getCcuenta() {
        return this.ccuenta;
    }

    public Date getFhasta() {
        return this.fhasta;
    }

    /**
     * Changing fhasta or particion on a key already held in a hash-based collection changes its
     * hash code, so lookups there stop finding it; remove the key first and add it again after the
     * change.
     */
    public void setFhasta(final Date pFhasta) {
        this.fhasta = pFhasta;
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

    public Integer getSsubcuenta() {
        return this.ssubcuenta;
    }

    public String getCgrupobalance() {
        return this.cgrupobalance;
    }

    public Integer getCsucursal() {
        return this.csucursal;
    }

    public Integer getCoficina() {
        return this.coficina;
    }

    public String getCmoneda_cuenta() {
        return this.cmoneda_cuenta;
    }

    public Integer getCpersona_compania() {
        return this.cpersona_compania;
    }

    /**
     * The instanceof check makes null and objects of other types return false; fields are then
     * compared in declaration order with Objects.equals, stopping at the first difference.
     */
    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof TbalanceKey)) {
            return false;
        }
        TbalanceKey other = (TbalanceKey) pOther;
        return Objects.equals(this.ccuenta, other.ccuenta)
                && Objects.equals(this.fhasta, other.fhasta)
                && Objects.equals(this.particion, other.particion)
                && Objects.equals(this.categoria, other.categoria)
                && Objects.equals(this.subcuenta, other.subcuenta)
                && Objects.equals(this.ssubcuenta, other.ssubcuenta)
                && Objects.equals(this.cgrupobalance, other.cgrupobalance)
                && Objects.equals(this.csucursal, other.csucursal)
                && Objects.equals(this.coficina, other.coficina)
                && Objects.equals(this.cmoneda_cuenta, other.cmoneda_cuenta)
                && Objects.equals(this.cpersona_compania, other.cpersona_compania);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal keys always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.ccuenta, this.fhasta, this.particion, this.categoria, this.subcuenta, this.ssubcuenta, this.cgrupobalance, this.csucursal, this.coficina, this.cmoneda_cuenta, this.cpersona_compania);
    }
}
