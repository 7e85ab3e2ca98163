/*
 * Shared numeric constants. BD_ZERO and BD_ONE are the BigDecimal.ZERO and ONE instances
 * themselves.
 */
package com.torravio.common.helper;

import java.math.BigDecimal;

/**
 * Numeric constants.
 */
public class Constant {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

    public static final BigDecimal BD_ONE = BigDecimal.ONE;

    public static final Integer BD_ZERO_INTEGER = Integer.valueOf(0);
}
