/*
 * Gives every presenter the view it reports to, fixed at construction.
 */
package com.obsatra.clean.base;

import com.obsatra.clean.mvp.BaseView;

/**
 * Loads a screen's data and tells its view when it is ready.
 */
public abstract class BasePresenter {

    protected final BaseView view;

    protected BasePresenter(BaseView view) {
        this.view = view;
    }
}
