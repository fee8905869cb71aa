/*
 * Pins the grouping and ungrouping of card and phone numbers in CommonUtils and the ID-card checks
 * of IdCardValidator with fixed inputs, one rule per assert.
 */
package com.braveno.app.utils;

import com.braveno.app.kits.common.IdCardValidator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules that the card, phone and ID-card fields rest on. */
public class FormatRulesTest {

    @Test
    public void cardAndPhoneNumbersAreGroupedAndUngrouped() {
        // Groups of four from the left, with the remainder last: 19 digits become 4+4+4+4+3, and a
        // dash already in the input is dropped before regrouping.
        assertEquals("6222-0202-0011-2233-446", CommonUtils.addDashes("6222020200112233446"));
        assertEquals("6222-0202-0011-2233", CommonUtils.addDashes("6222-020200112233"));
        assertEquals("6222020200112233446", CommonUtils.removeDashes("6222-0202-0011-2233-446"));
        assertEquals("138-0013-8000", CommonUtils.formatPhoneNumber("13800138000"));
        // Eleven digits are regrouped 3-4-4 whatever dashes come in, while a 10-digit number is
        // returned unchanged.
        assertEquals("138-0013-8000", CommonUtils.formatPhoneNumber("1380-013-8000"));
        assertEquals("1380013800", CommonUtils.formatPhoneNumber("1380013800"));
    }

    @Test
    public void validIdCardsPass() {
        assertTrue(IdCardValidator.isValid("110101199003071233"));
        // The check character X is accepted in either case.
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
    }

    @Test
    public void invalidIdCardsFail() {
        assertFalse(IdCardValidator.isValid(null));
        // Seventeen characters; the next input differs from the first valid one only in its last
        // digit, the one after it has an impossible birth date, and the last has X where a digit
        // must be.
        assertFalse(IdCardValidator.isValid("11010119900307123"));
        assertFalse(IdCardValidator.isValid("110101199003071234"));
        assertFalse(IdCardValidator.isValid("110101199002301236"));
        assertFalse(IdCardValidator.isValid("1101011990030712X3"));
    }
}
