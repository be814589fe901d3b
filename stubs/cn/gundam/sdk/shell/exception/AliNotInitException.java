package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK (a channel sign-in/billing service).
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
