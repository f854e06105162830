/*
 * Callbacks through which a lock check reports its outcome: success or failure with its result and
 * type codes, failure with a message, and fingerprint errors with the platform's code and text.
 */
package com.obsatra.superlock.lib.opengl;

/**
 * Hears how a lock check ended. verifyResult 3 is a finished check; verifyType 1 is the password,
 * 3 the fingerprint.
 */
public interface SuperLockListener {

    void onVerifySuccess(int verifyResult, int verifyType);

    void onVerifyFailed(int verifyResult, int verifyType, String message);

    void onFingerprintError(int errorCode, CharSequence errString);
}
