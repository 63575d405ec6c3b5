/*
 * Pins down which inputs ToolClass's mobile and e-mail validators accept and which they reject:
 * each test asserts a few accepted samples, then loops over strings that must all be rejected.
 */
package com.fenrebex.shenghuofuwu.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mobile and e-mail checks behind the withdraw, address, register and password forms. */
public class ToolClassTest {

    @Test
    public void mobileIsElevenDigitsStartingOneThreeToNine() {
        assertTrue(ToolClass.isMobileNO("13800000001"));
        assertTrue(ToolClass.isMobileNO("19912345678"));
        // Each rejected string breaks one rule: it is empty, its second digit is 2, it has ten or
        // twelve digits, its first digit is 2, it contains a letter, or it has spaces inside.
        for (String bad : new String[]{"", "12800000001", "1380000000", "138000000012", "23800000001", "1380000000a", "138 0000 001"}) {
            assertFalse(bad, ToolClass.isMobileNO(bad));
        }
    }

    @Test
    public void emailNeedsNameAtDomainWithTopLevelOfTwoLetters() {
        assertTrue(ToolClass.isEmail("xiaoming@example.com"));
        assertTrue(ToolClass.isEmail("a.b+c@mail.example.cn"));
        for (String bad : new String[]{"", "xiaoming", "xiaoming@", "@example.com", "a@example", "a@example.c", "a b@example.com", "a@@example.com"}) {
            assertFalse(bad, ToolClass.isEmail(bad));
        }
    }
}
