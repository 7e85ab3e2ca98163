package com.torravio.balance.common;

/**
 * 
 * Contains constants related to balance calculations.
 * 
 */
public class BalanceConstant {
	/** Types of accrual: */
	/** 1) From beginning contract */
	public final static String ACCRUAL_FROM_BEGINING = "FIN";
	/** 2) From maturity contract */
	public final static String ACCRUAL_FROM_MATURITY = "FVE";
	/** 3) Until maturity contract */
	public final static String ACCRUAL_UP_MATURITY = "FVE";
	/** 4) Until next payment */
	public final static String ACCRUAL_UP_PAYMENT = "FPA";

}
