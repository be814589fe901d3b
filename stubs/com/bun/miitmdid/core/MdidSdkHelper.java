package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID library (a device identifier service), in the 1.0.2x shape: InitSdk
 * hands the listener a supplier whose OAID is derived from this device's id, and returns 0.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = Build.FINGERPRINT;
        }
        final String oaid = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return isGetOAID ? oaid : "";
            }
        });
        return 0;
    }
}
