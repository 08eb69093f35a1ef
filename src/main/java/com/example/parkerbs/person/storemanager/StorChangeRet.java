/*
 * A change reply that carries only a ret status string.
 */
package com.example.parkerbs.person.storemanager;

import java.io.Serializable;

public class StorChangeRet implements Serializable {
    private String ret;

    public String getRet() {
        return ret;
    }
}
