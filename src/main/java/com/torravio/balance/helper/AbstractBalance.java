/*
 * Base for balance updaters that find or create the balance rows a movement will change. init
 * stores the movement, its flags and the shared BalanceData, and decides whether value-date
 * balances apply. It then loads the account's open firm-date balances, and value-date balances
 * when needed, detaching each loaded entity from the Hibernate session. Unless validating, it next
 * finds the row for the movement's category. On a reversal it restores an expired row, and
 * otherwise it creates a zero row; the value-date row gets the same treatment. Subclasses then
 * work on tbalance and tvaluedatebalance, and can copy account attributes onto a balance with
 * setAccountData.
 */
package com.torravio.balance.helper;

import com.torravio.balance.Movement;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * 
 * Has many balance-related data and methods in order to these methods can be
 * used.
 * 
 */
public abstract class AbstractBalance {

	protected final static Logger LOG = TorravioLogger.getLogger();

	/**
	 * Set in init and read by every method below, so init must run before anything else.
	 */
	protected Movement movement;

	/** List of firm-date balances. */
	protected BalanceList<Tbalance> tbalances;

	/**
	 * The firm-date balance for the movement's category key, found or created by verifyBalance.
	 */
	protected Tbalance tbalance;

	public Tbalance getTbalance() {
		return tbalance;
	}

	public void setTbalance(Tbalance tbalance) {
		this.tbalance = tbalance;
	}

	/** List of value-date balances. */
	protected BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances;

	/**
	 * The value-date balance for the movement's category, set only when managevaluedate is true.
	 */
	protected Tvaluedatebalance tvaluedatebalance;

	protected BalanceData balanceData;

	protected Boolean managevaluedate = false;

	protected Boolean isprovision = false;
	
	/**
	 * When true, init only loads the lists and leaves tbalance and tvaluedatebalance as they were.
	 */
	private boolean validate;

	protected void init(Movement pMovement, boolean pIsProvision,
			boolean pValidate) throws Exception {
		LOG.debug("Begin Crea una instancia");
		this.isprovision = pIsProvision;
		this.validate = pValidate;
		this.balanceData = TransactionBalance.getBalanceData();
		this.movement = pMovement;
		// Value date balances are handled for principal provisions or when the
		// category detail asks for them
		if ((this.isprovision
				&& this.movement.getTcategorydetail().getPrincipal().compareTo(
						"1") == 0)
				|| (this.movement.getTcategorydetail()
						.getActualizasaldofechavalor() != null && this.movement
						.getTcategorydetail().getActualizasaldofechavalor()
						.compareTo("1") == 0))
			this.managevaluedate = true;

		this.getBalances();
	}

	/** Get current balance movement. */
	private void getBalances() throws Exception {
		this.fillBalances();
		if (!this.validate) {
			// Revisa si el movimiento afectará el saldo actual.
			this.verifyBalance();
			// Revisa si el movimiento afectará el saldo en fecha valor.
			this.verifyValueDateCurrentBalance();
		}
		
	}

	/** Get the current balance of the account and its value date component */
	private void fillBalances() throws Exception {
		this.getAccountBalances();
		this.getValueDateBalances();
	}

	/** Get the current balance of the account */
	private void getAccountBalances() throws Exception {
		AbstractBalance.LOG.warn("Obtiene saldos en moneda de la cuenta");
		// Passing the default expiry date fetches the balances that are still open.
		this.tbalances = this.balanceData.getAccountBalance(
				this.movement.getCpersona_compania(),
				this.movement.getCcuenta(),
				FormatDates.getDefaultExpiryDate());
		if (this.tbalances != null) {
			for (Tbalance obj : this.tbalances) {
				// Eviction detaches each balance, so the session does not flush changes made to
				// these objects on its own.
				Helper.getSession().evict(obj);
			}
		}

	}

	/** Get the current balance of the account's value date */
	private void getValueDateBalances() throws Exception {
		if (this.managevaluedate) {
			AbstractBalance.LOG
					.debug("Obtiene saldos en fecha valor");
			// Value-date balances are looked up at the movement's value date, not its process
			// date.
			this.tvaluedatebalances = this.balanceData.getValueDateBalance(this.movement
					.getCpersona_compania(), this.movement.getCcuenta(),
					this.movement.getFvalor());
			if (this.tvaluedatebalances != null) {
				for (Tvaluedatebalance obj : this.tvaluedatebalances) {
					Helper.getSession().evict(obj);

				}
			}
		}
	}

	/**
	 * Verifica la existencia del tbalance requerido, en caso contrario, lo
	 * crea.
	 */
	private void verifyBalance() throws Exception {
		// The lookup matches seven key parts: category, group, subaccount, sub-subaccount, branch,
		// office and account currency.
		if (this.tbalances != null) {
			this.tbalance = this.tbalances.getBalanceByCategory(
					this.movement.getCategoria(), this.movement
							.getCgrupobalance(), this.movement.getSubcuenta(),
					this.movement.getSsubcuenta(), this.movement
							.getCsucursal_cuenta(), this.movement
							.getCoficina_cuenta(), this.movement
							.getCmoneda_cuenta());
		}
		if (this.tbalance == null)

		{
			// A missing row is first restored from an expired one, and a new row is built only if
			// that also yields nothing.
			this.verifyExpiredTbalance();
			if (this.tbalance == null)

				this.createBalance();
		}

	}

	/**
	 * On a reverse, restores the expired balance of the category as the
	 * current balance.
	 */
	public void verifyExpiredTbalance() throws Exception {
		// For anything other than a reversal, this method changes nothing.
		if (this.movement.isReverse()) {
			BalanceHelper bh = new BalanceHelper();
			Tbalance tbal = bh.getExpiredTbalance(this.movement
					.getCpersona_compania(), this.movement.getCcuenta(),
					this.movement.getFproceso(), this.movement.getCategoria(),
					this.movement.getCgrupobalance(), this.movement
							.getSubcuenta(), this.movement.getSsubcuenta());
			if (tbal != null) {

				// The clone reopens the expired row: both end dates become the default expiry, and
				// the start date is copied from the expired row.
				this.tbalance = (Tbalance) tbal.cloneMe();
				this.tbalance.getPk().setFhasta(
						ApplicationDates.DEFAULT_EXPIRY_DATE);
				this.tbalance.setFcontablehasta(ApplicationDates.DEFAULT_EXPIRY_DATE);
				this.tbalance.setFinicio(tbal.getFinicio());
				

				// Only clones of type SAL are registered in BalanceData; every clone is still
				// appended to tbalances.
				if (this.tbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {
					this.balanceData.addBalance(this.tbalance,this.tbalance
							.getPk()
							.getCpersona_compania(), this.tbalance.getPk().getCcuenta());
				}
				// The expired row is deleted so that the reopened clone takes its place.
				Helper.getSession().delete(tbal);
				this.tbalances.add(this.tbalance);

			}
		}
	}

	/**
	 * Crea el registro tbalance para el saldo vigente de la categoría a afectar
	 * en el movimiento.
	 */
	private void createBalance() throws Exception {
		// The new row stays open until the default expiry date.
		TbalanceKey tbalancekey = new TbalanceKey(this.movement.getCcuenta(),
				ApplicationDates.DEFAULT_EXPIRY_DATE, "",
				this.movement.getCategoria(), this.movement.getSubcuenta(),
				this.movement.getSsubcuenta(),
				this.movement.getCgrupobalance(), this.movement
						.getCsucursal_cuenta(), this.movement
						.getCoficina_cuenta(), this.movement
						.getCmoneda_cuenta(), this.movement
						.getCpersona_compania());
		this.tbalance = new Tbalance();
		this.tbalance.setPk(tbalancekey);
		this.tbalance.setCmoneda_oficial(this.movement.getCmoneda_oficial());
		// The firm start date comes from the process date, and the accounting start date from the
		// accounting date.
		this.tbalance.setFdesde(this.movement.getFproceso());
		this.tbalance.setFcontabledesde(this.movement.getFcontable());
		this.tbalance.setFcontablehasta(ApplicationDates.DEFAULT_EXPIRY_DATE);
		this.tbalance.setSaldomonedacuenta(Constant.BD_ZERO);
		this.tbalance.setSaldomonedaoficial(Constant.BD_ZERO);
		this.tbalance.setMontodescargaprovision(Constant.BD_ZERO);
		this.tbalance.setMontodescargaprovisionoficial(Constant.BD_ZERO);
		this.tbalance.setTasadia(this.movement.getDailyRate());
		this.tbalance.setDisminuyesaldo(this.movement.getTcategorydetail()
				.getDisminuyesaldo());
		this.tbalance.setCmonedadenominacion(this.movement
				.getCmonedadenominacion());
		// A category that decreases the balance starts from the item's positive balanceinterest
		// instead of zero. A zero, negative or null value, or no item request, leaves it at zero,
		// and the official currency balance stays zero in every case.
		if (this.tbalance.getDisminuyesaldo() != null
				&& this.tbalance.getDisminuyesaldo().compareTo("1") == 0
				&& movement.getItemRequest() != null
				&& movement.getItemRequest().getBalanceinterest() != null
				&& movement.getItemRequest().getBalanceinterest().compareTo(
						BigDecimal.ZERO) > 0)

			this.tbalance.setSaldomonedacuenta(this.movement.getItemRequest()
					.getBalanceinterest());
		this.setAddicionalData(this.tbalance);
		// BalanceData is updated first, and then tbalances is reloaded from it, with each row
		// detached again.
		this.balanceData.addBalance(this.tbalance, this.movement
				.getCpersona_compania(), this.movement.getCcuenta());
		this.getAccountBalances();
	}

	private void setAddicionalData(Tbalance pBalance) throws Exception {
		pBalance.setCodigocontable(this.movement.getCodigocontable());
		pBalance.setCpersona_cliente(this.movement.getCpersona_cliente());
		pBalance.setCsubsistema(this.movement.getCsubsistema());
		pBalance.setCestatuscuenta(this.movement.getCestatuscuenta());
		pBalance.setFvencimiento(this.movement.getFvencimiento());
		pBalance.setFinicio(this.movement.getBeginningdate());
		pBalance.setCodigoplazo(this.movement.getCodigoplazo());
		pBalance.setCtiposaldocategoria(this.movement.getCtiposaldocategoria());
		pBalance.setProvisiona(this.movement.getProvisiona());
		pBalance.setPrincipal(this.movement.getTcategorydetail().getPrincipal());
		pBalance.setCierrediacontable("1");
		pBalance.setCagrupacioncontable(this.movement.getTaccount()
				.getCagrupacioncontable());
		pBalance.setCestadooperacion(this.movement.getCestadooperacion());
	}

	/**
	 * Verifica el saldo en fecha valor afectado por el movimiento. Si no
	 * existe, crea el nuevo registro.
	 */
	private void verifyValueDateCurrentBalance() throws Exception {
		// The value-date lookup matches only category, group and subaccount. Unlike the firm-date
		// path, there is no expired-row restoration on reversal.
		if (this.managevaluedate) {
			if (this.tvaluedatebalances != null) {
				this.tvaluedatebalance = this.tvaluedatebalances
						.getBalanceByCategory(this.movement.getCategoria(),
								this.movement.getCgrupobalance(),
								this.movement.getSubcuenta());
			}
			if (this.tvaluedatebalance == null)
				this.createValueDateBalance();
		}

	}

	protected void createValueDateBalance() throws Exception {
		TvaluedatebalanceKey tbalancekey = new TvaluedatebalanceKey(this.movement
				.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE, "",
				this.movement.getCategoria(), this.movement.getSubcuenta(),
				this.movement.getSsubcuenta(), this.movement
						.getCpersona_compania(), this.movement
						.getCgrupobalance());
		// A new value-date row starts at zero and runs from the movement's value date to the
		// default expiry.
		this.tvaluedatebalance = new Tvaluedatebalance(
				tbalancekey, this.movement.getCmoneda_cuenta());
		this.tvaluedatebalance.setSaldomonedacuenta(Constant.BD_ZERO);
		this.tvaluedatebalance.setFvalordesde(this.movement.getFvalor());
		this.tvaluedatebalance
				.setPrincipal(this.movement.getTcategorydetail().getPrincipal()); 
		this.balanceData.addValueDateBalance(this.tvaluedatebalance,
				this.movement.getCpersona_compania(), this.movement
						.getCcuenta());
		// Reloads tvaluedatebalances from BalanceData after the new row has been added there.
		this.getValueDateBalances();
	}

	/**
	 * Not called in this class. It fills the account attributes of a balance and leaves a field
	 * untouched wherever its movement value is null.
	 */
	protected void setAccountData(Tbalance pBalance) throws Exception {
		pBalance.setCgrupoproducto(this.movement.getCgrupoproducto());
		pBalance.setCproducto(this.movement.getCproducto());
		pBalance.setCtipobanca(this.movement.getTaccount().getCtipobanca());
		pBalance.setCcalificacionriesgo(this.movement.getTaccount()
				.getCcalificacionriesgo());
		pBalance.setCclasificacioncontable(this.movement.getTaccount()
				.getCclasificacioncontable());
		pBalance.setCestatuscuenta(this.movement.getCestatuscuenta());
		pBalance.setCodigocontable(this.movement.getCodigocontable());
		pBalance.setCodigoplazo(this.movement.getCodigoplazo());
		pBalance.setCpersona_cliente(this.movement.getCpersona_cliente());
		pBalance.setCusuario(this.movement.getCusuario());
		pBalance.setCestadooperacion(this.movement.getCestadooperacion());
		pBalance.setDisminuyesaldo(this.movement.getTcategorydetail()
				.getDisminuyesaldo());

		if (this.movement.getBeginauthorizedoverdrawdate() != null)
			pBalance.setFinicio(this.movement.getBeginauthorizedoverdrawdate());
		// Both dates are checked in turn, so when both are present the beginning date overwrites
		// the overdraw date.
		if (this.movement.getBeginningdate() != null)
			pBalance.setFinicio(this.movement.getBeginningdate());
		if (this.movement.getCoupleaccountingcode() != null)
			pBalance.setCodigocontable_contraparte(this.movement
					.getCoupleaccountingcode());
		// The daily provision is copied only when an item request exists and carries a transfer
		// amount.
		if (this.movement.getItemRequest() != null
				&& this.movement.getItemRequest().getTransferDailyProvision() != null)
			pBalance.setProvisiondia(this.movement.getItemRequest()
					.getTransferDailyProvision());
		if (this.movement.getFvencimiento() != null)
			pBalance.setFvencimiento(this.movement.getFvencimiento());
	}

}
