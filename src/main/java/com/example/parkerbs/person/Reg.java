/*
 * A reply with a reg status and a msg text, both read through getters.
 */
package com.example.parkerbs.person;

import java.io.Serializable;

public class Reg implements Serializable {
    private String reg;
    private String msg;

    public String getReg() {
        return reg;
    }

    public String getMsg() {
        return msg;
    }
}
