/*
 * Carries the data of one movement to be posted to a balance: account keys, currencies, dates,
 * rates, codes and flags. It also holds references to an ItemRequest, a Taccount, a
 * Tcategorydetail and a Tcurrencyid. Many fields share names with Tbalance fields, such as
 * codigocontable, cpersona_cliente, provisiona, cusuario and cmonedadenominacion. Every accessor
 * returns or stores the value as given, with no copying or validation. The only defaults are
 * Java's: null for objects and false for reverse.
 */
package com.torravio.balance;

import com.torravio.hb.persistence.fin.Taccount;
import com.torravio.hb.persistence.gene.Tcategorydetail;
import com.torravio.hb.persistence.gene.Tcurrencyid;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * The movement being posted to a balance.
 */
public class Movement {

    /**
     * These fields, down to cmoneda_cuenta, carry the names of the parts of Tbalance's key that
     * cloneMe reads. The key uses csucursal and coficina where these fields add a _cuenta suffix.
     */
    private String ccuenta;
    /**
     * The Integer fields stay null when unset, so unboxing one into an int, for example in
     * arithmetic or a comparison with ==, throws NullPointerException.
     */
    private Integer cpersona_compania;
    private String categoria;
    private String cgrupobalance;
    private Integer subcuenta;
    private Integer ssubcuenta;
    private Integer csucursal_cuenta;
    private Integer coficina_cuenta;
    /**
     * Currency codes are plain strings here. SqlHelper.getTcurrencyid can turn such a code into a
     * Tcurrencyid row, or into null when no row has it, and tcurrencyid below can hold that row.
     */
    private String cmoneda_cuenta;
    private String cmoneda_oficial;
    private String cmonedadenominacion;
    /**
     * The java.sql.Date values are mutable and are stored by reference. Calling setTime on a date
     * after handing it to a setter changes what this movement returns.
     */
    private Date fproceso;
    private Date fcontable;
    private Date fvalor;
    private Date fvencimiento;
    private Date beginningdate;
    private Date beginauthorizedoverdrawdate;
    /**
     * BigDecimal is immutable, so sharing these values is harmless. To compare rates use
     * compareTo, because equals also compares scale: 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal dailyRate;
    private BigDecimal cotizacion;
    private String codigocontable;
    private String coupleaccountingcode;
    private String codigoplazo;
    private Integer cpersona_cliente;
    private String csubsistema;
    private String cestatuscuenta;
    private String ctiposaldocategoria;
    /**
     * Kept as a String; Tbalance has a provisiona field of the same type, which its eight-argument
     * constructor fills.
     */
    private String provisiona;
    private String cestadooperacion;
    private String cgrupoproducto;
    private String cproducto;
    private String cusuario;
    /**
     * The only primitive field; it is false on every new Movement until setReverse changes it.
     */
    private boolean reverse;
    /**
     * Null until set. The setter keeps the reference, so later changes to the ItemRequest object
     * are visible through this movement.
     */
    private ItemRequest itemRequest;
    /**
     * The four codes of Taccount share their names with four Tbalance fields.
     */
    private Taccount taccount;
    private Tcategorydetail tcategorydetail;
    private Tcurrencyid tcurrencyid;

    /**
     * Every accessor below follows one pattern: the getter returns the field, and the setter
     * assigns its parameter, prefixed p, unchanged.
     */
    public String getCcuenta() {
        return this.ccuenta;
    }

    public void setCcuenta(final String pCcuenta) {
        this.ccuenta = pCcuenta;
    }

    public Integer getCpersona_compania() {
        return this.cpersona_compania;
    }

    public void setCpersona_compania(final Integer pCpersona_compania) {
        this.cpersona_compania = pCpersona_compania;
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

    public Integer getSubcuenta() {
        return this.subcuenta;
    }

    public void setSubcuenta(final Integer pSubcuenta) {
        this.subcuenta = pSubcuenta;
    }

    public Integer getSsubcuenta() {
        return this.ssubcuenta;
    }

    public void setSsubcuenta(final Integer pSsubcuenta) {
        this.ssubcuenta = pSsubcuenta;
    }

    public Integer getCsucursal_cuenta() {
        return this.csucursal_cuenta;
    }

    public void setCsucursal_cuenta(final Integer pCsucursal_cuenta) {
        this.csucursal_cuenta = pCsucursal_cuenta;
    }

    public Integer getCoficina_cuenta() {
        return this.coficina_cuenta;
    }

    public void setCoficina_cuenta(final Integer pCoficina_cuenta) {
        this.coficina_cuenta = pCoficina_cuenta;
    }

    public String getCmoneda_cuenta() {
        return this.cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(final String pCmoneda_cuenta) {
        this.cmoneda_cuenta = pCmoneda_cuenta;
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

    public Date getFproceso() {
        return this.fproceso;
    }

    public void setFproceso(final Date pFproceso) {
        this.fproceso = pFproceso;
    }

    public Date getFcontable() {
        return this.fcontable;
    }

    public void setFcontable(final Date pFcontable) {
        this.fcontable = pFcontable;
    }

    public Date getFvalor() {
        return this.fvalor;
    }

    public void setFvalor(final Date pFvalor) {
        this.fvalor = pFvalor;
    }

    public Date getFvencimiento() {
        return this.fvencimiento;
    }

    public void setFvencimiento(final Date pFvencimiento) {
        this.fvencimiento = pFvencimiento;
    }

    public Date getBeginningdate() {
        return this.beginningdate;
    }

    public void setBeginningdate(final Date pBeginningdate) {
        this.beginningdate = pBeginningdate;
    }

    public Date getBeginauthorizedoverdrawdate() {
        return this.beginauthorizedoverdrawdate;
    }

    public void setBeginauthorizedoverdrawdate(final Date pBeginauthorizedoverdrawdate) {
        this.beginauthorizedoverdrawdate = pBeginauthorizedoverdrawdate;
    }

    public BigDecimal getDailyRate() {
        return this.dailyRate;
    }

    public void setDailyRate(final BigDecimal pDailyRate) {
        this.dailyRate = pDailyRate;
    }

    public BigDecimal getCotizacion() {
        return this.cotizacion;
    }

    public void setCotizacion(final BigDecimal pCotizacion) {
        this.cotizacion = pCotizacion;
    }

    public String getCodigocontable() {
        return this.codigocontable;
    }

    public void setCodigocontable(final String pCodigocontable) {
        this.codigocontable = pCodigocontable;
    }

    public String getCoupleaccountingcode() {
        return this.coupleaccountingcode;
    }

    public void setCoupleaccountingcode(final String pCoupleaccountingcode) {
        this.coupleaccountingcode = pCoupleaccountingcode;
    }

    public String getCodigoplazo() {
        return this.codigoplazo;
    }

    public void setCodigoplazo(final String pCodigoplazo) {
        this.codigoplazo = pCodigoplazo;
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

    public String getCestatuscuenta() {
        return this.cestatuscuenta;
    }

    public void setCestatuscuenta(final String pCestatuscuenta) {
        this.cestatuscuenta = pCestatuscuenta;
    }

    public String getCtiposaldocategoria() {
        return this.ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(final String pCtiposaldocategoria) {
        this.ctiposaldocategoria = pCtiposaldocategoria;
    }

    public String getProvisiona() {
        return this.provisiona;
    }

    public void setProvisiona(final String pProvisiona) {
        this.provisiona = pProvisiona;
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

    public String getCusuario() {
        return this.cusuario;
    }

    public void setCusuario(final String pCusuario) {
        this.cusuario = pCusuario;
    }

    public boolean isReverse() {
        return this.reverse;
    }

    public void setReverse(final boolean pReverse) {
        this.reverse = pReverse;
    }

    public ItemRequest getItemRequest() {
        return this.itemRequest;
    }

    public void setItemRequest(final ItemRequest pItemRequest) {
        this.itemRequest = pItemRequest;
    }

    public Taccount getTaccount() {
        return this.taccount;
    }

    public void setTaccount(final Taccount pTaccount) {
        this.taccount = pTaccount;
    }

    public Tcategorydetail getTcategorydetail() {
        return this.tcategorydetail;
    }

    public void setTcategorydetail(final Tcategorydetail pTcategorydetail) {
        this.tcategorydetail = pTcategorydetail;
    }

    public Tcurrencyid getTcurrencyid() {
        return this.tcurrencyid;
    }

    /**
     * Stores the row as given; a row from SqlHelper.getTcurrencyid is null when no row has the
     * code, and is kept as null.
     */
    public void setTcurrencyid(final Tcurrencyid pTcurrencyid) {
        this.tcurrencyid = pTcurrencyid;
    }
}
