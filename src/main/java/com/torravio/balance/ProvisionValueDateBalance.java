/*
 * Moves provision items' value-date balances onto a given value date. updateProvisionBalance first
 * fetches the shared BalanceData from TransactionBalance. For each item's list of value-date
 * balances, it then closes the open balance matching the first record's key on the day before the
 * value date. Next it raises each record's start date to the value date, merges the record into
 * the cached list for its company and account, and pushes it to the reference balances.
 * deleteTvaluedatebalance is separate: a native SQL delete that works on the session and never
 * touches BalanceData.
 */
package com.torravio.balance;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * 
 * Contains fields and methods that update the balance at value date level.
 * 
 */
public class ProvisionValueDateBalance {

	private BalanceData balanceData;

	/*
	 * Updates the value date balances of every provision item at the given
	 * value date.
	 */
	public void updateProvisionBalance(List<ProvisionItem> pLProvisionItems,
			Date pValuedate) throws Exception {
		// The field is set again on every call, and the private methods below read it, so they
		// only work when reached through this method.
		this.balanceData = TransactionBalance.getBalanceData();

		// A null item list does nothing, and an item whose balance list is null is skipped.
		if (pLProvisionItems != null)
			for (ProvisionItem item : pLProvisionItems) {
				
				List<Tvaluedatebalance> tvaluedatebalances =item.getTvaluedatebalances(); 
				if (tvaluedatebalances != null)
					updateBalanceByCategory(tvaluedatebalances,
							pValuedate);

			}
	}

	private void updateBalanceByCategory(List<Tvaluedatebalance> pTvaluedatebalances,
			Date pValuedate) throws Exception {
		boolean first = true;

		for (Tvaluedatebalance obj : pTvaluedatebalances) {
			// Expiry runs once per list, using only the first record's company, account, category,
			// group and subaccount; later records with other keys are not expired here.
			if (first)
				this.verifyFirst(obj, pValuedate);
			// Only an earlier start date is changed: with a value date on day 10, a start on day 5
			// becomes day 10, while a start on day 12 is kept.
			if (obj.getFvalordesde().compareTo(pValuedate) < 0)
				obj.setFvalordesde(pValuedate);
			// The record returned by the cached list, not obj, is the one sent to the references.
			Tvaluedatebalance tvaluedatebalance = this
					.refreshValuedateBalance(obj, pValuedate);
			this.updateReferencesBalance(tvaluedatebalance);
			first = false;
		}
	}

	private Tvaluedatebalance refreshValuedateBalance(
			Tvaluedatebalance pTvaluedatebalance, Date pValuedate)
			throws Exception {
		BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances = this.balanceData.getValueDateBalance(pTvaluedatebalance.getPk().getCpersona_companiacuenta(),
				pTvaluedatebalance.getPk().getCcuenta(), pValuedate);
		return tvaluedatebalances.updateTvaluedateBalance(pTvaluedatebalance);
	}

	private void updateReferencesBalance(Tvaluedatebalance pTvaluedatebalance)
			throws Exception {
		// The record's own start date, already raised to at least the value date, is the reference
		// date.
		this.balanceData.updateReferenceValueDateBalance(pTvaluedatebalance, pTvaluedatebalance.getFvalordesde());
		
	}

	
	private void verifyFirst(Tvaluedatebalance pTvaluedatebalance, Date pValuedate)
			throws Exception {
		this.expireValueDateBalance(pTvaluedatebalance, pValuedate);
	}

	private void expireValueDateBalance(Tvaluedatebalance pTvaluedatebalance, Date pValuedate)
			throws Exception {
		BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances = this.balanceData.getValueDateBalance(pTvaluedatebalance.getPk().getCpersona_companiacuenta(),
										pTvaluedatebalance.getPk().getCcuenta(), pValuedate);

		List<Tvaluedatebalance> lvaluedatebalances = tvaluedatebalances.getBalances(pTvaluedatebalance.getPk().getCategoria(),
										pTvaluedatebalance.getPk().getCgrupobalance(),
										pTvaluedatebalance	.getPk().getSubcuenta());
		Tvaluedatebalance oldtval = null;
		// Only the first balance the cached list returns for the key is checked.
		if (lvaluedatebalances != null && !lvaluedatebalances.isEmpty())
			oldtval = lvaluedatebalances.get(0);
		// It is expired only when the value date falls inside its validity, both ends inclusive.
		if (oldtval != null &&
			oldtval.getPk().getFvalorhasta().
				compareTo(pValuedate) >= 0 && 
				oldtval.getFvalordesde().compareTo(pValuedate) <= 0) {
			// Expire the current balance on the day before the value date
			Dates d = new Dates(pValuedate, CalculationBase.B365365);
			// With a value date on day 10, the end date becomes day 9.
			d.addField(Calendar.DAY_OF_YEAR, -1);
			oldtval.getPk().setFvalorhasta(d.getDate());
			this.updateReferencesBalance(oldtval);
		}
	}

	public void deleteTvaluedatebalance(Tvaluedatebalance pTvaluedatebalance,Date pDateto) throws Exception {
		String sql = "delete from tsaldosporfechavalor "
			+ " where ccuenta = :account "
			+ " and fvalorhasta >= :valuedate  "
			+ " and particion >= :partition "
			+ " and categoria = :category "
			+ " and subcuenta = :subaccount "
			+ " and cpersona_companiacuenta = :ciaaccount "
			+ " and cgrupobalance = :balancegroup";
	
		SQLQuery qry = 
			Helper.getSession().createSQLQuery(sql);
			qry.setString("account", pTvaluedatebalance.getPk().getCcuenta());
			qry.setDate("valuedate", pDateto);
			// The partition bound is the string formatted from the same date, so only rows whose
			// partition value compares at or above it are deleted.
			qry.setString("partition", FormatDates.formatFPartition(pDateto));
			qry.setString("category", pTvaluedatebalance.getPk().getCategoria());
			qry.setInteger("subaccount", pTvaluedatebalance.getPk().getSubcuenta());
			qry.setInteger("ciaaccount", pTvaluedatebalance.getPk().getCpersona_companiacuenta());
			qry.setString("balancegroup", pTvaluedatebalance.getPk().getCgrupobalance());
			qry.executeUpdate();
	}
}
