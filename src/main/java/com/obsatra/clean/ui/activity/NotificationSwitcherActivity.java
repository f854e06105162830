/*
 * Settings screen with one switch per push type. initViews sets each switch from PushSettings,
 * treating any nonzero value as on, and registers this activity as its listener. onSwitchChanged
 * writes 1 or 0 back for the changed switch and logs an event named after it.
 */
package com.obsatra.clean.ui.activity;

import com.obsatra.clean.R;
import com.obsatra.clean.base.BasePresenter;
import com.obsatra.clean.base.BaseActivity;
import com.obsatra.clean.ui.widget.ItemSettingSwitcher;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.PushType;

public class NotificationSwitcherActivity extends BaseActivity implements ItemSettingSwitcher.OnSwitchListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_switcher;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.txt_notification_setting));

        ((ItemSettingSwitcher) findViewById(R.id.item_boost_remind)).setOnSwitchListener(this);
        ((ItemSettingSwitcher) findViewById(R.id.item_boost_remind)).setChecked(PushSettings.getSwitch(PushType.BOOST) != 0);

        ((ItemSettingSwitcher) findViewById(R.id.item_big_file_clean_remind)).setOnSwitchListener(this);
        ((ItemSettingSwitcher) findViewById(R.id.item_big_file_clean_remind)).setChecked(PushSettings.getSwitch(PushType.BIG_FILE_CLEAN) != 0);

        ((ItemSettingSwitcher) findViewById(R.id.item_cpu_remind)).setOnSwitchListener(this);
        ((ItemSettingSwitcher) findViewById(R.id.item_cpu_remind)).setChecked(PushSettings.getSwitch(PushType.CPU) != 0);

        ((ItemSettingSwitcher) findViewById(R.id.item_professional_clean_remind)).setOnSwitchListener(this);
        ((ItemSettingSwitcher) findViewById(R.id.item_professional_clean_remind)).setChecked(PushSettings.getSwitch(PushType.PROFESSIONAL_CLEAN) != 0);

        ((ItemSettingSwitcher) findViewById(R.id.item_trash_clean_remind)).setOnSwitchListener(this);
        ((ItemSettingSwitcher) findViewById(R.id.item_trash_clean_remind)).setChecked(PushSettings.getSwitch(PushType.TRASH_CLEAN) != 0);

        ((ItemSettingSwitcher) findViewById(R.id.item_power_save_remind)).setOnSwitchListener(this);
        ((ItemSettingSwitcher) findViewById(R.id.item_power_save_remind)).setChecked(PushSettings.getSwitch(PushType.POWER_SAVE) != 0);

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this screen reads and writes PushSettings directly.
        return null;
    }

    @Override
    public void onSwitchChanged(ItemSettingSwitcher switcher, boolean isOpen) {
        // Stays empty for an unknown id, in which case only "_open" or "_close" is logged.
        String prefix = "";
        switch (switcher.getId()){
            case R.id.item_big_file_clean_remind:
                // Stored as 1 or 0, which initViews reads back as on for any nonzero value.
                PushSettings.setSwitch(PushType.BIG_FILE_CLEAN, isOpen ? 1 : 0);
                prefix = "big_file";
                break;
            case R.id.item_boost_remind:
                PushSettings.setSwitch(PushType.BOOST, isOpen? 1 : 0);
                prefix = "boost";
                break;
            case R.id.item_cpu_remind:
                PushSettings.setSwitch(PushType.CPU, isOpen ? 1 : 0);
                prefix = "cooler";
                break;
            case R.id.item_power_save_remind:
                PushSettings.setSwitch(PushType.POWER_SAVE, isOpen ? 1 : 0);
                prefix = "power";
                break;
            case R.id.item_professional_clean_remind:
                PushSettings.setSwitch(PushType.PROFESSIONAL_CLEAN, isOpen ? 1 : 0);
                prefix = "whatsapp";
                break;
            case R.id.item_trash_clean_remind:
                PushSettings.setSwitch(PushType.TRASH_CLEAN, isOpen ? 1 : 0);
                prefix = "clean";
                break;
            default:
                break;
        }

        // Event prefixes do not always match the push type names. For example, turning off the CPU
        // switch logs "cooler_close", and turning on the professional clean switch logs
        // "whatsapp_open".
        String eventName = isOpen ? prefix + "_open" : prefix + "_close";
        EventTracker.getInstance().logEvent("feature", "set_notification_setting", eventName, false);
    }
}
