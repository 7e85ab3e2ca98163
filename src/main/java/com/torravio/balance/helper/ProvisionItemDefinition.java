/*
 * Single-method contract that maps a balance to its item definition.
 */
package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

public interface ProvisionItemDefinition {

	public Titemdefinition execute(Tbalance tbalancearchivo) throws Exception;
}
