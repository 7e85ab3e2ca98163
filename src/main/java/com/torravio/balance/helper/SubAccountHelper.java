package com.torravio.balance.helper;

import java.io.Serializable;
import java.sql.Date;

/**
 * Modela subcuenta y fecha de vencimiento de un balance.
 */
public class SubAccountHelper implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer subAccount;
    private Integer sSubAccount;
    private Date expirationDate;

    /** Constructor.
     * @param subcuenta
     * @param sSubcuenta */
    public SubAccountHelper(final Integer subcuenta, final Integer sSubcuenta) {
    	this.subAccount = subcuenta;
        this.sSubAccount = sSubcuenta;
    }

    /**
     * The expiration date is optional. The two-argument constructor leaves it null.
     */
    public SubAccountHelper(final Integer subcuenta, final Integer sSubcuenta, final Date expirationDate) {
        this.subAccount = subcuenta;
        this.sSubAccount = sSubcuenta;
        this.expirationDate = expirationDate;
    }

    /**
     * Obtiene subcuenta.
     * @return Valor del atributo.
     */
    public Integer getsubAccount() {
        return this.subAccount;
    }

    /**
     * Establece subcuenta.
     * @param subcuenta
     */
    public void setsubAccount(final Integer subcuenta) {
    	this.subAccount = subcuenta;
    }

    /**
     * Obtiene sSubcuenta.
     * @return Valor del atributo.
     */
    public Integer getSsubAccount() {
        return this.sSubAccount;
    }

    /**
     * Establece sSubcuenta.
     * @param ssubcuenta
     */
    public void setSsubAccount(final Integer ssubcuenta) {
        this.sSubAccount = ssubcuenta;
    }

    /**
     * Obtiene la fecha de expiracion.
     *
     * @return Date.
     */
    public Date getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * @param pFVencimiento La expirationDate a establecer.
     */
    public void setExpirationDate(Date pFVencimiento) {
        this.expirationDate = pFVencimiento;
    }

    /** Compara por subcuenta y, si son iguales, por sSubcuenta. */
    public Integer compareTo(final SubAccountHelper pSubAccount) {
        // sSubAccount only breaks ties. (1,5) vs (2,0) is negative and (1,5) vs (1,3) is positive.
        // Null subaccounts throw NullPointerException, and expirationDate is ignored.
        if (this.subAccount.compareTo(pSubAccount.getsubAccount()) == 0)
            return this.sSubAccount.compareTo(pSubAccount.getSsubAccount());
        return this.subAccount.compareTo(pSubAccount.getsubAccount());
    }

    @Override
    public String toString() {
        return "[subcuenta] " + this.subAccount +
               "[sSubcuenta] " + this.sSubAccount +
               "[fVencimiento] " + this.expirationDate;
    }
}
