// Stand-in for the TTNet library's utils.ExceptionUtils (not served by any registry).
package com.bytedance.ttnet.utils;

public class ExceptionUtils {
    /** The exception's class and message, and those of its causes, joined with " <- ". */
    public static String getExceptionMessage(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(t.getClass().getName());
            if (t.getMessage() != null) {
                sb.append(": ").append(t.getMessage());
            }
        }
        return sb.toString();
    }
}
