/*
 * Holds three string flags of a movement's category, read and written only through these accessors
 * with no checks; BalanceTestCase and BalanceExample set principal to "1" on each movement they
 * build and leave the other two null.
 */
package com.torravio.hb.persistence.gene;

/**
 * Category data that a movement carries.
 */
public class Tcategorydetail {

    private String principal;
    private String actualizasaldofechavalor;
    private String disminuyesaldo;

    public String getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(final String pPrincipal) {
        this.principal = pPrincipal;
    }

    public String getActualizasaldofechavalor() {
        return this.actualizasaldofechavalor;
    }

    public void setActualizasaldofechavalor(final String pActualizasaldofechavalor) {
        this.actualizasaldofechavalor = pActualizasaldofechavalor;
    }

    public String getDisminuyesaldo() {
        return this.disminuyesaldo;
    }

    public void setDisminuyesaldo(final String pDisminuyesaldo) {
        this.disminuyesaldo = pDisminuyesaldo;
    }
}
