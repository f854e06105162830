/*
 * A plain record whose fields AppLockManager writes into the locked_app columns.
 */
package com.obsatra.clean.work.model.lock;

/**
 * An app the user has locked. lockState 1 means locked.
 */
public class LockedAppInfo {

    public String appName;
    public String packageName;
    public int lockState;
}
