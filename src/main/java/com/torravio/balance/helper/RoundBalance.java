/*
 * Rounds the account-currency balance of an ACC-type balance to two decimals and carries that
 * rounding difference into a paired balance. process computes the difference and asks a
 * reflectively loaded ProvisionItemDefinition for an item definition. That definition's category
 * and balance group, together with the original's subaccount, branch, office and currency keys,
 * locate the paired balance in the list. setBalanceParameters then may expire the paired balance,
 * adds the difference to it, and rounds or zeroes daily provisions on both balances according to
 * the movement's item request flags.
 */
package com.torravio.balance.helper;

import com.torravio.balance.Movement;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;

/**
 * Redondeo de balance.
 */
public class RoundBalance {
    
    /**
     * Nombre de la clase.
     */
    private static final String CLASSNAME = "com.torravio.fin.common.provision.CoupleTitemDefinition";
    /**
     * Procesador de redondeo.
     * @param lTbalance Lista con los Tbalance por cada categoria.
     * @param pTbalance Balance que se redondeara.
     * @param pMovement
     * @param pAddDayProvision 
     * @return Balance acoplado
     * @throws Exception Si hay cualquier error
     */
    public Tbalance process(final BalanceList<Tbalance>lTbalance , final Tbalance pTbalance, final Movement pMovement, final boolean pAddDayProvision) throws Exception {
        // Only balances of type ACC are rounded and paired; any other type yields null with no
        // changes.
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0)
            return null;

        // The difference is the HALF_UP two-decimal value minus the raw value, for example 10.126
        // gives 10.13 - 10.126 = 0.004.
        BigDecimal difference=pTbalance.getSaldomonedacuenta().divide(Constant.BD_ONE,2,BigDecimal.ROUND_HALF_UP);
  			difference=difference.subtract((pTbalance.getSaldomonedacuenta()));
            // The interest adjustment is rounded here, before any early return, so it stays
            // rounded even when the method returns null.
            roundAdjustment(pTbalance);
          // Null is returned only when no rounding is needed, the category is expiring and daily
          // provision is not being zeroed; other flag combinations continue to the pairing step.
          if(difference.abs().compareTo(Constant.BD_ZERO)==0 && (pMovement.getItemRequest().isExpirecategory() && !pMovement.getItemRequest().isUpdateDailyProvisionToZero())){
        	  return null;
          }
           
                       
            // With the 0.004 example the balance becomes 10.13.
            pTbalance.setSaldomonedacuenta(pTbalance.getSaldomonedacuenta().add(difference));

            // The class named by CLASSNAME must implement ProvisionItemDefinition and have a
            // public no-argument constructor, or this line throws.
            ProvisionItemDefinition command =(ProvisionItemDefinition)Class.forName(CLASSNAME).newInstance();
            Titemdefinition titemdefinition = command.execute(pTbalance);
            if(titemdefinition == null)
            	return null;  
            
            
          // A null result at the following check leaves the original balance already rounded,
          // while no paired balance receives the difference.
          Tbalance coupleTbalance = lTbalance.getBalanceByCategory(titemdefinition.getCategoria() , 
	    			titemdefinition.getCgrupobalance(),
		    		pTbalance.getPk().getSubcuenta(),
		    		pTbalance.getPk().getSsubcuenta(),
		    		pTbalance.getPk().getCsucursal(),
		    		pTbalance.getPk().getCoficina(),
		    		pTbalance.getPk().getCmoneda_cuenta());
          
            if(coupleTbalance == null)
            	return null;

            setBalanceParameters(coupleTbalance,pMovement,pTbalance,difference,pAddDayProvision);
            
			return coupleTbalance;
        }

	private void setBalanceParameters(Tbalance coupleTbalance, Movement pMovement, Tbalance pTbalance, BigDecimal difference, boolean pAddDayProvision) throws Exception {

		// The paired balance is expired only if it started before the process date.
		if((pMovement.getItemRequest().isExpirecategory() || pMovement.getItemRequest().isUpdateDailyProvisionToZero()) && (coupleTbalance.getFdesde().compareTo(pMovement.getFproceso()) < 0)){
			BalanceHelper.expireBalance(coupleTbalance, pAddDayProvision, pMovement);
		}
		
		// The paired balance receives the same signed difference that was added to the original.
		coupleTbalance.setSaldomonedacuenta(coupleTbalance.getSaldomonedacuenta().add(difference));
        roundAdjustment(coupleTbalance);
        
		if(pMovement.getItemRequest().isUpdateDailyProvisionToZero()){
			coupleTbalance.setProvisiondia(Constant.BD_ZERO);
			coupleTbalance.setProvisiondiaoficial(Constant.BD_ZERO);
		}
		
		// Rounding copies one value into both balances: 2 decimals for the daily provision and 6
		// for the official one.
		if(!pMovement.getItemRequest().isUpdateDailyProvisionToZero() && pMovement.getItemRequest().isRoundDailyProvisionToZero()){
			BigDecimal provision=pTbalance.getProvisiondia().divide(Constant.BD_ONE,2,BigDecimal.ROUND_HALF_UP);
            pTbalance.setProvisiondia(provision);
			coupleTbalance.setProvisiondia(provision);
			
			provision=pTbalance.getProvisiondiaoficial().divide(Constant.BD_ONE,6,BigDecimal.ROUND_HALF_UP);
			pTbalance.setProvisiondiaoficial(provision);
			coupleTbalance.setProvisiondiaoficial(provision);
		}
		else if(pMovement.getItemRequest().isUpdateDailyProvisionToZero()){
			pTbalance.setProvisiondia(Constant.BD_ZERO);
			pTbalance.setProvisiondiaoficial(Constant.BD_ZERO);
		}
	}

    /**
     * Redondea el ajuste de interes a dos decimales en balances de tipo ACC.
     * @param pTbalance
     * @throws Exception
     */
    private void roundAdjustment(final Tbalance pTbalance) throws Exception {
        // A null or zero interest adjustment is left unchanged.
        if ( pTbalance.getCtiposaldocategoria().compareTo( "ACC" ) == 0
             && pTbalance.getAjusteinteres() != null
             && pTbalance.getAjusteinteres().compareTo( Constant.BD_ZERO ) != 0 ) {
            BigDecimal difference = pTbalance.getAjusteinteres().divide( Constant.BD_ONE , 2 , BigDecimal.ROUND_HALF_UP );
            difference = difference.subtract( pTbalance.getAjusteinteres() );
            pTbalance.setAjusteinteres( pTbalance.getAjusteinteres().add( difference ) );
        }
    }
}
