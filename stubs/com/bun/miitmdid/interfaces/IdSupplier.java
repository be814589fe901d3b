package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID library (a device identifier service): the ids it answers.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
