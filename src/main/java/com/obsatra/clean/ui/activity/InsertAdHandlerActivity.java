/*
 * Hosts an interstitial ad that can be started without an activity and closes itself soon after.
 * start packs a scene, position id and source into a NEW_TASK intent. onCreate picks the ad for
 * that source, then requests and shows it. It finishes at once if an extra is missing, no ad is
 * found or the show fails, and two seconds after a successful show; any pause also finishes it.
 */
package com.obsatra.clean.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.obsatra.clean.application.SuperCleanApplication;

import com.obsatra.clean.ads.AdType;
import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.ads.InsertAd;

public class InsertAdHandlerActivity extends Activity {

    private static final String KEY_INSERT_SCENE = "key_insert_scene";
    private static final String KEY_INSERT_POSID = "key_insert_posid";
    private static final String KEY_INSERT_SOURCE = "key_insert_source";

    public static void start(String scene, String posid, int source) {
        Intent intent = new Intent(SuperCleanApplication.getInstance(), InsertAdHandlerActivity.class);
        intent.putExtra(KEY_INSERT_SCENE, scene);
        intent.putExtra(KEY_INSERT_POSID, posid);
        intent.putExtra(KEY_INSERT_SOURCE, source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperCleanApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String scene = intent.getStringExtra(KEY_INSERT_SCENE);
        String posid = intent.getStringExtra(KEY_INSERT_POSID);
        // A missing source defaults to 2, which selects the second ad id below.
        int source = intent.getIntExtra(KEY_INSERT_SOURCE, 2);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posid)) {
            finish();
            return;
        }

        InsertAd ad = null;
        // Only sources 1 and 2 map to an ad; any other value leaves ad null and the activity
        // finishes.
        switch (source) {
            case 1: {
                ad = AdManager.getInstance().getInsertAd("1001");
                break;
            }

            case 2: {
                ad = AdManager.getInstance().getInsertAd("1002");
                break;
            }
        }

        if (ad == null) {
            finish();
            return;
        }

        // The ad is shown over this activity; a true result keeps it alive until the delayed
        // finish.
        if (ad.request(AdType.INSERT, scene, posid).show(this)) {
            scheduleFinish();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause can end the activity before the delayed finish runs; that later finish call then
        // has no further effect.
        finish();
    }

    private void scheduleFinish() {
        // The Handler takes the looper of the thread running onCreate, the main thread here; the
        // delay is 2 × 1000 = 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DateUtils.SECOND_IN_MILLIS * 2);
    }
}
