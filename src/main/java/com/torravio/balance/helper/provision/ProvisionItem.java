package com.torravio.balance.helper.provision;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Representa un item de provisión, es decir, un ítem que debe ser procesado
 * cuando tiene valor, o en base a este se debe provisionar ó causar el registro de otro rubro.
 *
 */
public class ProvisionItem {
	/**
	 * The numeric fields have no defaults and stay null until set; dailyRate is held on its own
	 * and is not derived from rate in this class.
	 */
	private BigDecimal ammount;
	private BigDecimal balance;
	private BigDecimal rate;
	private BigDecimal dailyRate;
	private String calculationBase;
	private BigDecimal interest;
	private BigDecimal adjustment;
	private Integer item;
	private String operationstatus;
	private Titemdefinition titemdefinition;
	private List<Tvaluedatebalance> tvaluedatebalances;
	/**
	 * Defaults to BalanceConstant.ACCRUAL_UP_PAYMENT, so an item whose accrualTo is never set
	 * still carries that value; setAccrualTo can replace it, null included.
	 */
	private String accrualTo=BalanceConstant.ACCRUAL_UP_PAYMENT;
	private boolean expiredCategory=false;//indica si el item pertenece a una categoría vencida
	/**
	 * @return the adjustment
	 */
	public BigDecimal getAdjustment() {
		return adjustment;
	}

	/**
	 * @param adjustment the adjustment to set
	 */
	public void setAdjustment(BigDecimal adjustment) {
		this.adjustment = adjustment;
	}

	/**
	 * @return the interest
	 */
	public BigDecimal getInterest() {
		return interest;
	}

	/**
	 * @param interest the interest to set
	 */
	public void setInterest(BigDecimal interest) {
		this.interest = interest;
	}

	/**
	 * @return the item
	 */
	public Integer getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(Integer item) {
		this.item = item;
	}

	/**
	 * @return the titemdefinition
	 */
	public Titemdefinition getTitemdefinition() {
		return titemdefinition;
	}

	/**
	 * @param titemdefinition the titemdefinition to set
	 */
	public void setTitemdefinition(Titemdefinition titemdefinition) {
		this.titemdefinition = titemdefinition;
	}

	/**
	 * @return the ammount
	 */
	public BigDecimal getAmmount() {
		return ammount;
	}

	/**
	 * @param ammount the ammount to set
	 */
	public void setAmmount(BigDecimal ammount) {
		this.ammount = ammount;
	}

	/**
	 * @return the balance
	 */
	public BigDecimal getBalance() {
		return balance;
	}

	/**
	 * @param balance the balance to set
	 */
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	/**
	 * @return the rate
	 */
	public BigDecimal getRate() {
		return rate;
	}

	/**
	 * @param rate the rate to set
	 */
	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	/**
	 * @return the tvaluedatebalances
	 */
	public List<Tvaluedatebalance> getTvaluedatebalances() {
		// Returns null until addTvaluedatebalance has run once; after that it returns the held
		// list itself, so changes made by the caller show up in this item.
		return tvaluedatebalances;
	}

	/**
	 * @param tvaluedatebalance the tvaluedatebalance to add
	 */
	public void addTvaluedatebalance(Tvaluedatebalance tvaluedatebalance) {
		// The list is created on the first add, so an item that never receives a value-date
		// balance keeps it null.
		if (tvaluedatebalances==null) {
			tvaluedatebalances=new ArrayList<Tvaluedatebalance>();
		}
		// Duplicates are not checked; adding the same balance twice lists it twice, in insertion
		// order.
		tvaluedatebalances.add(tvaluedatebalance);
	}

	/**
	 * @return the expiredCategory
	 */
	public boolean isExpiredCategory() {
		return expiredCategory;
	}

	/**
	 * @param expiredCategory the expiredCategory to set
	 */
	public void setExpiredCategory(boolean expiredCategory) {
		this.expiredCategory = expiredCategory;
	}

	/**
	 * @return the accrualTo
	 */
	public String getAccrualTo() {
		return accrualTo;
	}

	/**
	 * @param accrualTo the accrualTo to set
	 */
	public void setAccrualTo(String accrualTo) {
		this.accrualTo = accrualTo;
	}

	public String getCalculationBase() {
		return calculationBase;
	}

	public void setCalculationBase(String calculationBase) {
		this.calculationBase = calculationBase;
	}

    /**
     * @return the dailyRate
     */
    public BigDecimal getDailyRate() {
        return dailyRate;
    }

    /**
     * @param dailyRate the dailyRate to set
     */
    public void setDailyRate(BigDecimal dailyRate) {
        this.dailyRate = dailyRate;
    }

    /**
     * @return the operationstatus
     */
    public String getOperationstatus() {
        return operationstatus;
    }

    /**
     * @param operationstatus the operationstatus to set
     */
    public void setOperationstatus(String operationstatus) {
        this.operationstatus = operationstatus;
    }
}
