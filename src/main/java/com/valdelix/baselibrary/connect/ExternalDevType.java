package com.valdelix.baselibrary.connect;

/**
 * The link a device arrived on.
 */
public enum ExternalDevType {
    WIFI,
    USB
}
