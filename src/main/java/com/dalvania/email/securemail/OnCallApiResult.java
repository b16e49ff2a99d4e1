package com.dalvania.email.securemail;

/**
 * callback when API return result
 *
 */


public interface OnCallApiResult {
    void onCallApiSuccess();
    /**
     * Receives a description of the failure, while success carries no data.
     */
    void onCallApiFailure(String error);
}
