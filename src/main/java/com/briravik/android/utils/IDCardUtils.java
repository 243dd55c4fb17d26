/*
 * Validates a resident ID number and extracts its birth date. parseIDCard normalises the text,
 * checks its shape and, for 18 characters, the check character, then the two-digit region prefix
 * and the date, returning null at the first failure; isValidatedAllIdcard only tests for a
 * non-null result.
 */
package com.briravik.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chinese resident ID numbers: 15 digits (birth year 19YY), or 17 digits and a check character
 * (ISO 7064 MOD 11-2, 'X' for 10).
 */
public final class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: a sum of 35 gives 35 % 11 = 2, so the last character
     * must be 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    public static boolean isValidatedAllIdcard(String idCard) {
        return parseIDCard(idCard) != null;
    }

    /**
     * @return the card's details, or null when the number is not a valid ID number
     */
    public static IDCardInfo parseIDCard(String idCard) {
        if (idCard == null) {
            return null;
        }
        // Trimming and upper-casing let a padded number or a lowercase 'x' pass.
        String id = idCard.trim().toUpperCase();
        String birthday;
        if (id.matches("\\d{15}")) {
            // The 15-digit form holds six date digits at positions 6 to 11, so 850101 becomes
            // 19850101.
            birthday = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return null;
            }
            birthday = id.substring(6, 14);
        } else {
            return null;
        }
        if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects a date such as 19850230 instead of rolling it into March,
        // and a future date also fails.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (date.after(new Date())) {
                return null;
            }
            return new IDCardInfo(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static final class IDCardInfo {
        private final Date birthday;

        IDCardInfo(Date birthday) {
            this.birthday = birthday;
        }

        public Date getBirthday() {
            return birthday;
        }
    }
}
