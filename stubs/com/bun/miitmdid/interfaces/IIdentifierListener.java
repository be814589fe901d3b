package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID library (a device identifier service): receives the ids.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
