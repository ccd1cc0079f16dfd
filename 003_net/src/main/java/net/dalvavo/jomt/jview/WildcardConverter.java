/*
 * Turns a search text into a wildcard pattern that ends in "*". Characters are copied in order,
 * and a "*" is inserted before each uppercase character that directly follows another uppercase
 * one.
 */
package net.dalvavo.jomt.jview;

public class WildcardConverter {
    /**
     * Null or empty input gives "*", and one character c gives "c*". For example, "ABc" gives
     * "A*Bc*" and "AbC" gives "AbC*".
     */
    public String convert(String str) {
        String converted = "";
        if (str == null) {
            return "*";
        }
        int length = str.length();
        if (length > 1) {
            String s;
            // True when the previous character changed under toLowerCase; index 0 never gets a
            // star even though this starts true.
            boolean Is = true;
            for (int i = 0; i < length - 1; i++) {
                s = str.substring(i, i + 1);
                String lowerCase = s.toLowerCase();
                if (i != 0 && Is && !s.equals(lowerCase)) {
                    converted += "*";
                }

                if ("*".equals(s)) {
                    converted += s;
                } else if ("?".equals(s)) {
                    converted += s;
                } else {
                    converted += s;
                }
                if (s.equals(lowerCase)) {
                    Is = false;
                } else {
                    Is = true;
                }
            }
            // The last character is handled after the loop so the closing "*" comes after it.
            s = str.substring(length - 1, length);
            String lowerCase = s.toLowerCase();
            if (Is && !s.equals(lowerCase)) {
                converted += "*";
            }
            converted += s;
            converted += "*";
        } else {
            converted += str;
            converted += "*";
        }
        return converted;
    }
}
