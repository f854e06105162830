/*
 * Lets a presenter tell its screen that the data it loaded is ready.
 */
package com.obsatra.clean.mvp;

public interface BaseView {

    void onDataLoaded();
}
