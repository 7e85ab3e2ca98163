/*
 * JPA entity keyed by the currency code cmoneda, which can be set but not read back here; the
 * tests save USD with numerodecimales 2 before building movements.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A currency and its number of decimals.
 */
@Entity
public class Tcurrencyid {

    @Id
    private String cmoneda;
    private Integer numerodecimales;

    public void setCmoneda(final String pCmoneda) {
        this.cmoneda = pCmoneda;
    }

    public Integer getNumerodecimales() {
        return this.numerodecimales;
    }

    public void setNumerodecimales(final Integer pNumerodecimales) {
        this.numerodecimales = pNumerodecimales;
    }
}
