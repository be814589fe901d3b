package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK (a channel sign-in/billing service).
 */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
