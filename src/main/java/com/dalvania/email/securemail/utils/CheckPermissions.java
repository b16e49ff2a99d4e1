package com.dalvania.email.securemail.utils;

/**
 * Shared instance kept in ApplicationModules.
 */
public class CheckPermissions {
    private static CheckPermissions instance;

    public static CheckPermissions getInstant() {
        if (instance == null) {
            instance = new CheckPermissions();
        }
        return instance;
    }
}
