/*
 * A registration reply with a ret status and a msg text, both read through getters.
 */
package com.example.parkerbs.person.loginret;

import java.io.Serializable;

public class RegisterRet implements Serializable {
    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
