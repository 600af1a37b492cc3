/*
 * Callback taking a result object and whether the operation succeeded.
 */
package com.obbenex.ikair.common.city;

public interface Netcallback {

    void process(Object obj, boolean isSuccess);
}
