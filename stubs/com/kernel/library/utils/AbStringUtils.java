// Stand-in for the kernel library: string helpers.
package com.kernel.library.utils;

public class AbStringUtils {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
