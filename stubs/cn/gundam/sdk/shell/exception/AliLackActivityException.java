package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK (a channel sign-in/billing service).
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
