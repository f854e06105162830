/*
 * One shared instance holds a Config that callers read and change in place; getConfig always
 * returns that same object, so a change reaches every later reader.
 */
package com.obsatra.superlock.lib.lock;

/**
 * The lock library's settings for every lock screen.
 */
public class SuperLock {

    public static class Config {
        /** Wrong tries before the user is offered a password reset. */
        public int maxFailedAttempts = 5;
    }

    private static final SuperLock INSTANCE = new SuperLock();

    private final Config config = new Config();

    public static SuperLock getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }
}
