/*
 * Static regex checks for form input; Pattern.matches only succeeds when the whole string matches.
 */
package com.fenrebex.shenghuofuwu.utils;

import java.util.regex.Pattern;

/**
 * 输入校验.
 */
public class ToolClass {

    /**
     * 手机号: 1 开头的 11 位数字, 第二位 3-9
     */
    public static boolean isMobileNO(String mobiles) {
        // "13812345678" passes, while "12812345678" fails on its second digit.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * 邮箱地址
     */
    public static boolean isEmail(String email) {
        return Pattern.matches("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
    }
}
