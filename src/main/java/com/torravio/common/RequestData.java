package com.torravio.common;

/**
 * The detail of the request the current thread serves; the caller sets it.
 */
public class RequestData {

    private static final ThreadLocal<Detail> DETAIL = new ThreadLocal<Detail>();

    /** The current thread's request detail, or null when none was set. */
    public static Detail getDetail() {
        return DETAIL.get();
    }

    public static void setDetail(final Detail pDetail) {
        DETAIL.set(pDetail);
    }

    /** Request detail. */
    public static class Detail {

        private String type;

        public Detail(final String pType) {
            this.type = pType;
        }

        public String getType() {
            return this.type;
        }
    }
}
