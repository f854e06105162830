/*
 * Fixes the order in which every screen sets itself up: read where it was opened from, make the
 * presenter, inflate the layout, then let the subclass wire its views.
 */
package com.obsatra.clean.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen built from its layout, with an optional presenter. fromWhere is the intent's
 * "intent_key_from" extra, telling where the screen was opened from.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P presenter;
    protected String fromWhere;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no such extra.
        fromWhere = getIntent().getStringExtra("intent_key_from");
        // The presenter is made before the layout and initViews, so initViews can already use it.
        presenter = createPresenter();
        setContentView(getLayoutId());
        initViews();
    }

    public Context getContext() {
        return this;
    }

    /**
     * The action bar's home button leaves the screen as back does.
     */
    protected void onHomePressed() {
        onBackPressed();
    }
}
