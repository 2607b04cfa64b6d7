/*
 * Holds a shared list of default request pairs, "v" and "format", filled once at class load, plus
 * the action codes for login and logout.
 */
package com.gardera.newsclient.http;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class WSCfg {
    public static ArrayList<BasicNameValuePair> sValuePairs = new ArrayList<BasicNameValuePair>();

    static {
        sValuePairs.add(new BasicNameValuePair("v", "1.0"));
        sValuePairs.add(new BasicNameValuePair("format", "json"));
    }

    public static final int USER_LOGIN = 0x00;

    public static final int USER_LOGOUT = 0x01;
}
