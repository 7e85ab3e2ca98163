/*
 * Holds balance rows (Tbalance) as a list and adds lookups over them; every element is cast to
 * Tbalance, so every element must be one. Key fields are read by property path through
 * BeanManager.getBeanAttributeComparable or straight from the row's pk. Single-row finders return
 * one matching row, and the value getters read an amount from that row. Filter methods copy
 * matching rows, in list order, into a new BalanceList<Tbalance>. Most methods return null for an
 * empty list but an empty list when rows exist and none match. Several finders allow at most one
 * matching row with principal "1" and throw TorravioException FIN027 on a second.
 */
package com.torravio.balance.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceList<E> extends ArrayList<E> {
    /**
     * Property path of the subaccount key field, read through BeanManager by the subaccount
     * filters and the verify helpers.
     */
    private static final String PK_SUBCUENTA = "pk.subcuenta";

    private static final long serialVersionUID = 1L;

    public BalanceList(int initialCapacity) {
        super(initialCapacity);
    }

    public BalanceList() {
        super();
    }

    public BalanceList(Collection<? extends E> pList) {
        super(pList);
    }

    /**
     * Reads the account-currency balance of the principal row found by the four-key finder. It
     * returns null when the list is empty or when no matching row has principal "1". It propagates
     * FIN027 when two matching rows are principal.
     */
    public BigDecimal getAccountValue(String pCategory, Integer pSubAccount,
            Integer pSsubAccount, String pCurrency) throws Exception {
        E taccountbalance = getBalanceByCategory(pCategory, pSubAccount,
            pSsubAccount, pCurrency);

        if (taccountbalance == null) {
            return null;
        }
        return ((Tbalance) taccountbalance).getSaldomonedacuenta();
    }

    /**
     * Same as the four-key getter, but the row must also match branch and office, so fewer rows
     * take part in the duplicate-principal check.
     */
    public BigDecimal getAccountValue(String pCategory, Integer pSubAccount,
            Integer pSsubAccount, Integer pBranch, Integer pOffice,
            String pCurrency) throws Exception {
        E taccountbalance = getBalanceByCategory(pCategory, pSubAccount,
            pSsubAccount, pBranch, pOffice, pCurrency);

        if (taccountbalance == null) {
            return null;
        }
        return ((Tbalance) taccountbalance).getSaldomonedacuenta();
    }

    /**
     * Uses the balance-group finder, which returns the first row matching all seven keys without
     * looking at principal.
     */
    public BigDecimal getAccountValue(String pCategory, String cGrupoBalance,
            Integer pSubAccount, Integer pSsubAccount, Integer pBranch,
            Integer pOffice, String pCurrency) throws Exception {
        E taccountbalance = getBalanceByCategory(pCategory, cGrupoBalance,
            pSubAccount, pSsubAccount, pBranch, pOffice, pCurrency);

        if (taccountbalance == null) {
            return null;
        }
        return ((Tbalance) taccountbalance).getSaldomonedacuenta();
    }

    /**
     * Returns the account-currency balance plus the interest adjustment, with a null adjustment
     * counted as zero. For example, a balance of 100.00 with a null adjustment gives 100.00, and
     * with an adjustment of 2.50 gives 102.50. It returns null when no principal row matches.
     */
    public BigDecimal getAccountValueWithAdjustemente(String pCategory,
            Integer pSubAccount, Integer pSsubAccount, Integer pBranch,
            Integer pOffice, String pCurrency) throws Exception {
        BigDecimal adjustement = null;
        E taccountbalance = getBalanceByCategory(pCategory, pSubAccount,
            pSsubAccount, pBranch, pOffice, pCurrency);

        if (taccountbalance == null) {
            return null;
        }
        adjustement = ((Tbalance) taccountbalance).getAjusteinteres();
        adjustement = (adjustement == null) ? BigDecimal.ZERO : adjustement;
        adjustement = adjustement.add(((Tbalance) taccountbalance)
                .getSaldomonedacuenta());
        return adjustement;
    }

    /**
     * Same lookup as the six-key getAccountValue, but reads the official-currency balance instead
     * of the account-currency one.
     */
    public BigDecimal getOfficialValue(String pCategory, Integer pSubAccount,
            Integer pSsubAccount, Integer pBranch, Integer pOffice,
            String pCurrency) throws Exception {
        E taccountbalance = getBalanceByCategory(pCategory, pSubAccount,
            pSsubAccount, pBranch, pOffice, pCurrency);

        if (taccountbalance == null) {
            return null;
        }
        return ((Tbalance) taccountbalance).getSaldomonedaoficial();
    }

    /**
     * Returns the first row in list order that matches every key, balance group included. Later
     * duplicates are never seen, and principal is not consulted.
     */
    public E getBalanceByCategory(String pCategory, String pBalancegroup,
            Integer pSubAccount, Integer pSsubAccount, Integer pBranch,
            Integer pOffice, String pCurrency) throws Exception {
        if (this.size() < 1) {
            return null;
        }
        for (E obj : this) {
            if (verifyByCategorySubaccount(obj, pCategory, pBalancegroup,
                    pSubAccount, pSsubAccount, pBranch, pOffice, pCurrency)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Scans every row rather than stopping at the first match, so that a second matching principal
     * row is caught and raises FIN027 naming the category. Matching rows whose principal is not
     * "1" are ignored, so the result is null when matches exist but none is principal.
     */
    public E getBalanceByCategory(String pCategory, Integer pSubAccount,
            Integer pSsubAccount, Integer pBranch, Integer pOffice,
            String pCurrency) throws Exception {
        if (this.size() < 1) {
            return null;
        }
        boolean isprincipal = false;
        E taccountbalance = null;
        Object principal;

        for (E obj : this) {
            if (verifyByCategorySubaccount(obj, pCategory, pSubAccount,
                    pSsubAccount, pBranch, pOffice, pCurrency)) {
                // principal is read as an Object, and equals("1") holds only when the attribute is
                // the String "1".
                principal = BeanManager.getBeanAttributeComparable(obj,
                    "principal");

                if ((principal != null) && principal.equals("1")) {
                    if (isprincipal) {
                        throw new TorravioException("FIN027",
                            "CATEGORIA {0} TIENE DEFINIDO MAS DE UN GRUPO DE BALANCE COMO PRINCIPAL",
                            new Object[] { pCategory });
                    }
                    isprincipal = true;
                    taccountbalance = obj;
                }
            }
        }
        return taccountbalance;
    }

    /**
     * Same as the six-key finder without branch and office. Principal rows for the same category,
     * subaccount, subsubaccount and currency in different branches or offices therefore count as
     * duplicates and throw FIN027.
     */
    public E getBalanceByCategory(String pCategory, Integer pSubAccount,
            Integer pSsubAccount, String pCurrency) throws Exception {
        if (this.size() < 1) {
            return null;
        }
        boolean isprincipal = false;
        E taccountbalance = null;
        Object principal;

        for (E obj : this) {
            if (verifyByCategorySubaccount(obj, pCategory, pSubAccount,
                    pSsubAccount, pCurrency)) {
                principal = BeanManager.getBeanAttributeComparable(obj,
                    "principal");

                if ((principal != null) && principal.equals("1")) {
                    if (isprincipal) {
                        throw new TorravioException("FIN027",
                            "CATEGORIA {0} TIENE DEFINIDO MAS DE UN GRUPO DE BALANCE COMO PRINCIPAL",
                            new Object[] { pCategory });
                    }
                    isprincipal = true;
                    taccountbalance = obj;
                }
            }
        }
        return taccountbalance;
    }

    /**
     * Returns every row whose category and balance group both equal the arguments, principal or
     * not.
     */
    public BalanceList<Tbalance> getBalanceByCategory(String pCategory,
            String pCbalancegroup) throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();
        Tbalance tbal;

        for (E obj : this) {
            tbal = (Tbalance) obj;
            if ((tbal.getPk().getCategoria().compareTo(pCategory) == 0)
                    && (tbal.getPk().getCgrupobalance().compareTo(
                        pCbalancegroup) == 0)) {
                balanceRows.add(tbal);
            }
        }
        return balanceRows;
    }

    /**
     * Keeps only rows of this category whose subaccount equals Constant.BD_ZERO_INTEGER and whose
     * principal is "1". A second such row throws FIN027, so the returned list holds at most one
     * row.
     */
    public BalanceList<Tbalance> getBalanceByCategory(String pCategory)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }
        Integer subaccount = Constant.BD_ZERO_INTEGER;
        boolean isprincipal = false;
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();
        Tbalance tbal;
        Object principal;

        for (E obj : this) {
            tbal = (Tbalance) obj;
            if ((tbal.getPk().getCategoria().compareTo(pCategory) == 0)
                    && subaccount.compareTo(tbal.getPk().getSubcuenta()) == 0) {
                principal = BeanManager.getBeanAttributeComparable(obj,
                    "principal");
                if ((principal != null) && principal.equals("1")) {
                    subaccount = tbal.getPk().getSubcuenta();
                    if (isprincipal) {
                        throw new TorravioException("FIN027",
                            "CATEGORIA {0} TIENE DEFINIDO MAS DE UN GRUPO DE BALANCE COMO PRINCIPAL",
                            new Object[] { pCategory });
                    }
                    isprincipal = true;
                    balanceRows.add(tbal);
                }
            }
        }
        return balanceRows;
    }

    /**
     * Returns the rows whose subaccount and subsubaccount both match, across all categories,
     * branches and currencies.
     */
    public BalanceList<Tbalance> getBalanceBySubAccount(Integer pSubAccount,
            Integer pSsubAccount) throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();

        for (E obj : this) {
            if (verifyBySubaccount(obj, pSubAccount, pSsubAccount)) {
                balanceRows.add((Tbalance) obj);
            }
        }
        return balanceRows;
    }

    /**
     * Returns principal rows whose category balance type is "ACC". The null checks come first so
     * that rows missing either field are skipped rather than failing in compareTo.
     */
    public BalanceList<Tbalance> getBalanceAccCategory() throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();
        Tbalance tbal;

        for (E obj : this) {
            tbal = (Tbalance) obj;
            if ((tbal.getCtiposaldocategoria() != null)
                    && (tbal.getCtiposaldocategoria().compareTo("ACC") == 0)
                    && (tbal.getPrincipal() != null)
                    && (tbal.getPrincipal().compareTo("1") == 0)) {
                balanceRows.add(tbal);
            }
        }
        return balanceRows;
    }

    /**
     * Subaccount-only version of the filter above, so rows with any subsubaccount are included.
     */
    public BalanceList<Tbalance> getBalanceBySubAccount(Integer pSubAccount)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();

        for (E obj : this) {
            if ((BeanManager.getBeanAttributeComparable(obj,
                PK_SUBCUENTA)).compareTo(pSubAccount) == 0) {
                balanceRows.add((Tbalance) obj);
            }
        }
        return balanceRows;
    }

    /**
     * Collects principal rows that are due on or before the reference date, plus receivable
     * principal rows on subaccount BD_ZERO_INTEGER whatever their date. A row maturing exactly on
     * the reference date is included (compareTo gives 0), while one maturing later is left to
     * getOutstandingBalance.
     */
    public BalanceList<Tbalance> getOverdueBalance(Date pReferenceDate)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();
        Tbalance tbalance;

        for (E obj : this) {
            tbalance = (Tbalance) obj;
            // The null-principal test must run before addCXC, because addCXC calls compareTo on
            // principal. When addCXC returns true it has already added the row, so continue keeps
            // the date test from adding it twice.
            if ((tbalance.getPrincipal() == null) || addCXC(balanceRows, tbalance)) {
                continue;
            }
            if ((tbalance.getFvencimiento() != null)
                    && tbalance.getFvencimiento().compareTo(pReferenceDate) <= 0) {
                if (!tbalance.getPrincipal().equals("1")) {
                    continue;
                }
                balanceRows.add(tbalance);
            }
        }
        return balanceRows;
    }

    /**
     * Looks up the subsystem category group for the row's category, balance group, subsystem and
     * company at DEFAULT_EXPIRY_TIMESTAMP, one Helper.getBean call per row. When that group is
     * "RECEIVABLE", the row is principal and its subaccount equals BD_ZERO_INTEGER, it appends the
     * row to the caller's list and returns true. It returns false when no group is found or any
     * condition fails.
     */
    private Boolean addCXC(BalanceList<Tbalance> balanceRows, Tbalance pTbalance)
            throws Exception {
        TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(
                pTbalance.getPk().getCategoria(),
                pTbalance.getPk().getCgrupobalance(),
                pTbalance.getCsubsistema(),
                pTbalance.getPk().getCpersona_compania(),
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper
                .getBean(Tsubsystemcategorygroup.class, key);
        if (tsubsystemcategorygroup == null) {
            return false;

        }
        if (tsubsystemcategorygroup.getGrupocategoria().compareTo(
            "RECEIVABLE") == 0
                && pTbalance.getPrincipal().compareTo("1") == 0
                && pTbalance.getPk().getSubcuenta().compareTo(
                    Constant.BD_ZERO_INTEGER) == 0) {
            balanceRows.add(pTbalance);
            return true;
        }
        return false;
    }

    /**
     * Unlike getOverdueBalance, this applies no principal or receivable test and keeps every row
     * due on or before the reference date. Rows without a maturity date are left out.
     */
    public BalanceList<Tbalance> getExpiredOverdueBalance(Date pReferenceDate)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();

        for (E obj : this) {
            if ((((Tbalance) obj).getFvencimiento() != null)
                    && (((Tbalance) obj).getFvencimiento()
                            .compareTo(pReferenceDate) <= 0)) {
                balanceRows.add((Tbalance) obj);
            }
        }
        return balanceRows;
    }

    /**
     * Keeps principal rows maturing strictly after the reference date, which is the complement of
     * the date test in getOverdueBalance. Receivable rows get no special handling here.
     */
    public BalanceList<Tbalance> getOutstandingBalance(Date pReferenceDate)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();
        Tbalance tbalance;

        for (E obj : this) {
            tbalance = (Tbalance) obj;
            if (((tbalance.getFvencimiento() != null)
                    && (tbalance.getPrincipal() != null) && (tbalance
                    .getFvencimiento().compareTo(pReferenceDate) > 0))) {
                if (!tbalance.getPrincipal().equals("1")) {
                    continue;
                }
                balanceRows.add(tbalance);
            }
        }
        return balanceRows;
    }

    /**
     * Keeps principal rows of category balance type "SAL" whose subaccount is strictly greater
     * than the argument. For example, with 0 the rows on subaccounts 1 and 2 are kept and those on
     * 0 are not.
     */
    public BalanceList<Tbalance> getOutstandingBalance(Integer pSubaccount)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();
        Tbalance tbalance;

        for (E obj : this) {
            tbalance = (Tbalance) obj;
            if ((tbalance.getCtiposaldocategoria().compareTo("SAL") == 0)
                    && (tbalance.getPrincipal() != null)
                    && ((tbalance.getPk().getSubcuenta() > (pSubaccount))
                            && (tbalance.getPrincipal().equals("1")))) {
                balanceRows.add(tbalance);
            }
        }
        return balanceRows;
    }

    /**
     * Returns rows whose provision flag is the String "1"; a null flag excludes the row.
     */
    public BalanceList<Tbalance> getProvisionBalance() throws Exception {
        if (this.size() < 1) {
            return null;
        }
        BalanceList<Tbalance> balanceRows = new BalanceList<Tbalance>();

        for (E obj : this) {
            if ((((Tbalance) obj).getProvisiona() != null)
                    && (((Tbalance) obj).getProvisiona().compareTo("1") == 0)) {
                balanceRows.add((Tbalance) obj);
            }
        }
        return balanceRows;
    }

    /**
     * Compares category, subaccount, subsubaccount, branch, office and account currency read
     * through BeanManager, returning false at the first mismatch. Each argument must be of the
     * same type as its field (String for category and currency, Integer for the rest) for
     * compareTo to work.
     */
    private boolean verifyByCategorySubaccount(E pBalance, String pCategory,
            Integer pSubAccount, Integer pSsubAccount, Integer pBranch,
            Integer pOffice, String pCurrency) throws Exception {

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.categoria"))
                .compareTo(pCategory) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, PK_SUBCUENTA))
                .compareTo(pSubAccount) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.ssubcuenta"))
                .compareTo(pSsubAccount) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.csucursal"))
                .compareTo(pBranch) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.coficina"))
                .compareTo(pOffice) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance,
            "pk.cmoneda_cuenta")).compareTo(pCurrency) != 0) {
            return false;
        }

        return true;
    }

    /**
     * Four-key variant used by the finders without branch and office, so rows from any branch or
     * office can match.
     */
    private boolean verifyByCategorySubaccount(E pBalance, String pCategory,
            Integer pSubAccount, Integer pSsubAccount, String pCurrency)
            throws Exception {

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.categoria"))
                .compareTo(pCategory) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, PK_SUBCUENTA))
                .compareTo(pSubAccount) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.ssubcuenta"))
                .compareTo(pSsubAccount) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance,
            "pk.cmoneda_cuenta")).compareTo(pCurrency) != 0) {
            return false;
        }

        return true;
    }

    /**
     * Seven-key variant that also checks the balance group right after the category.
     */
    private boolean verifyByCategorySubaccount(E pBalance, String pCategory,
            String pBalancegroup, Integer pSubAccount, Integer pSsubAccount,
            Integer pBranch, Integer pOffice, String pCurrency)
            throws Exception {

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.categoria"))
                .compareTo(pCategory) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance,
            "pk.cgrupobalance")).compareTo(pBalancegroup) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance, PK_SUBCUENTA))
                .compareTo(pSubAccount) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.ssubcuenta"))
                .compareTo(pSsubAccount) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.csucursal"))
                .compareTo(pBranch) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.coficina"))
                .compareTo(pOffice) != 0) {
            return false;
        }
        if ((BeanManager.getBeanAttributeComparable(pBalance,
            "pk.cmoneda_cuenta")).compareTo(pCurrency) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Matches on subaccount and subsubaccount only, for getBalanceBySubAccount(Integer, Integer).
     */
    private boolean verifyBySubaccount(E pBalance, Integer pSubAccount,
            Integer pSsubAccount) throws Exception {
        if ((BeanManager.getBeanAttributeComparable(pBalance, PK_SUBCUENTA))
                .compareTo(pSubAccount) != 0) {
            return false;
        }

        if ((BeanManager.getBeanAttributeComparable(pBalance, "pk.ssubcuenta"))
                .compareTo(pSsubAccount) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the distinct subaccounts in ascending order. The HashMap keyed by subaccount drops
     * duplicates, and the sort then orders the values, so rows on 2, 0, 2, 1 give [0, 1, 2].
     */
    public List<Integer> getSubAccounts() throws Exception {
        if (this.size() < 1) {
            return null;
        }

        Map<Integer, Integer> m = new HashMap<Integer, Integer>();
        List<Integer> subaccounts = new ArrayList<Integer>();

        for (E obj : this) {
            Tbalance balance = (Tbalance) obj;

            m.put(balance.getPk().getSubcuenta(),
                balance.getPk().getSubcuenta());
        }

        subaccounts.addAll(m.values());
        Collections.sort(subaccounts);
        return subaccounts;
    }

    /**
     * Returns true as soon as a row's fdesde yields the same FormatDates.formatFPartition string
     * as pDate. It returns false for an empty list or when no row matches.
     */
    public boolean verifyBalanceinMonth(Date pDate) throws Exception {
        if (this.size() < 1) {
            return false;
        }

        boolean exist = false;

        for (E obj : this) {

            Tbalance balance = (Tbalance) obj;

            if (FormatDates.formatFPartition(pDate).compareTo(
                FormatDates.formatFPartition(balance.getFdesde())) == 0) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * Scans every row without breaking, so when several rows carry the given account status the
     * last one wins. The result holds that row's subaccount and subsubaccount, and is null when no
     * row matches or the list is empty.
     */
    public SubAccountHelper verifyIsCountableOverdue(String pStatus)
            throws Exception {
        if (this.size() < 1) {
            return null;
        }

        SubAccountHelper exist = null;

        for (E obj : this) {

            Tbalance balance = (Tbalance) obj;

            if (pStatus.compareTo(balance.getCestatuscuenta()) == 0) {
                exist = new SubAccountHelper(balance.getPk().getSubcuenta(),
                    balance.getPk().getSsubcuenta());
            }
        }

        return exist;
    }
}
