/*
 * Holds what a movement's item brings to its balance: two amounts and three flags, read and
 * written through plain accessors that check nothing. A Movement keeps one as its itemRequest.
 */
package com.torravio.balance;

import java.math.BigDecimal;

/**
 * What the item of a movement asks of its balance.
 */
public class ItemRequest {

    /**
     * Both BigDecimal fields are null until set, not zero, so a reader doing arithmetic on them
     * must handle null first.
     */
    private BigDecimal balanceinterest;
    private BigDecimal transferDailyProvision;
    /**
     * The three flags start false on a new instance and change only through their setters.
     */
    private boolean expirecategory;
    private boolean roundDailyProvisionToZero;
    private boolean updateDailyProvisionToZero;

    public BigDecimal getBalanceinterest() {
        return this.balanceinterest;
    }

    public void setBalanceinterest(final BigDecimal pBalanceinterest) {
        this.balanceinterest = pBalanceinterest;
    }

    public BigDecimal getTransferDailyProvision() {
        return this.transferDailyProvision;
    }

    public void setTransferDailyProvision(final BigDecimal pTransferDailyProvision) {
        this.transferDailyProvision = pTransferDailyProvision;
    }

    public boolean isExpirecategory() {
        return this.expirecategory;
    }

    public void setExpirecategory(final boolean pExpirecategory) {
        this.expirecategory = pExpirecategory;
    }

    public boolean isRoundDailyProvisionToZero() {
        return this.roundDailyProvisionToZero;
    }

    public void setRoundDailyProvisionToZero(final boolean pRoundDailyProvisionToZero) {
        this.roundDailyProvisionToZero = pRoundDailyProvisionToZero;
    }

    public boolean isUpdateDailyProvisionToZero() {
        return this.updateDailyProvisionToZero;
    }

    public void setUpdateDailyProvisionToZero(final boolean pUpdateDailyProvisionToZero) {
        this.updateDailyProvisionToZero = pUpdateDailyProvisionToZero;
    }
}
