package com.ss.android.launch;

/**
 * Thrown where start-up code asks for something that is not there yet (a SharedPreferences file before the
 * Application has its base context); an unchecked exception that the caller may log.
 */
public class NoTryCatchException extends RuntimeException {
    public NoTryCatchException(String message) {
        super(message);
    }
}
