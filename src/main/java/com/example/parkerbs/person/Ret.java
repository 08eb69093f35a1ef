/*
 * A reply with a ret status and a msg text, both read through getters.
 */
package com.example.parkerbs.person;

import java.io.Serializable;

public class Ret implements Serializable {
    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
