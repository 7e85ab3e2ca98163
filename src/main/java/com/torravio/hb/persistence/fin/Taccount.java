/*
 * Plain holder of four account codes that a Movement carries. Each field shares its name with a
 * Tbalance field, and the accessors store and return values unchanged.
 */
package com.torravio.hb.persistence.fin;

/**
 * Account data that a movement carries.
 */
public class Taccount {

    /**
     * All four codes are null until set; nothing here checks or trims them.
     */
    private String cagrupacioncontable;
    private String ctipobanca;
    private String ccalificacionriesgo;
    private String cclasificacioncontable;

    public String getCagrupacioncontable() {
        return this.cagrupacioncontable;
    }

    public void setCagrupacioncontable(final String pCagrupacioncontable) {
        this.cagrupacioncontable = pCagrupacioncontable;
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
}
