/*
 * Process-wide static state: the API base URL that request paths are appended to and the current
 * login result.
 */
package com.example.parkerbs.untils;

import com.example.parkerbs.person.loginret.LoginRet;

public class StaicClass {
    public static String url = "https://shop-api.example";
    public static LoginRet loginRet = null;
    public static String loginStatus = "";
    public static String talent = "";
    public static String ischeck = "";
}
