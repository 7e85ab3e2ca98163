/*
 * Loads name.properties from the class path once for each name and returns the same Configuration
 * on later calls.
 */
package com.torravio.common.properties;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Configurations read from name.properties on the class path, loaded once and kept.
 */
public class PropertiesHandler {

    private static final Map<String, Configuration> CONFIGS = new HashMap<>();

    /**
     * Synchronized because every caller shares the HashMap. A failed load throws
     * ConfigurationException and caches nothing, so the next call tries again.
     */
    public static synchronized Configuration getConfig(final String pName) throws ConfigurationException {
        Configuration config = CONFIGS.get(pName);
        if (config == null) {
            config = new PropertiesConfiguration(pName + ".properties");
            CONFIGS.put(pName, config);
        }
        return config;
    }
}
