/*
 * Hands each checked string to one static listener, or prints it to standard output with a
 * "check-default" prefix when none is set.
 */
package com.kwai.allin.annotation;

public class AnnotationChecker {
    private static CheckListener listener;

    public static void setListener(CheckListener listener) {
        AnnotationChecker.listener = listener;
    }

    public static void check(String s) {
        if (listener != null) {
            listener.onCheck(s);
        } else {
            System.out.println("check-default" + s);
        }
    }

    public interface CheckListener {
        void onCheck(String value);
    }
}
