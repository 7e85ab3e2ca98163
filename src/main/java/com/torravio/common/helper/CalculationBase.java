package com.torravio.common.helper;

/**
 * Calculation bases for counting days.
 */
public enum CalculationBase {
    /** Actual days over 365. */
    B365365
}
