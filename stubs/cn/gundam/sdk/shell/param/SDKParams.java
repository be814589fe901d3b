package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * Stand-in for the UC game SDK (a channel sign-in/billing service): named call parameters.
 */
public class SDKParams extends HashMap<String, Object> {
}
