/*
 * Parcelable push reminder: id, texts, icon, target intent, eligibility, event key prefix and
 * request code.
 */
package com.obsatra.clean.work.push.info;

import android.content.Intent;
import android.os.Parcelable;

public interface IPushCondition extends Parcelable {

    int getId();

    Intent getTargetIntent();

    String getContent();

    String getButtonText();

    boolean shouldPush();

    String getKeyPrefix();

    int getRequestCode();

    int getIconRes();
}
