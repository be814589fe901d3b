package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK (a channel sign-in/billing service): the game subclasses it with
 * {@link Subscribe} methods that UCGameSdk calls.
 */
public abstract class SDKEventReceiver {
}
