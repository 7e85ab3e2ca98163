/*
 * JPA entity for a row of tsaldosporfechavalor: an amount in the account's currency over a range
 * of value dates, started by fvalordesde here and ended by fvalorhasta in the embedded
 * TvaluedatebalanceKey. The two-argument constructor sets only the key and the currency. Dates,
 * amounts, rate and the principal flag stay null until their setters run, as
 * BalanceTestCase.valueDateBalance does for fvalordesde, principal and saldomonedacuenta.
 */
package com.torravio.hb.persistence.fin;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A value-date balance (tsaldosporfechavalor), valid from fvalordesde to pk.fvalorhasta.
 */
@Entity
@Table(name = "tsaldosporfechavalor")
public class Tvaluedatebalance {

    /**
     * Every key column lives in this embedded object and the start date does not, so two rows of
     * one account, category, subaccount, company and group must differ in fvalorhasta or
     * particion.
     */
    @EmbeddedId
    private TvaluedatebalanceKey pk;
    private Date fvalordesde;
    private Date fvencimiento;
    /**
     * Amounts are BigDecimal and keep their scale; the tests compare them with compareTo, so 10
     * and 10.00 count as equal there.
     */
    private BigDecimal montoparaprovision;
    private BigDecimal provisiondia;
    private BigDecimal saldomonedacuenta;
    private BigDecimal tasaaplicada;
    private String principal;
    private String cmoneda_cuenta;

    public Tvaluedatebalance() {
    }

    public Tvaluedatebalance(final TvaluedatebalanceKey pPk, final String pCmoneda_cuenta) {
        this.pk = pPk;
        this.cmoneda_cuenta = pCmoneda_cuenta;
    }

    public TvaluedatebalanceKey getPk() {
        return this.pk;
    }

    public void setPk(final TvaluedatebalanceKey pPk) {
        this.pk = pPk;
    }

    public Date getFvalordesde() {
        return this.fvalordesde;
    }

    public void setFvalordesde(final Date pFvalordesde) {
        this.fvalordesde = pFvalordesde;
    }

    public Date getFvencimiento() {
        return this.fvencimiento;
    }

    public void setFvencimiento(final Date pFvencimiento) {
        this.fvencimiento = pFvencimiento;
    }

    public BigDecimal getMontoparaprovision() {
        return this.montoparaprovision;
    }

    public void setMontoparaprovision(final BigDecimal pMontoparaprovision) {
        this.montoparaprovision = pMontoparaprovision;
    }

    public BigDecimal getProvisiondia() {
        return this.provisiondia;
    }

    public void setProvisiondia(final BigDecimal pProvisiondia) {
        this.provisiondia = pProvisiondia;
    }

    public BigDecimal getSaldomonedacuenta() {
        return this.saldomonedacuenta;
    }

    public void setSaldomonedacuenta(final BigDecimal pSaldomonedacuenta) {
        this.saldomonedacuenta = pSaldomonedacuenta;
    }

    public BigDecimal getTasaaplicada() {
        return this.tasaaplicada;
    }

    public void setTasaaplicada(final BigDecimal pTasaaplicada) {
        this.tasaaplicada = pTasaaplicada;
    }

    public String getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(final String pPrincipal) {
        this.principal = pPrincipal;
    }

    public String getCmoneda_cuenta() {
        return this.cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(final String pCmoneda_cuenta) {
        this.cmoneda_cuenta = pCmoneda_cuenta;
    }
}
