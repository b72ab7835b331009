// Stands in for the absent framework: random keys. shortUUID() is 32 letters and digits starting
// with a letter (used for serno, pk_uuid and index names); uuid() is 32 hex digits.
package com.evvivex.utils;

public class UUID {

    public static String shortUUID() {
        String hex = uuid();
        return (char) ('a' + Character.digit(hex.charAt(0), 16) % 26) + hex.substring(1);
    }

    public static String uuid() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
