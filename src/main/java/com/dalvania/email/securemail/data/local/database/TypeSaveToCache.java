/*
 * Declares three save-to-cache modes, NON, REPLACE and UPDATE, for callers to pass around.
 */
package com.dalvania.email.securemail.data.local.database;

public enum TypeSaveToCache {
    NON, REPLACE, UPDATE
}
