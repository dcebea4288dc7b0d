/*
 * Resolves a config key into a value of the requested type.
 */
package com.adsdk.common.config;

interface ConfigHelper {

    Object resolve(String key, RequestType requestType);

    enum RequestType {
        r_string,
        r_long,
        r_boolean,
        r_double,
        r_byte,
        r_object
    }
}
