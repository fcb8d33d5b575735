/*
 * Length-only checks for login input: an account must be exactly 11 characters, a password at
 * least 6, and a verification code at least 4.
 */
package com.lorlevel.zedaoapp.utils;

public class AccountUtils {

    public static boolean isAccountVaild(String account) {
        return account.length() == 11;
    }

    public static boolean isPwdVaild(String pwd){
        return pwd.length() >= 6;
    }

    public static boolean isVercodeVaild(String vercode){
        return vercode.length() >= 4;
    }
}
