/*
 * Declares a class whose main method does nothing when run.
 */
package com.jalnerix.nms.sip.product.utils;

public class systest {
    public static void main(String[] args) {
    }
}
