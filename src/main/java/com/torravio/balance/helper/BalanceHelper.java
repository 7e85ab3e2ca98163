/*
 * Computes and reads account balance rows (Tbalance and Tvaluedatebalance): static methods derive
 * amounts with accrued interest provision in account and official currency, and instance methods
 * load balance rows through HQL queries. expireBalance closes the live row by writing an expired
 * copy through TransactionBalance and moving the live row's start dates to the movement's process
 * and accounting dates. For rows whose category type is "ACC", it also recomputes the accrued
 * amounts. The provision methods share one rule set: interest runs from fdesde to an end date
 * chosen by the accrual mode, and is linear or compounded depending on the "nominalrate" setting.
 * The general and accounting-range loaders first call lockRegisters so the matching tsaldos rows
 * are locked before they are read.
 */
package com.torravio.balance.helper;

import com.torravio.balance.Movement;
import com.torravio.balance.common.BalanceConstant;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.hibernate.LockMode;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class BalanceHelper {

	/**
	 * Named parameters bound by the loaders; each string must match a ":name" placeholder in the
	 * HQL it is bound to.
	 */
	private static final String SSUBACCOUNT = "ssubaccount";
	private static final String SUBACCOUNT = "subaccount";

	/**
	 * Exception code that the list loaders treat as "no result": they return null instead of
	 * rethrowing.
	 */
	private static final String ERROR_CODE = "HB004";

	/**
	 * Subsystem code for which expireBalance ignores any subsystem category group and uses the
	 * default accrual mode.
	 */
	private static final String VIEW_SUBSYSTEM = "04";

	private static final String PARTITION = "partition";

	private static final String COMPANY = "cia";

	private static final String DATETO = "dateto";

	private static final String DATEFROM = "datefrom";

	private static final String ACCOUNT = "account";

	private static final String UNCHECKED = "unchecked";

	/**
	 * Common "from Tbalance t" prefix, so every query built on it uses alias t for its conditions
	 * and for the READ lock alias.
	 */
	private static final String TBALANCE = " from  com.torravio.hb.persistence.fin.Tbalance t ";

	private static final String HQL_BALANCE_PARAMETRE = " and  t.pk.cpersona_compania = :cia "
			+ " and  t.pk.particion >= :partition  order by t.fdesde,t.pk.categoria,t.pk.subcuenta,t.pk.ssubcuenta desc ";

	/**
	 * Rows of one account, balance group and category whose accounting end date falls inside
	 * [datefrom, dateto], with partition at or after the bound partition key.
	 */
	private static final String HQL_BALANCE_ACCOUNTING = TBALANCE
			+ " where  t.pk.ccuenta = :account"
			+ " and t.fcontablehasta between :datefrom  and :dateto "
			+" and   t.pk.cgrupobalance =:pcgrupobalance "
			+" and   t.pk.categoria =:pcategoria "
			+ " and  t.pk.cpersona_compania = :cia "
			+ " and  t.pk.particion >= :partition  "
			+ "order by t.fdesde,t.pk.categoria,t.pk.subcuenta,t.pk.ssubcuenta desc ";

	
	
	/**
	 * Rows whose accounting period [fcontabledesde, fcontablehasta] overlaps the range [datefrom,
	 * dateto], meaning they start on or before dateto and end on or after datefrom.
	 */
	private static final String HQL_BALANCE_BETWEEN_DATES = TBALANCE + " where  t.pk.ccuenta = :account and "
			+ " t.fcontabledesde  <= :dateto " + " and t.fcontablehasta >= :datefrom " + " and  t.pk.cpersona_compania = :cia "
			+ " and  t.pk.particion >= :partition  " + "order by t.fdesde,t.pk.categoria,t.pk.subcuenta,t.pk.ssubcuenta desc ";

	/**
	 * Rows in force on :dateto (between fdesde and the key's fhasta); the order by clause is
	 * appended by the caller.
	 */
	private static final String HQL_BALANCE = TBALANCE + " where  t.pk.ccuenta = :account and :" + DATETO
			+ " between t.fdesde and t.pk.fhasta " + " and  t.pk.cpersona_compania = :cia and  t.pk.particion >= :partition ";

	/**
	 * Same in-force filter narrowed to one accounting code, subaccount and sub-subaccount;
	 * getBalanceByAccountantCode appends category and balance group conditions to it.
	 */
	private static final String HQL_BALANCE_BY_CODE = TBALANCE + " where  t.pk.ccuenta = :account and  t.pk.cpersona_compania = :cia  "
			+ " and :dateto between t.fdesde and t.pk.fhasta "
			+ "and  t.codigocontable = :code  " + " and  t.pk.particion >= :partition  and t.pk.subcuenta = :subaccount  "
			+ " and t.pk.ssubcuenta = :ssubaccount";
	
	/**
	 * Aggregating query that sums both balance columns over rows sharing every selected key and
	 * attribute column. The position of each column in the select list is the index that
	 * getBalanceByAccountantCodeSAL reads from each row, so the two must change together.
	 */
	private static final String HQL_BALANCE_BY_CODE_GROUPING="select t.pk.ccuenta, t.pk.fhasta, t.pk.particion, t.pk.subcuenta, t.pk.ssubcuenta, "
			+ " t.pk.cgrupobalance, t.pk.csucursal, t.pk.coficina, t.pk.cmoneda_cuenta, t.pk.cpersona_compania, t.codigocontable, t.fdesde, t.csubsistema, "
			+ " t.fcontablehasta, t.fcontabledesde, t.cierrediacontable, t.provisiona, t.ctiposaldocategoria, t.ajusteinteresoficial, "
			+ " t.montodescargaprovision, t.provisiondiaoficial, t.cmoneda_oficial, sum(t.saldomonedacuenta), sum(t.saldomonedaoficial) from "
			+"  com.torravio.hb.persistence.fin.Tbalance t where  t.pk.ccuenta = :account and  t.pk.cpersona_compania = :cia"
			+" and :dateto between t.fdesde  and t.pk.fhasta and t.codigocontable = :code and  t.pk.particion >= :partition"
			+" and t.pk.subcuenta = :subaccount  and t.pk.ssubcuenta = :ssubaccount and t.pk.categoria = :category"
			+" and t.pk.cgrupobalance = :balanceGroup group by t.pk.ccuenta, t.pk.fhasta, t.pk.particion, t.pk.subcuenta, t.pk.ssubcuenta, t.pk.cgrupobalance, "
			+" t.pk.csucursal, t.pk.coficina, t.pk.cmoneda_cuenta, t.pk.cpersona_compania, t.codigocontable, t.fdesde, t.csubsistema, t.fcontablehasta, "
			+" t.fcontabledesde, t.cierrediacontable, t.provisiona, t.ctiposaldocategoria, t.ajusteinteresoficial, t.montodescargaprovision, "
			+" t.provisiondiaoficial, t.cmoneda_oficial";
	
	
	/**
	 * Selects a row that both starts and ends on the process date, for one account, category,
	 * balance group and subaccount pair.
	 */
	private static final String HQL_BALANCE_EXPIRED_BALANCE = TBALANCE
												+ " where  t.pk.ccuenta = :account"
												+ " and t.pk.categoria = :pcategory "
												+ " and t.pk.cgrupobalance = :pbalancegroup"
												+ " and t.pk.fhasta = :processdate "
												+ " and  t.fdesde  = :processdate"
												+ " and  t.pk.cpersona_compania = :cia "
												+ "  and  t.pk.particion >= :partition"
												+ " and  t.pk.subcuenta = :subcuenta  "
												+ " and  t.pk.ssubcuenta = :sSubcuenta"
												+ " order by t.pk.subcuenta,t.pk.ssubcuenta desc ";

	/**
	 * Value-date rows whose value end date is on or after :dateto, ordered by subaccount and then
	 * by value start date.
	 */
	private static final String HQL_VALUEDATE_BALANCE = " from  com.torravio.hb.persistence.fin.Tvaluedatebalance t  where "
			+ " t.pk.ccuenta = :account" + " and  t.pk.fvalorhasta >= :dateto " + " and  t.pk.cpersona_companiacuenta = :cia"
			+ " and  t.pk.particion >= :partition  " + " order by t.pk.subcuenta,t.pk.ssubcuenta desc, t.fvalordesde ";

	/**
	 * Looks up the category group row still open, using ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP
	 * as its end timestamp.
	 */
	private static final String HQL_SUBSYSTEM_CATEGORY_GROUP = " FROM Tsubsystemcategorygroup a "
			+ "WHERE a.pk.categoria = :category and " + "a.pk.cgrupobalance = :balancegroup and "
			+ "  a.pk.csubsistema = :subsystem and " + "a.pk.cpersona_compania = :company and "
			+ "  a.pk.fhasta= :v_timestamp ";
	
	/**
	 * Rows of the account that begin on or before :dateto, with no partition bound, ordered so
	 * each subaccount's rows follow in start-date order.
	 */
	private static final String HQL_PAST_BALANCE = TBALANCE
			+" where  t.pk.ccuenta = :account "
			+" and  finicio <= :dateto" 
			+" and  t.pk.cpersona_compania = :company  "
			+" order by t.pk.subcuenta,t.pk.ssubcuenta, t.fdesde ";
	
	/**
	 * Calculate the official balance using the exchange rate (cotizacion), used when the account is in Foreign Currency
	 * 
	 * @param pTbalance
	 * @param pMovement
	 * @return the official currency balance
	 */
	private static BigDecimal calculateOfficialBalance(Tbalance pTbalance, Movement pMovement) throws Exception {

		// Multiplies the account-currency balance by the movement's exchange rate, then fixes the
		// scale to the movement currency's decimal count with HALF_UP rounding.
		return pTbalance.getSaldomonedacuenta()
				.multiply(pMovement.getCotizacion()).divide(Constant.BD_ONE, pMovement.getTcurrencyid().getNumerodecimales().intValue(), BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Compounded provision: pProvisionDay times ((pDailyRate + BD_ONE) to the power days −
	 * BD_ONE), divided by pDailyRate; getInterest repeats the same formula inline for the
	 * non-nominal case.
	 */
	public static BigDecimal capitalizedInterest(BigDecimal pDailyRate, int days, BigDecimal pProvisionDay) {
		BigDecimal rate = pDailyRate.add(Constant.BD_ONE);
		BigDecimal interest = pProvisionDay.multiply(rate.pow(days).subtract(Constant.BD_ONE));
		interest = interest.divide(pDailyRate);

		return interest;
	}

	/**
	 * Must run before the live row is updated for a movement whose process date is later than the
	 * row's fdesde, since the expired copy ends the day before that date.
	 */
	public static void expireBalance(Tbalance pTbalance, boolean pAddDayProvision, Movement pMovement) throws Exception {
		/* EXPIRA LA REFERENCE BALANCE ANTERIOR */
		Dates d = new Dates(pMovement.getFproceso());
		// The expired copy ends one day before the process date, e.g. process date March 10 gives
		// fhasta March 9, so it does not overlap the live row that will start on March 10.
		d.addField(Calendar.DAY_OF_YEAR, -1);

		// The clone is taken before the ACC branch below resets amounts on pTbalance; the expiring
		// row is written from this copy.
		Tbalance oldbalance = (Tbalance) pTbalance.cloneMe();

		// Only accrual-type rows ("ACC") fold the provision accrued up to the process date into
		// the stored balance of the live row.
		if (oldbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
			/* Provision */
			Tsubsystemcategorygroup subsystemCategoryGroup = obtainTsubsystemcategorygroup(pTbalance.getPk()
					.getCategoria(),
					pTbalance.getPk().getCgrupobalance(), pTbalance.getCsubsistema(),
					pTbalance.getPk().getCpersona_compania());
			// With no category group, or for subsystem VIEW_SUBSYSTEM, accrual runs up to payment
			// through the three-argument overload; otherwise the group's provisionahasta mode
			// decides where accrual stops.
			if (subsystemCategoryGroup == null || pTbalance.getCsubsistema().compareTo(VIEW_SUBSYSTEM) == 0)
				pTbalance.setSaldomonedacuenta(getProvisionBalance(pTbalance, pMovement.getFproceso(), pAddDayProvision));
			else {
				String accrualTo = subsystemCategoryGroup.getProvisionahasta();
				pTbalance.setSaldomonedacuenta(getProvisionBalance(pTbalance, pMovement.getFproceso(), pAddDayProvision,
						accrualTo));
			}

			// The official amount is derived from the freshly accrued account balance, so this
			// must follow the setSaldomonedacuenta call above.
			pTbalance.setSaldomonedaoficial(calculateOfficialBalance(pTbalance, pMovement));
			// Provisiones desde Acreedoras
			pTbalance.setMontodescargaprovision(Constant.BD_ZERO);
			pTbalance.setMontodescargaprovisionoficial(Constant.BD_ZERO);
			// Ajustes Provisiones
			pTbalance.setAjusteinteres(Constant.BD_ZERO);
			pTbalance.setAjusteinteresoficial(Constant.BD_ZERO);

		}

		oldbalance.getPk().setFhasta(d.getDate());

		// When the row began on a different accounting date, the copy closes the day before the
		// movement's accounting date and is flagged "1"; on the same accounting date it closes on
		// that date and is flagged "0".
		if (oldbalance.getFcontabledesde().compareTo(pMovement.getFcontable()) != 0) {
			Dates daccounting = new Dates(pMovement.getFcontable());
			daccounting.addField(Calendar.DAY_OF_YEAR, -1);

			oldbalance.setFcontablehasta(daccounting.getDate());
			oldbalance.setCierrediacontable("1");
		} else {
			oldbalance.setFcontablehasta(pMovement.getFcontable());
			oldbalance.setCierrediacontable("0");
		}

		// Persists the expired copy with the process date minus one day as its end date.
		TransactionBalance.getBalanceData().updateReferenceBalance(oldbalance, d.getDate());

		// The live row now starts on the movement's process and accounting dates, which restarts
		// the day count used by every provision calculation.
		pTbalance.setFdesde(pMovement.getFproceso());
		pTbalance.setFcontabledesde(pMovement.getFcontable());
		pTbalance.setCierrediacontable("1");

	}

	private static Tsubsystemcategorygroup obtainTsubsystemcategorygroup(String pCategory, String pBalanceGroup,
			String pSubsystem, Integer pCompany) {
		UtilHB utilHB = new UtilHB(HQL_SUBSYSTEM_CATEGORY_GROUP);
		utilHB.setString("category", pCategory);
		utilHB.setString("balancegroup", pBalanceGroup);
		utilHB.setString("subsystem", pSubsystem);
		utilHB.setInteger("company", pCompany);
		utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		return (Tsubsystemcategorygroup) utilHB.getObject();
	}

	/**
	 * Obtiene el saldo con provisión de una cuenta del balance en MONEDA FUNCIONAL
	 * 
	 * @param pTbalance
	 * @param pDate
	 * @param pAddDayProvision
	 * @return
	 */
	public static BigDecimal getOfficialProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision)
			throws Exception {
		// Defaults the accrual mode to "up to payment", so interest always counts up to pDate.
		return getOfficialProvisionBalance(pTbalance, pDate, pAddDayProvision,
				BalanceConstant.ACCRUAL_UP_PAYMENT);
	}

	/**
	 * Obtiene el saldo con provisión de una cuenta del balance en MONEDA FUNCIONAL
	 * 
	 * @param pTbalance
	 * @param pDate
	 * @param pAddDayProvision
	 * @param pAccrualTo
	 * @return
	 */
	public static BigDecimal getOfficialProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision,
			String pAccrualTo) throws Exception {
		// Unlike getProvisionBalance, this official-currency variant subtracts no discharge
		// amount, applies no disminuyesaldo sign and does no final rounding.
		BigDecimal balance = Constant.BD_ZERO;

		/**
		 * PUNTO 1): Inicializar la variable de acumulación
		 */

		/**
		 * PUNTO 2): Agregar a la variable de acumulación el <saldo-en-moneda-corriente>
		 * del registro del BALANCE
		 */
		balance = addBalance(pTbalance.getSaldomonedaoficial(), balance);
		/**
		 * PUNTO 3): Agregar a la variable de acumulación el <balance-ajuste-interes> del
		 * registro del BALANCE
		 */
		balance = addBalance(pTbalance.getAjusteinteresoficial(), balance);

		/**
		 * PUNTO 4) SI la <FECHA-DESDE> del registro del BALANCE es menor a la
		 * <FECHA-CONTABLE> del movimiento actual ENTONCES debe hallar la
		 * PROVISION-DEL-DIA (<balance-provision-interes>) * (<FECHA-CONTABLE> -
		 * <FECHA-DESDE>) y agregar al acumulado
		 */

		if (pTbalance.getFdesde().compareTo(pDate) < 0) {

			// Accrual starts at the row's fdesde; this block only runs when fdesde is strictly
			// before pDate.
			Dates datefrom = new Dates(pTbalance.getFdesde());
			Dates dates;
			// Any accrual mode other than payment or maturity, or maturity without a maturity date,
			// also counts up to pDate.
			if (pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_PAYMENT) == 0) {
				// Payment mode counts up to pDate.
				dates = new Dates(pDate, CalculationBase.B365365);
			} else if (pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_MATURITY) == 0
					&& pTbalance.getFvencimiento() != null) {
				// Maturity mode stops at whichever is earlier, pDate or the maturity date.
				if (pTbalance.getFvencimiento().compareTo(pDate) > 0)
					dates = new Dates(pDate, CalculationBase.B365365);
				else
					dates = new Dates(pTbalance.getFvencimiento(), CalculationBase.B365365);
			} else {
				dates = new Dates(pDate, CalculationBase.B365365);
			}

			// Linear accrual example: with provisiondiaoficial 3.00 and a day count of 4, this
			// adds 12.00.
			int days = dates.substract(datefrom);

			if (pTbalance.getProvisiondiaoficial() != null) {

				balance = balance.add(pTbalance.getProvisiondiaoficial()
						.multiply(new BigDecimal(days)));
			}
		}

		/**
		 * PUNTO 5) SI se pide agregar la provisión del día y la <PROVISION-DIA-OFICIAL>
		 * está presente, se adiciona al saldo calculado anteriormente
		 */
		
		if (pAddDayProvision && pTbalance.getProvisiondiaoficial() != null) {
			// One extra day's provision is added regardless of the branch above; continuing the
			// example, 12.00 + 3.00 gives 15.00.
			balance = balance.add(pTbalance.getProvisiondiaoficial());
		}

		/**
		 * PUNTO 6) Saldo final para este método ya tiene en cuenta el interes oficial
		 */

		balance = balance == null ? Constant.BD_ZERO : balance;

		return balance;
	}

	/**
	 * Obtiene el saldo con provisión PROYECTADA de una cuenta del balance en
	 * MONEDA DE CUENTA
	 * 
	 * @param pTbalance
	 * @param pDateFrom
	 * @param pDateTo
	 * @return
	 */
	public static BigDecimal getProjectedProvisionBalance(Tbalance pTbalance, Date pDateFrom, Date pDateTo)
			throws Exception {
		// Returns only the projected interest for the range and not the stored balance; a missing
		// provisiondia gives zero.
		BigDecimal balance = Constant.BD_ZERO;

		Dates dates = new Dates(pDateTo, CalculationBase.B365365);
		Dates datefrom = new Dates(pDateFrom, CalculationBase.B365365);
		// The day count comes from Dates.substract on two dates that both use the 365/365 base.
		int days = dates.substract(datefrom);

		if (pTbalance.getProvisiondia() != null) {
			if (!isNominalRate()) {
				// Compounded projection using the row's daily rate.
				balance = capitalizedInterest(pTbalance.getTasadia(), days, pTbalance.getProvisiondia());
			} else {
				// Linear projection, e.g. provisiondia 2.50 over 10 days gives 25.00.
				balance = balance.add(pTbalance.getProvisiondia().multiply(new BigDecimal(days)));
			}
		}

		balance = balance == null ? Constant.BD_ZERO : balance;

		return balance;
	}
	
	/**
	 * ACC rows delegate to getProvisionBalance; other rows return the account balance plus
	 * interest adjustment minus provision discharge, with null adjustment or discharge treated as
	 * zero.
	 */
	public static BigDecimal getAmountFromBalance( Tbalance pTbalance, Date pDate, boolean pAddDayProvision, String accrual) throws Exception{
		if(pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
			return getProvisionBalance(pTbalance, pDate, pAddDayProvision, accrual);
		}		
		else {
			BigDecimal adjust = pTbalance.getAjusteinteres();
			BigDecimal discharge = pTbalance.getMontodescargaprovision();
			return pTbalance.getSaldomonedacuenta().add( (adjust == null ? Constant.BD_ZERO : adjust) ).subtract( (discharge == null ? Constant.BD_ZERO : discharge) );
		}
	}
	
	/**
	 * ACC rows delegate to getOfficialProvisionBalance; other rows return the official balance
	 * plus official interest adjustment, with no discharge subtracted.
	 */
	public static BigDecimal getOfficialAmountFromBalance( Tbalance pTbalance, Date pDate, boolean pAddDayProvision, String accrual) throws Exception{
		if(pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
			return getOfficialProvisionBalance(pTbalance, pDate, pAddDayProvision, accrual);
		}		
		else {
			BigDecimal adjust = pTbalance.getAjusteinteresoficial();
			return pTbalance.getSaldomonedaoficial().add( (adjust == null ? Constant.BD_ZERO : adjust) );
		}
	}

	/**
	 * Obtiene el saldo con provisión de una cuenta del balance en MONEDA DE CUENTA
	 * 
	 * @param pTbalance
	 * @param pDate
	 * @param pAddDayProvision
	 * @return
	 */
	public static BigDecimal getProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision)
			throws Exception {
		// Defaults the accrual mode to "up to payment".
		return getProvisionBalance(pTbalance, pDate, pAddDayProvision, BalanceConstant.ACCRUAL_UP_PAYMENT);
	}

	/**
	 * Obtiene el saldo con provisión de una cuenta del balance en MONEDA DE CUENTA
	 * 
	 * @param pTbalance
	 * @param pDate
	 * @param pAddDayProvision
	 * @param pAccrualTo
	 * @return
	 */
	public static BigDecimal getProvisionBalance(Tbalance pTbalance, Date pDate, boolean pAddDayProvision,
			String pAccrualTo) throws Exception {
		// Result = balance + adjustment − discharge ± accrued interest, then rounded; a null row
		// yields zero.
		BigDecimal balance = Constant.BD_ZERO;

		if (pTbalance == null) {
			return balance;
		}

		balance = addBalance(pTbalance.getSaldomonedacuenta(), balance);
		balance = addBalance(pTbalance.getAjusteinteres(), balance);
		balance = subtractBalance(pTbalance.getMontodescargaprovision(), balance);

		// Interest is added only when a non-zero daily provision exists and the row started on or
		// before pDate; equal dates are allowed here, unlike the strict check in the official
		// variant.
		if (pTbalance.getProvisiondia() != null && pTbalance.getProvisiondia().compareTo(Constant.BD_ZERO) != 0) {
			if (pTbalance.getFdesde().compareTo(pDate) <= 0) {

				BigDecimal interest = getInterest(pTbalance, pDate, pAddDayProvision, pAccrualTo);
				
				// A disminuyesaldo flag that is set and not "0" makes the accrued interest reduce
				// the balance instead of increasing it.
				if(pTbalance.getDisminuyesaldo() != null && pTbalance.getDisminuyesaldo().compareTo("0") != 0) {
					balance= balance.subtract(interest);
				}else {					
					balance = balance.add(interest);
				}

			}
		}
				
		balance = balance == null ? Constant.BD_ZERO : balance;
		
		// A zero result is returned unscaled and without a currency lookup.
		if (balance.compareTo(Constant.BD_ZERO) != 0) {
			Tcurrencyid tcurrencyid = SqlHelper.getInstance().getTcurrencyid(pTbalance.getPk().getCmoneda_cuenta());		
			// Rows without a maturity date keep 6 decimals; dated rows use the account currency's
			// decimal count, e.g. 2 decimals turn 100.125 into 100.13 with HALF_UP.
			int precision = (pTbalance.getFvencimiento() == null) ? 6 : tcurrencyid.getNumerodecimales().intValue();
			balance = balance.divide(Constant.BD_ONE, precision, BigDecimal.ROUND_HALF_UP);
		}

		return balance;
	}
	
	/**
	 * Null values are skipped rather than added, so missing amount columns count as nothing.
	 */
	private static BigDecimal addBalance(BigDecimal value, BigDecimal balance) {
		if (value != null) {
			balance = balance.add(value);
		}
		return balance;
	}
	
	private static BigDecimal subtractBalance(BigDecimal value, BigDecimal balance) {
		if (value != null) {
			balance = balance.subtract(value);
		}
		return balance;
	}
	
	/**
	 * Computes the interest accrued from fdesde to an end date picked by the accrual mode, linear
	 * or compounded depending on isNominalRate. The caller must ensure provisiondia is non-null,
	 * and tasadia must be non-null in compounding mode.
	 */
	public static BigDecimal getInterest(Tbalance pTbalance, Date pDate, boolean pAddDayProvision, String pAccrualTo) throws Exception {
		Dates datefrom = new Dates(pTbalance.getFdesde());
		Dates dates;
		// Payment mode, or any row without a maturity date, accrues up to pDate.
		if ( pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_PAYMENT) != 0 && pTbalance.getFvencimiento() != null) {
			if ( pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_MATURITY) == 0 ) {
				// Maturity mode never adds the extra day, even when the caller asks for it.
				pAddDayProvision= false;	
				if (pTbalance.getFvencimiento().compareTo(pDate) > 0) {
					dates = new Dates(pDate, CalculationBase.B365365);
				} else {
					dates = new Dates(pTbalance.getFvencimiento(), CalculationBase.B365365);
					// If the row started after its maturity date, the start is pulled back to the
					// maturity date, so start and end are the same date.
					if(datefrom.compareTo(dates) > 0){
						datefrom = dates;
					}
				}
			} else {
				// Accrual modes other than payment or maturity count up to pDate, even when a
				// maturity date exists.
				dates = new Dates(pDate, CalculationBase.B365365);
			}
		} else {
			dates = new Dates(pDate, CalculationBase.B365365);
		}
		
		int days = dates.substract(datefrom);
		if (pAddDayProvision) {
			// The extra day makes the count inclusive, e.g. a count of 10 becomes 11.
			days++;
		}
		
		BigDecimal interest;
		
		if (isNominalRate()) {
			// Linear example: provisiondia 2.50 for 11 days gives 27.50.
			interest = pTbalance.getProvisiondia().multiply(new BigDecimal(days));
		} else {
			BigDecimal rate = pTbalance.getTasadia().add(Constant.BD_ONE);
			interest = pTbalance.getProvisiondia().multiply(rate.pow(days).subtract(Constant.BD_ONE));
			interest = interest.divide(pTbalance.getTasadia());
		}
		return interest;
	}

	/**
	 * Obtiene el saldo con provisión de una cuenta del balance
	 * 
	 * @param pTvaluedatebalance
	 * @param pDateAccrualFrom
	 * @param pDateAccrualTo
	 * @return
	 */
	public static BigDecimal getProvisionBalance(Tvaluedatebalance pTvaluedatebalance, Date pDateAccrualFrom,
			Date pDateAccrualTo) throws Exception {
		// Linear only, regardless of isNominalRate, and with no stored balance included:
		// provisiondia times the day count, or zero when provisiondia is null.
		BigDecimal balance = Constant.BD_ZERO;

		Dates dates = new Dates(pDateAccrualTo, CalculationBase.B365365);
		// This start date is built without the 365/365 calculation base, unlike the end date
		// above.
		Dates datefrom = new Dates(pDateAccrualFrom);
		int days = dates.substract(datefrom);

		if (pTvaluedatebalance.getProvisiondia() != null) {
			balance = balance.add(pTvaluedatebalance.getProvisiondia().multiply(new BigDecimal(days)));
		}

		balance = balance == null ? Constant.BD_ZERO : balance;

		return balance;
	}

	/**
	 * Reads the flag from configuration on each call, so every provision calculation follows the
	 * current "financial" setting.
	 */
	public static boolean isNominalRate() throws Exception {
		Configuration conf = PropertiesHandler.getConfig("financial");
		return conf.getBoolean("nominalrate");
	}

	/**
	 * 
	 * @param pCompany
	 * @param pAccount
	 * @param pDate
	 * @return
	 */
	public BalanceList<Tbalance> getBalance(Integer pCompany, String pAccount, Date pDate) throws Exception {
		// Rows in force on pDate, ordered by subaccount and then by sub-subaccount descending; row
		// locks are taken first through the private overload.
		String sentence = HQL_BALANCE + " order by t.pk.subcuenta,t.pk.ssubcuenta desc ";
		return getBalance(sentence, pCompany, pAccount, pDate);
	}
	
	/**
	 * Shared loader: it locks first, then binds the common parameters. When pDatefrom is given, it
	 * also binds datefrom and replaces the partition key with the one derived from pDatefrom.
	 */
	private BalanceList<Tbalance> getBalance( String pHql , Integer pCompany, String pAccount, Date pDate, Date pDatefrom) throws Exception {
		
		// Locking uses pDate, not pDatefrom, to select the rows to lock.
		lockRegisters(pCompany, pAccount, pDate);
		
		BalanceList<Tbalance> balanceList = null;

		UtilHB utilhb = new UtilHB(pHql);
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setDate(DATETO, pDate);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
		if (pDatefrom!=null){
			utilhb.setDate(DATEFROM, pDatefrom);
			// This second binding overwrites the partition set from pDate, so the lower partition
			// bound follows the start of the range.
			utilhb.setString(PARTITION, FormatDates.formatFPartition(pDatefrom));
		}

		try {

			List<Tbalance> tbalance = utilhb.getList();
			balanceList = new BalanceList<Tbalance>(tbalance);

		} catch (TorravioException e) {
			// ERROR_CODE leaves balanceList null, so callers must handle a null list as well as an
			// empty one.
			if (e.getCode().compareTo(ERROR_CODE) == 0) {
				return balanceList;
			}
			throw e;
		}

		return balanceList;

	}

	
	/**
	 * Convenience overload with no start date, so neither datefrom nor the partition override is
	 * bound.
	 */
	private BalanceList<Tbalance> getBalance( String pHql ,Integer pCompany, String pAccount, Date pDate) throws Exception {
		return getBalance(pHql, pCompany, pAccount, pDate,null);
	}
		
	/**
	 * 
	 * @param pCompany
	 * @param pAccount
	 * @param pDate
	 * @param pDatefrom
	 * @return
	 */
	public BalanceList<Tbalance> getBalanceBetweenDates(Integer pCompany, String pAccount, Date pDate, Date pDatefrom)
			throws Exception {
		// Binds the range's start date as datefrom and takes the partition from it.
		return getBalance( HQL_BALANCE_BETWEEN_DATES ,pCompany, pAccount, pDate,pDatefrom );
	}
	
	
	/**
	 * Unless the current request detail type is CON, LV or REP, this issues an update that sets
	 * cierrediacontable to its own value. The update changes no data, but the database locks the
	 * matching tsaldos rows until the transaction ends, which serializes concurrent balance
	 * updates on the account. When RequestData.getDetail() is null, the lock is always taken.
	 */
	private void lockRegisters( Integer pCompany, String pAccount, Date pDate) throws Exception {
		List<String> NOBLOQUEOS = new ArrayList<String>();
		NOBLOQUEOS.add("CON");
		NOBLOQUEOS.add("LV");
		NOBLOQUEOS.add("REP");

		boolean skipLock = RequestData.getDetail() != null && NOBLOQUEOS.contains(RequestData.getDetail().getType());

		if (!skipLock) {
			SQLQuery query = Helper.createSQLQuery("update tsaldos set cierrediacontable = cierrediacontable where "
					+ "ccuenta = :" + ACCOUNT + " and :" + DATETO + " between fdesde and fhasta "+" and  cpersona_compania = :" + COMPANY
					+ " and  particion >= :" + PARTITION+" ");
			query.setString(ACCOUNT, pAccount);
			query.setDate(DATETO, pDate);
			query.setInteger(COMPANY, pCompany);
			query.setString(PARTITION, FormatDates.formatFPartition(pDate));
			query.executeUpdate();
		}
		
	}

	
	/**
	 * 
	 * @param pCompany
	 * @param pAccount
	 * @param pDate
	 * @param pAccountingCode
	 * @return
	 */
	public BalanceList<Tbalance> getBalanceWithAccountingCode(Integer pCompany, String pAccount, Date pDate,
			final String pAccountingCode) throws Exception {

		// In-force rows filtered by accounting code; this path does not call lockRegisters.
		final String sHQL = TBALANCE
				+ " where  t.pk.ccuenta = :account and :dateto between t.fdesde and t.pk.fhasta "
				+ " and  t.pk.cpersona_compania = :cia and  t.pk.particion >= :partition  and t.codigocontable=:codcontable "
				+ " order by t.pk.subcuenta,t.pk.ssubcuenta desc ";

		return getBalanceWithAccountingCode(sHQL, pCompany, pAccount, pDate,
				pAccountingCode);
	}

	/**
	 * Same ERROR_CODE handling as getBalance: that code returns null and any other code is
	 * rethrown.
	 */
	private BalanceList<Tbalance> getBalanceWithAccountingCode( String pHql , Integer pCompany, String pAccount, Date pDate,
			final String pAccountingCode) throws Exception  {

		BalanceList<Tbalance> balanceList = null;

		UtilHB utilhb = new UtilHB(pHql);
		utilhb.setString("codcontable", pAccountingCode);
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setDate(DATETO, pDate);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));

		try {

			List<Tbalance> tbalance = utilhb.getList();
			balanceList = new BalanceList<>(tbalance);

		} catch (TorravioException e) {
			if (e.getCode().compareTo(ERROR_CODE) == 0) {
				return balanceList;
			}
			throw e;
		}

		return balanceList;

	}

	
	public BalanceList<Tbalance> getBalanceByAccountantCode(Integer pCompany, String pAccount, String pAccountantCode, Date pDate, Integer pSubaccount, Integer pSsubaccount, String category, String balanceGroup)
			throws Exception {
		
		final String HQL_BALANCE_BY_CODE_COMPLEMENT = " and t.pk.categoria = :category and t.pk.cgrupobalance = :balanceGroup ";
		
		// Loads with a READ lock on alias t; unlike the list loaders, it does not catch
		// TorravioException.
		UtilHB utilhb = new UtilHB(HQL_BALANCE_BY_CODE + HQL_BALANCE_BY_CODE_COMPLEMENT, LockMode.READ, "t");
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
		utilhb.setString("code", pAccountantCode);
		utilhb.setDate(DATETO, pDate);
		utilhb.setInteger(SUBACCOUNT, pSubaccount);
		utilhb.setInteger(SSUBACCOUNT, pSsubaccount);
		utilhb.setString("category", category);
		utilhb.setString("balanceGroup", balanceGroup);

		List<Tbalance> tbalanceList = utilhb.getList();

		return new BalanceList<Tbalance>(tbalanceList);

	}
	
	@SuppressWarnings(UNCHECKED)
	public BalanceList<Tbalance> getBalanceByAccountantCodeSAL(Integer pCompany, String pAccount, String pAccountantCode, Date pDate, Integer pSubaccount, Integer pSsubaccount, String category, String cbalanceGroup)
			throws Exception {
		
		// The first query only locks the detailed rows with LockMode.READ; the aggregate query
		// below returns their sums.
		UtilHB utilhb = new UtilHB(HQL_BALANCE_BY_CODE, LockMode.READ, "t");
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
		utilhb.setString("code", pAccountantCode);
		utilhb.setDate(DATETO, pDate);
		utilhb.setInteger(SUBACCOUNT, pSubaccount);
		utilhb.setInteger(SSUBACCOUNT, pSsubaccount);

		// Runs the query with a read lock on the matching rows; the result itself is not used
		utilhb.getScroll().close();
		
		
		UtilHB utilhbGrouping= new UtilHB(HQL_BALANCE_BY_CODE_GROUPING);		
		utilhbGrouping.setString(ACCOUNT, pAccount);
		utilhbGrouping.setInteger(COMPANY, pCompany);
		utilhbGrouping.setString(PARTITION, FormatDates.formatFPartition(pDate));
		utilhbGrouping.setString("code", pAccountantCode);
		utilhbGrouping.setDate(DATETO, pDate);
		utilhbGrouping.setInteger(SUBACCOUNT, pSubaccount);
		utilhbGrouping.setInteger(SSUBACCOUNT, pSsubaccount);
		utilhbGrouping.setString("category", category);
		utilhbGrouping.setString("balanceGroup", cbalanceGroup);
		
		// Each result row is one group, holding both balance columns summed over the detailed rows
		// that match the filters.
		ScrollableResults scroll = utilhbGrouping.getScroll();

		List<Tbalance> tbalanceList = new ArrayList<Tbalance>();
		
		try {
		while (scroll.next()) {
			Object[] row = scroll.get();
			
			String account = (String) row[0];
			Date fhasta = (Date) row[1];
			String partition = (String) row[2];
			Integer subaccount = (Integer) row[3];
			Integer ssubaccount = (Integer) row[4];
			String balanceGroup = (String) row[5];
			Integer branch = (Integer) row[6];
			Integer office = (Integer) row[7];
			String currency = (String) row[8];
			Integer company = (Integer) row[9];
			String codigocontable = (String) row[10];
			Date fdesde = (Date) row[11];
			String csubsistema = (String) row[12];
			Date fcontablehasta = (Date) row[13];
			Date fcontabledesde = (Date) row[14];
			String cierrediacontable = (String) row[15];
			String provisiona = (String) row[16];
			String ctiposaldocategoria = (String) row[17];
			BigDecimal ajusteinteresoficial = (BigDecimal) row[18];
			BigDecimal montodescargaprovision = (BigDecimal) row[19];
			BigDecimal provisiondiaoficial = (BigDecimal) row[20];
			String 	officialCurrency = (String) row[21];
			BigDecimal saldomonedacuenta = (BigDecimal) row[22];
			BigDecimal saldomonedaoficial = (BigDecimal) row[23];
			
			// The category comes from the parameter, not from the row, because categoria is fixed
			// by the filter and is not in the select list.
			final TbalanceKey key = new TbalanceKey(account, fhasta, partition, category, subaccount, ssubaccount, balanceGroup, branch, office, currency, company);
			// Only the selected columns are copied onto the rebuilt rows; other Tbalance fields
			// such as provisiondia and tasadia are never set here.
			final Tbalance balance = new Tbalance(key, fdesde, csubsistema, codigocontable, fcontablehasta, fcontabledesde, cierrediacontable, provisiona);
			
			balance.setSaldomonedacuenta(saldomonedacuenta );
			balance.setCtiposaldocategoria(ctiposaldocategoria );
			balance.setAjusteinteresoficial(ajusteinteresoficial );
		    balance.setSaldomonedaoficial(saldomonedaoficial );
		    balance.setMontodescargaprovision(montodescargaprovision );
		    balance.setProvisiondiaoficial(provisiondiaoficial );
		    balance.setCmoneda_oficial(officialCurrency );
			
			tbalanceList.add(balance);
			
	    }
		} finally {
			// The scroll is closed even if a cast or constructor fails partway through.
			scroll.close();
		}

		return new BalanceList<Tbalance>(tbalanceList);

	}
	
	public Tbalance getExpiredTbalance( Integer pCompany
								,String pAccount
								,Date pProcessDate
								,String pCategory
								,String pBalanceGroup
								,Integer pSubaccount
								,Integer pSsubAccount )throws Exception {
		
		// Expects at most one matching row, returned through getObject with a READ lock.
		UtilHB utilhb = new UtilHB(HQL_BALANCE_EXPIRED_BALANCE, LockMode.READ, "t");
		
		
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setString("pcategory",pCategory);
		utilhb.setString("pbalancegroup", pBalanceGroup);
		utilhb.setDate("processdate", pProcessDate);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pProcessDate));
		utilhb.setInteger("subcuenta", pSubaccount);
		utilhb.setInteger("sSubcuenta", pSsubAccount);

		return (Tbalance) utilhb.getObject();
	}
	
	/**
	 * 
	 * @param pCompany
	 * @param pAccount
	 * @param pDate
	 * @return
	 */
	public BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(Integer pCompany, String pAccount, Date pDate)
			throws Exception {

		// Loads value-date rows with a READ lock; same ERROR_CODE null return as the other
		// loaders.
		return getValueDateBalance(HQL_VALUEDATE_BALANCE, pCompany,
				pAccount, pDate);
	}
	
	/**
	 * Binds no partition and takes no lock; it uses the same null-on-ERROR_CODE handling.
	 */
	public BalanceList<Tbalance> getPastTbalance(String pAccount
			,Integer pCompany
			,Date pProcessDate) throws Exception{
		
		BalanceList<Tbalance> balanceList = null;

		UtilHB utilhb = new UtilHB(HQL_PAST_BALANCE);
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setInteger("company", pCompany);
		utilhb.setDate(DATETO, pProcessDate);

		try {
			List<Tbalance> tbalance = utilhb.getList();
			balanceList = new BalanceList<Tbalance>(tbalance);

		} catch (TorravioException e) {
			if (e.getCode().compareTo(ERROR_CODE) == 0) {
				return balanceList;
			}
			throw e;
		}

		return balanceList;
		
	}
	

	/**
	 * 
	 * @param pHql
	 * @param pCompany
	 * @param pAccount
	 * @param pDate
	 * @return
	 */
	private BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(String pHql, Integer pCompany, String pAccount,
			Date pDate) throws Exception {

		// Binds the partition derived from pDate together with the value end date bound.
		BalanceListValueDate<Tvaluedatebalance> balanceList = null;

		UtilHB utilhb = new UtilHB(pHql, LockMode.READ, "t");
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setInteger(COMPANY, pCompany);
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDate));
		utilhb.setDate(DATETO, pDate);

		try {
			List<Tvaluedatebalance> tbalance = utilhb.getList();
			balanceList = new BalanceListValueDate<Tvaluedatebalance>(tbalance);

		} catch (TorravioException e) {
			if (e.getCode().compareTo(ERROR_CODE) == 0) {
				return balanceList;
			}
			throw e;
		}

		return balanceList;

	}

	public BalanceList<Tbalance> getBalanceAccounting(Integer pCompany, String pAccount, Date pDatefrom,
			Date pDateto, String grupoBalance, String pcategoria) throws Exception {

		// The lock covers rows in force on pDatefrom, while the query covers accounting end dates
		// from pDatefrom to pDateto.
		lockRegisters(pCompany, pAccount, pDatefrom);

		BalanceList<Tbalance> balanceList = null;
		UtilHB utilhb = new UtilHB(HQL_BALANCE_ACCOUNTING);
		utilhb.setString(ACCOUNT, pAccount);
		utilhb.setDate(DATETO, pDateto);
		utilhb.setDate(DATEFROM, pDatefrom);
		utilhb.setInteger(COMPANY, pCompany);
		// The partition bound comes from the start of the range, so rows in earlier partitions are
		// excluded.
		utilhb.setString(PARTITION, FormatDates.formatFPartition(pDatefrom));
		utilhb.setString("pcgrupobalance", grupoBalance);
		utilhb.setString("pcategoria", pcategoria);

		try {
			List<Tbalance> tbalance = utilhb.getList();
			balanceList = new BalanceList<Tbalance>(tbalance);

		} catch (TorravioException e) {
			// ERROR_CODE yields null; any other exception code propagates to the caller.
			if (e.getCode().compareTo(ERROR_CODE) == 0) {
				return balanceList;
			}
			throw e;
		}

		return balanceList;

	}

}
