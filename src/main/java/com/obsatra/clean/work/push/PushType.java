/*
 * The constant names also serve as keys for the per-type switches in PushSettings.
 */
package com.obsatra.clean.work.push;

/**
 * The push kinds the user can switch on and off one by one.
 */
public enum PushType {
    BOOST, BIG_FILE_CLEAN, CPU, PROFESSIONAL_CLEAN, TRASH_CLEAN, POWER_SAVE
}
