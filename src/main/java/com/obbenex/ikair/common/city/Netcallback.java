package com.obbenex.ikair.common.city;

public interface Netcallback {

    /**
     * obj carries the outcome and isSuccess tells how to read it.
     */
    void preccess(Object obj, boolean isSuccess);
}
