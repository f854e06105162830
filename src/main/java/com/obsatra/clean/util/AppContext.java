/*
 * Gives static access to the application object as a Context, for utilities that are called
 * without one.
 */
package com.obsatra.clean.util;

import android.content.Context;

import com.obsatra.clean.application.SuperCleanApplication;

public class AppContext {

    /**
     * The running application, for code that holds no context of its own.
     */
    public static Context getContext() {
        return SuperCleanApplication.getInstance();
    }
}
