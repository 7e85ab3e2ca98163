package com.torravio.common.logger;

import org.apache.log4j.Logger;

/**
 * The application's logger.
 */
public class TorravioLogger {

    private static final Logger LOGGER = Logger.getLogger("com.torravio");

    public static Logger getLogger() {
        return LOGGER;
    }
}
