package com.torravio.balance.helper;

import com.torravio.common.BeanManager;
import com.torravio.common.exception.TorravioException;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Se extiende una lista ( bolsa ) y se agregan metodos a esa bolsa sin marcarla.
 * Esta bolsa puede tener rotos.
 */
public class BalanceListValueDate<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public BalanceListValueDate(final int initialCapacity) {
        super(initialCapacity);
    }

    /** Constructor public. */
    public BalanceListValueDate() {
        super();
    }

    public BalanceListValueDate(final Collection<? extends E> pList) {
        super(pList);
    }

    /**
     * Obtiene los balances por categoria.
     *
     * @param pCategory Categoria del balance
     * @param pBalancegroup 
     * @param pSubAccount Subcuenta del balance
     * @return Balances segun los parametros dados o null si la lista esta vacia
     * @throws Exception Si falla la lectura de atributos del balance
     */
    public List<Tvaluedatebalance> getBalances(final String pCategory, final String pBalancegroup, final Integer pSubAccount) throws Exception {
        // An empty list returns null, not an empty list, so callers must check for null before
        // iterating.
        if (size() < 1)
            return null;
          List<Tvaluedatebalance> tvaluedatebalances = null;
          for (E obj : this) {
                // The result list is created on the first element, so a non-empty list with no
                // match returns an empty list rather than null.
                if ( tvaluedatebalances == null )
                    tvaluedatebalances = new ArrayList<Tvaluedatebalance>();
            // Matching is by category, subaccount and balance group. Entries whose principal is null
            // or "0" are skipped.
            if (this.verifyByCategorySubaccount(obj, pCategory, pSubAccount, pBalancegroup)) {
                // This cast assumes every element is a Tvaluedatebalance; any other element type
                // throws ClassCastException.
                tvaluedatebalances.add((Tvaluedatebalance) obj);
            }
          }

          return tvaluedatebalances;
    }

    /**
     * Obtiene el balance principal por categoria vigente a la fecha dada.
     *
     * @param pCategory Categoria del balance
     * @param pSubAccount Subcuenta del balance
     * @param pDate Fecha que debe estar contenida en el rango del balance
     * @return Balance segun los parametros dados o null si no encuentra nada
     * @throws Exception Levanta una exception si hay mas de un balance principal
     */
    public E getBalanceByCategory(final String pCategory, final Integer pSubAccount,final Date pDate) throws Exception {
        if (size() < 1)
            return null;
        boolean isprincipal=false;
        E tvaluedatebalance = null;
        for (E obj : this) {
            if (this.verifyByCategorySubaccount(obj, pCategory, pSubAccount)) {
            	//validar que sea principal y que las fechas esten contenidas
            	Object principal= BeanManager.getBeanAttributeComparable(obj, "principal");
            	// Only "1" is accepted here. The helper check only rejects null and "0", so other
            	// values pass it and are filtered out at this point.
            	if (principal!=null && principal.equals("1")){
            		Tvaluedatebalance balance=( Tvaluedatebalance)obj;
            		 // The validity range is inclusive at both ends: fvalordesde <= pDate <=
            		 // pk.fvalorhasta. pDate must not be null.
            		 if (pDate.compareTo(balance.getFvalordesde()) >= 0 && pDate.compareTo(balance.getPk().getFvalorhasta()) <= 0) {
                         // The whole list is scanned, so a second principal row covering the same
                         // date raises FIN027 instead of one being picked silently.
                         if (isprincipal) {
                             throw new TorravioException("FIN027",
                                 "CATEGORIA {0} TIENE DEFINIDO MAS DE UN GRUPO DE BALANCE COMO PRINCIPAL",
                                 new Object[] { pCategory });
                         }
                         isprincipal = true;
                         tvaluedatebalance = obj;

                         }
            	}
              
            }
        }

        return tvaluedatebalance;
    }
    
    /**
     * Obtiene el balance por categoria.
     *
     * @param pCategory Categoria del balance
     * @param pBalancegroup 
     * @param pSubAccount Subcuenta del balance
     * @return Balance segun los parametros dados o null si no encuentra nada
     * @throws Exception Si falla la lectura de atributos del balance
     */
    public E getBalanceByCategory(final String pCategory, final String pBalancegroup, final Integer pSubAccount) throws Exception {
        if (size() < 1)
            return null;
          for (E obj : this) {
            // This returns the first match in list order, with the balance group also part of the
            // match and no date check.
            if (this.verifyByCategorySubaccount(obj, pCategory, pSubAccount, pBalancegroup)) {
                //solo deberia encontrar uno
                 return obj;
            }
          }

          return null;
    }

    /**
     * This works like the date overload above, but the match also requires the balance group.
     */
    public E getBalanceByCategory(final Date pDate,final String pCategory, final String pBalancegroup, final Integer pSubAccount) throws Exception {
        if (size() < 1)
            return null;
        boolean isprincipal=false;
        E tvaluedatebalance = null;
          for (E obj : this) {
            if (this.verifyByCategorySubaccount(obj, pCategory, pSubAccount, pBalancegroup)) {
            	//validar que sea principal y que las fechas esten contenidas
            	Object principal= BeanManager.getBeanAttributeComparable(obj, "principal");
            	if (principal!=null && principal.equals("1")){
            		Tvaluedatebalance balance=( Tvaluedatebalance)obj;
 	               if (pDate.compareTo(balance.getFvalordesde()) >= 0 && pDate.compareTo(balance.getPk().getFvalorhasta()) <= 0) {
	                    if (isprincipal) {
	                        throw new TorravioException("FIN027",
	                            "CATEGORIA {0} TIENE DEFINIDO MAS DE UN GRUPO DE BALANCE COMO PRINCIPAL",
	                            new Object[] { pCategory });
	                    }
	                    isprincipal = true;
	                    tvaluedatebalance = obj;
	
	                    }
            	}
              
            }
          }

          return tvaluedatebalance;
    }


    /**
     * An entry passes when principal is neither null nor "0" and both category and subaccount
     * compare equal.
     */
    private boolean verifyByCategorySubaccount(final E pBalance, final String pCategory, final Integer pSubAccount)
    	throws Exception {
    	
    	 Object principal= BeanManager.getBeanAttributeComparable(pBalance, "principal");
     	if (principal==null || principal.equals("0"))
     		return false;
    	
        if (BeanManager.getBeanAttributeComparable(pBalance, "pk.categoria").compareTo(pCategory) != 0)
            return false;

        if (BeanManager.getBeanAttributeComparable(pBalance, "pk.subcuenta").compareTo(pSubAccount) != 0)
            return false;

         return true;
    }

    /**
     * This is the same check as above, plus an equal balance group (pk.cgrupobalance).
     */
    private boolean verifyByCategorySubaccount(final E pBalance, final String pCategory, final Integer pSubAccount,
    		final String cGrupoBalance)
            throws Exception {
        	
    		 Object principal= BeanManager.getBeanAttributeComparable(pBalance, "principal");
          	if (principal==null || principal.equals("0"))
          		return false;
          	
            if (BeanManager.getBeanAttributeComparable(pBalance, "pk.categoria").compareTo(pCategory) != 0)
                return false;
    
            if (BeanManager.getBeanAttributeComparable(pBalance, "pk.subcuenta").compareTo(pSubAccount) != 0)
                return false;
    
            if (BeanManager.getBeanAttributeComparable(pBalance, "pk.cgrupobalance").compareTo(cGrupoBalance) != 0)
              return false;
    
             return true;
        }
    

     /**
      * This merges by primary key. A matching element has its value fields overwritten in place
      * and is returned. Otherwise the argument itself is appended and returned.
      */
     public E updateTvaluedateBalance(final Tvaluedatebalance pTvaluedatebalance) throws Exception{
    	 
    	 boolean exists=false;
    	 E tvaluedatebalance = null;
       
       for (E obj : this) {
    	   tvaluedatebalance=obj;
    	   //validar que sea el balance con la misma clave
    	   if (BeanManager.compareObject(pTvaluedatebalance.getPk(), ((Tvaluedatebalance)tvaluedatebalance).getPk()))
    	   {
    		   ((Tvaluedatebalance)tvaluedatebalance).setFvalordesde(pTvaluedatebalance.getFvalordesde());
    		   ((Tvaluedatebalance)tvaluedatebalance).setFvencimiento(pTvaluedatebalance.getFvencimiento());
    		   ((Tvaluedatebalance)tvaluedatebalance).setMontoparaprovision(pTvaluedatebalance.getMontoparaprovision());
    		   ((Tvaluedatebalance)tvaluedatebalance).setPrincipal(pTvaluedatebalance.getPrincipal());
    		   ((Tvaluedatebalance)tvaluedatebalance).setProvisiondia(pTvaluedatebalance.getProvisiondia());
    		   ((Tvaluedatebalance)tvaluedatebalance).setSaldomonedacuenta(pTvaluedatebalance.getSaldomonedacuenta());
    		   ((Tvaluedatebalance)tvaluedatebalance).setTasaaplicada(pTvaluedatebalance.getTasaaplicada());
    		   exists=true;
    		   // Only the first element with an equal pk is updated; later duplicates stay
    		   // untouched.
    		   break;
    	   }
       	
       	}
       if (!exists){
    	   // Reassigned here because the loop left the last visited element in this variable.
    	   tvaluedatebalance=(E)pTvaluedatebalance;
    	   this.add(tvaluedatebalance);
       }
           return tvaluedatebalance;
    
     }
    
}
