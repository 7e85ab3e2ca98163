package com.torravio.balance.helper;

/**
 * Permite almacenar el balance comprometido por un thread.
 */
public class TransactionBalance {

    /**
     * Atributo ThreadLocal que almacena el balance comprometido para un ThreadLocal.
     */
    private static final ThreadLocal< BalanceData > BALANCE_DATA = new ThreadLocal< BalanceData >();

    /**
     * Retorna el <code>BalanceData</code> almacenado en la Transacción.
     *
     * @return <code>BalanceData</code>.
     */
    public static BalanceData getBalanceData() {
        // This returns null until setBalanceData runs on the current thread. Each thread sees only
        // its own value.
        return BALANCE_DATA.get();
    }

    /**
     * Almacena el <code>BalanceData</code> para la Transacción.
     *
     * @param pBalanceData <code>BalanceData</code>.
     */
    public static void setBalanceData( final BalanceData pBalanceData ) {
        // The value stays bound to this thread until it is replaced. A pooled thread keeps it
        // across tasks.
        BALANCE_DATA.set( pBalanceData );
    }
}
