/*
 * Maps one row of the tsaldos table through JPA annotations, keyed by the embedded TbalanceKey.
 * BalanceData reads these rows per account, saves new ones and merges changed ones, setting
 * pk.particion from pk.fhasta before each write. cloneMe gives a copy whose key can be edited
 * without touching the original's key. The rest of the class is plain fields with accessors.
 */
package com.torravio.hb.persistence.fin;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A balance of an account category (tsaldos), valid from fdesde to pk.fhasta.
 */
@Entity
@Table(name = "tsaldos")
public class Tbalance implements Cloneable {

    @EmbeddedId
    private TbalanceKey pk;
    /**
     * BalanceData takes the partition from pk.fhasta, never from fdesde, so each row is filed
     * under the yyyyMM of its end date.
     */
    private Date fdesde;
    /**
     * Both dates here are filled by the eight-argument constructor, together with fdesde.
     */
    private Date fcontabledesde;
    private Date fcontablehasta;
    /**
     * Neither fvencimiento nor finicio is set by either constructor; both stay null until their
     * setters run.
     */
    private Date fvencimiento;
    private Date finicio;
    /**
     * The amounts come in pairs, the second of each named with an oficial suffix. Every BigDecimal
     * here stays null until set, even on rows built with either constructor, so adding to one
     * directly throws NullPointerException.
     */
    private BigDecimal saldomonedacuenta;
    private BigDecimal saldomonedaoficial;
    private BigDecimal ajusteinteres;
    private BigDecimal ajusteinteresoficial;
    private BigDecimal montodescargaprovision;
    private BigDecimal montodescargaprovisionoficial;
    private BigDecimal provisiondia;
    private BigDecimal provisiondiaoficial;
    private BigDecimal tasadia;
    /**
     * Null until set, so unboxing it before it is set throws NullPointerException.
     */
    private Integer cpersona_cliente;
    /**
     * CoupleTitemDefinition filters item definitions by this value together with pk.categoria and
     * pk.cgrupobalance. When this value is null, the = comparison in its HQL matches no row, and
     * execute returns null.
     */
    private String csubsistema;
    private String codigocontable;
    private String cierrediacontable;
    private String provisiona;
    private String ctiposaldocategoria;
    private String cmoneda_oficial;
    private String cmonedadenominacion;
    private String disminuyesaldo;
    private String principal;
    private String cestatuscuenta;
    private String codigoplazo;
    private String cagrupacioncontable;
    private String cestadooperacion;
    private String cgrupoproducto;
    private String cproducto;
    private String ctipobanca;
    private String ccalificacionriesgo;
    private String cclasificacioncontable;
    private String cusuario;
    private String codigocontable_contraparte;

    /**
     * No-argument constructor, which Hibernate uses to create the instance before it fills the
     * fields.
     */
    public Tbalance() {
    }

    /**
     * Sets the key and seven columns; every other field stays null. The parameters take
     * pFcontablehasta before pFcontabledesde, so a call site that passes the two dates in the
     * other order swaps them without any error.
     */
    public Tbalance(final TbalanceKey pPk, final Date pFdesde, final String pCsubsistema,
            final String pCodigocontable, final Date pFcontablehasta, final Date pFcontabledesde,
            final String pCierrediacontable, final String pProvisiona) {
        // The key is stored by reference, not copied, so editing the passed TbalanceKey later also
        // changes this row's key.
        this.pk = pPk;
        this.fdesde = pFdesde;
        this.csubsistema = pCsubsistema;
        this.codigocontable = pCodigocontable;
        this.fcontablehasta = pFcontablehasta;
        this.fcontabledesde = pFcontabledesde;
        this.cierrediacontable = pCierrediacontable;
        this.provisiona = pProvisiona;
    }

    /** A copy of this balance with its own copy of the key. */
    public Object cloneMe() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy: every field, including the Date objects, points to
        // the same instance as in this row. Clone does not throw CloneNotSupportedException
        // because the class implements Cloneable.
        Tbalance copy = (Tbalance) this.clone();
        // Only the key is rebuilt, with all eleven parts, including particion. Setting the copy's
        // fhasta or particion therefore leaves this row's key unchanged. A part added to
        // TbalanceKey must also be passed here to be carried into the copy.
        copy.pk = new TbalanceKey(this.pk.getCcuenta(), this.pk.getFhasta(), this.pk.getParticion(),
                this.pk.getCategoria(), this.pk.getSubcuenta(), this.pk.getSsubcuenta(),
                this.pk.getCgrupobalance(), this.pk.getCsucursal(), this.pk.getCoficina(),
                this.pk.getCmoneda_cuenta(), this.pk.getCpersona_compania());
        // The copy is returned as Object, so callers cast it to Tbalance.
        return copy;
    }

    public TbalanceKey getPk() {
        return this.pk;
    }

    /**
     * BalanceData.write detaches a row the session holds before merging it, so a row whose key
     * parts were changed is written under the key it has now.
     */
    public void setPk(final TbalanceKey pPk) {
        this.pk = pPk;
    }

    /**
     * Each accessor below returns or stores the value as given; as noted on pk, Hibernate does not
     * go through them.
     */
    public Date getFdesde() {
        return this.fdesde;
    }

    public void setFdesde(final Date pFdesde) {
        this.fdesde = pFdesde;
    }

    public Date getFcontabledesde() {
        return this.fcontabledesde;
    }

    public void setFcontabledesde(final Date pFcontabledesde) {
        this.fcontabledesde = pFcontabledesde;
    }

    public Date getFcontablehasta() {
        return this.fcontablehasta;
    }

    public void setFcontablehasta(final Date pFcontablehasta) {
        this.fcontablehasta = pFcontablehasta;
    }

    public Date getFvencimiento() {
        return this.fvencimiento;
    }

    public void setFvencimiento(final Date pFvencimiento) {
        this.fvencimiento = pFvencimiento;
    }

    public Date getFinicio() {
        return this.finicio;
    }

    public void setFinicio(final Date pFinicio) {
        this.finicio = pFinicio;
    }

    public BigDecimal getSaldomonedacuenta() {
        return this.saldomonedacuenta;
    }

    public void setSaldomonedacuenta(final BigDecimal pSaldomonedacuenta) {
        this.saldomonedacuenta = pSaldomonedacuenta;
    }

    public BigDecimal getSaldomonedaoficial() {
        return this.saldomonedaoficial;
    }

    public void setSaldomonedaoficial(final BigDecimal pSaldomonedaoficial) {
        this.saldomonedaoficial = pSaldomonedaoficial;
    }

    public BigDecimal getAjusteinteres() {
        return this.ajusteinteres;
    }

    public void setAjusteinteres(final BigDecimal pAjusteinteres) {
        this.ajusteinteres = pAjusteinteres;
    }

    public BigDecimal getAjusteinteresoficial() {
        return this.ajusteinteresoficial;
    }

    public void setAjusteinteresoficial(final BigDecimal pAjusteinteresoficial) {
        this.ajusteinteresoficial = pAjusteinteresoficial;
    }

    public BigDecimal getMontodescargaprovision() {
        return this.montodescargaprovision;
    }

    public void setMontodescargaprovision(final BigDecimal pMontodescargaprovision) {
        this.montodescargaprovision = pMontodescargaprovision;
    }

    public BigDecimal getMontodescargaprovisionoficial() {
        return this.montodescargaprovisionoficial;
    }

    public void setMontodescargaprovisionoficial(final BigDecimal pMontodescargaprovisionoficial) {
        this.montodescargaprovisionoficial = pMontodescargaprovisionoficial;
    }

    public BigDecimal getProvisiondia() {
        return this.provisiondia;
    }

    public void setProvisiondia(final BigDecimal pProvisiondia) {
        this.provisiondia = pProvisiondia;
    }

    public BigDecimal getProvisiondiaoficial() {
        return this.provisiondiaoficial;
    }

    public void setProvisiondiaoficial(final BigDecimal pProvisiondiaoficial) {
        this.provisiondiaoficial = pProvisiondiaoficial;
    }

    public BigDecimal getTasadia() {
        return this.tasadia;
    }

    public void setTasadia(final BigDecimal pTasadia) {
        this.tasadia = pTasadia;
    }

    public Integer getCpersona_cliente() {
        return this.cpersona_cliente;
    }

    public void setCpersona_cliente(final Integer pCpersona_cliente) {
        this.cpersona_cliente = pCpersona_cliente;
    }

    public String getCsubsistema() {
        return this.csubsistema;
    }

    public void setCsubsistema(final String pCsubsistema) {
        this.csubsistema = pCsubsistema;
    }

    public String getCodigocontable() {
        return this.codigocontable;
    }

    public void setCodigocontable(final String pCodigocontable) {
        this.codigocontable = pCodigocontable;
    }

    public String getCierrediacontable() {
        return this.cierrediacontable;
    }

    public void setCierrediacontable(final String pCierrediacontable) {
        this.cierrediacontable = pCierrediacontable;
    }

    public String getProvisiona() {
        return this.provisiona;
    }

    public void setProvisiona(final String pProvisiona) {
        this.provisiona = pProvisiona;
    }

    public String getCtiposaldocategoria() {
        return this.ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(final String pCtiposaldocategoria) {
        this.ctiposaldocategoria = pCtiposaldocategoria;
    }

    public String getCmoneda_oficial() {
        return this.cmoneda_oficial;
    }

    public void setCmoneda_oficial(final String pCmoneda_oficial) {
        this.cmoneda_oficial = pCmoneda_oficial;
    }

    public String getCmonedadenominacion() {
        return this.cmonedadenominacion;
    }

    public void setCmonedadenominacion(final String pCmonedadenominacion) {
        this.cmonedadenominacion = pCmonedadenominacion;
    }

    public String getDisminuyesaldo() {
        return this.disminuyesaldo;
    }

    public void setDisminuyesaldo(final String pDisminuyesaldo) {
        this.disminuyesaldo = pDisminuyesaldo;
    }

    public String getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(final String pPrincipal) {
        this.principal = pPrincipal;
    }

    public String getCestatuscuenta() {
        return this.cestatuscuenta;
    }

    public void setCestatuscuenta(final String pCestatuscuenta) {
        this.cestatuscuenta = pCestatuscuenta;
    }

    public String getCodigoplazo() {
        return this.codigoplazo;
    }

    public void setCodigoplazo(final String pCodigoplazo) {
        this.codigoplazo = pCodigoplazo;
    }

    public String getCagrupacioncontable() {
        return this.cagrupacioncontable;
    }

    public void setCagrupacioncontable(final String pCagrupacioncontable) {
        this.cagrupacioncontable = pCagrupacioncontable;
    }

    public String getCestadooperacion() {
        return this.cestadooperacion;
    }

    public void setCestadooperacion(final String pCestadooperacion) {
        this.cestadooperacion = pCestadooperacion;
    }

    public String getCgrupoproducto() {
        return this.cgrupoproducto;
    }

    public void setCgrupoproducto(final String pCgrupoproducto) {
        this.cgrupoproducto = pCgrupoproducto;
    }

    public String getCproducto() {
        return this.cproducto;
    }

    public void setCproducto(final String pCproducto) {
        this.cproducto = pCproducto;
    }

    public String getCtipobanca() {
        return this.ctipobanca;
    }

    public void setCtipobanca(final String pCtipobanca) {
        this.ctipobanca = pCtipobanca;
    }

    public String getCcalificacionriesgo() {
        return this.ccalificacionriesgo;
    }

    public void setCcalificacionriesgo(final String pCcalificacionriesgo) {
        this.ccalificacionriesgo = pCcalificacionriesgo;
    }

    public String getCclasificacioncontable() {
        return this.cclasificacioncontable;
    }

    public void setCclasificacioncontable(final String pCclasificacioncontable) {
        this.cclasificacioncontable = pCclasificacioncontable;
    }

    public String getCusuario() {
        return this.cusuario;
    }

    public void setCusuario(final String pCusuario) {
        this.cusuario = pCusuario;
    }

    public String getCodigocontable_contraparte() {
        return this.codigocontable_contraparte;
    }

    /**
     * Stores the value as given; nothing in this class keeps it in step with codigocontable.
     */
    public void setCodigocontable_contraparte(final String pCodigocontable_contraparte) {
        this.codigocontable_contraparte = pCodigocontable_contraparte;
    }
}
