package com.torravio.common.exception;

import java.text.MessageFormat;

/**
 * Application error with a code; the message's {0} placeholders are filled from the parameters.
 */
public class TorravioException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    public TorravioException(final String pCode, final String pMessage, final Object[] pParams) {
        super(MessageFormat.format(pMessage, pParams));
        this.code = pCode;
    }

    public String getCode() {
        return this.code;
    }
}
