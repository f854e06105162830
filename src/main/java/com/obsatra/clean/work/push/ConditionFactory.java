/*
 * Maps the numeric ids in the push config to new IPushCondition objects, one per call, so callers
 * share no state through them.
 */
package com.obsatra.clean.work.push;

import com.obsatra.clean.work.push.info.BigFileCleanNotify;
import com.obsatra.clean.work.push.info.BoostNotifyInfo;
import com.obsatra.clean.work.push.info.CoolingNotifyInfo;
import com.obsatra.clean.work.push.info.DuplicateFileCleanInfo;
import com.obsatra.clean.work.push.info.IPushCondition;
import com.obsatra.clean.work.push.info.IntervalTrashClearNotifyInfo;
import com.obsatra.clean.work.push.info.PowerSaveNotifyInfo;
import com.obsatra.clean.work.push.info.TrashCleanNotifyInfo;
import com.obsatra.clean.work.push.info.WifiConnectionNotifyInfo;

/**
 * Makes the push condition for an id of the push config. An unknown id throws.
 */
public class ConditionFactory {

    public static IPushCondition create(int id) {
        // Ids run from 1 to 8. The default list in PushSettings holds 1 to 7, so the Wi-Fi
        // condition, id 8, is made only when the stored config names it.
        switch (id) {
            case 1:
                return new IntervalTrashClearNotifyInfo();
            case 2:
                return new TrashCleanNotifyInfo();
            case 3:
                return new BoostNotifyInfo();
            case 4:
                return new CoolingNotifyInfo();
            case 5:
                return new PowerSaveNotifyInfo();
            case 6:
                return new BigFileCleanNotify();
            case 7:
                return new DuplicateFileCleanInfo();
            case 8:
                return new WifiConnectionNotifyInfo();
            default:
                // Any id outside 1 to 8 ends here, so a config holding such an id makes this call
                // throw.
                throw new IllegalArgumentException("unknown push id: " + id);
        }
    }
}
