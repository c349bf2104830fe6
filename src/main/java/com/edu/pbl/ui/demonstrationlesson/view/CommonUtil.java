package com.edu.pbl.ui.demonstrationlesson.view;

/**
 * 通用转换工具
 */
public class CommonUtil {

    /**
     * A number sent as a string, e.g. approveStatus "2" gives 2. Surrounding spaces are ignored
     * and a decimal is cut to its whole part ("2.0" gives 2). null, "", "null" or anything else
     * that is not a number gives 0 instead of throwing.
     */
    public static int convertInt(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }
}
