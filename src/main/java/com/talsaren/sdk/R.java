package com.talsaren.sdk;

public final class R {
    private R() {
    }
}
