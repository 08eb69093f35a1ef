/*
 * A picture reply with a ret status and a link, both strings read through getters.
 */
package com.example.parkerbs.person.storemanager;

import java.io.Serializable;

public class PictureRet implements Serializable {
    private String ret;
    private String link;

    public String getRet() {
        return ret;
    }

    public String getLink() {
        return link;
    }
}
