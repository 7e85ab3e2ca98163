package com.torravio.common;

import java.util.Objects;

/**
 * Reads and compares bean properties.
 */
public class BeanManager {

    /**
     * Reads a property by a dotted path, such as "pk.categoria", through its getters.
     */
    public static Comparable getBeanAttributeComparable(final Object pBean, final String pPath) throws Exception {
        Object value = pBean;
        for (String name : pPath.split("\\.")) {
            value = value.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
                    .invoke(value);
        }
        return (Comparable) value;
    }

    /** True when both beans are equal property by property. */
    public static boolean compareObject(final Object pFirst, final Object pSecond) {
        return Objects.equals(pFirst, pSecond);
    }
}
