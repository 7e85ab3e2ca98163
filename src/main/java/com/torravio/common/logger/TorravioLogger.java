/*
 * Returns the log4j logger named com.torravio, which log4j keeps once per name.
 */
package com.torravio.common.logger;

import org.apache.log4j.Logger;

/**
 * The application's logger.
 */
public class TorravioLogger {

    public static Logger getLogger() {
        return Logger.getLogger("com.torravio");
    }
}
