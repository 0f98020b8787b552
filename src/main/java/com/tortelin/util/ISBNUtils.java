/*
 * Validates ISBN-10 and ISBN-13 check digits: all characters except the last are weighted and
 * summed, the expected check value is derived modulo 11 or 10, and it is compared with the last
 * character read by GetISBNAt.
 */
package com.tortelin.util;

public class ISBNUtils {
    /// <param name="S">ISBN码</param>
    /// <param name="Idx">位数</param>
    /// <param name="IncX">最后一位,可以为X</param>
    private static int GetISBNAt(String S, int Idx, boolean IncX) {
        char[] ch = S.substring(Idx).toCharArray();
        // Digits map to 0–9 by subtracting the code of '0'; any other character falls outside that
        // range.
        int ii = ch[0] - 0x30;
        if (ii >= 0 && ii <= 9)
            return ii;
        if (IncX && (ch[0] == 0x58 || ch[0] == 0x78))
            return 10;
        return ii;
    }

    public static boolean CheckISBN(String str) {
        int Tmp, nLen;
        if (str.length() == 10) {
            Tmp = 0;
            nLen = 10;
            for (int i = 0; i < str.length() - 1; i++) {
                Tmp += GetISBNAt(str, i, false) * nLen;
                nLen -= 1;
            }
            Tmp %= 11;
            // Weights run from 10 down to 2; for 030640615?, the sum is 130, 130 % 11 = 9, so the
            // check digit is 11 - 9 = 2.
            if (Tmp > 0)
                Tmp = 11 - Tmp;
            if (Tmp == 10)
                return str.endsWith("x") || str.endsWith("X");
            if (Tmp == 11)
                return str.endsWith("0");
        } else {
            // Any length other than 10 uses the ISBN-13 rule, with weights alternating 1 and 3.
            Tmp = 0;
            for (int i = 0; i < str.length() - 1; i++) {
                Tmp += GetISBNAt(str, i, false) * (i % 2 == 0 ? 1 : 3);
            }
            Tmp %= 10;
            if (Tmp > 0)
                Tmp = 10 - Tmp;
            if (Tmp == 10)
                return str.endsWith("0");
        }
        nLen = GetISBNAt(str, str.length() - 1, true);
        return nLen == Tmp;
    }

}
