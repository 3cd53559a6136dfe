/*
 * Holds one user's login fields and settings, with defaults that stay until stored values are
 * copied in.
 */
package com.sonyericsson.kx;

public class LoginData {
    public String strLogin = "";
    public String strPassword = "";
    public boolean bStorePassword = false;
    public int nAutoUpdateFrequency = 86400;
    public boolean bNetPrompt = true;
    public boolean bAutoRun = false;
    public String strMagic = "";
}
