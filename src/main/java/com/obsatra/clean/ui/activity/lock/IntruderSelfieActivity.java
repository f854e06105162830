/*
 * Settings screen for intruder selfies: a switch item turns the feature on or off, and a
 * two-column grid lists the photos loaded by IntruderSelfiePresenter. onCreate asks the presenter
 * to load photos, and the grid is built in onDataLoaded. Tapping a photo opens a full preview,
 * which a tap on it hides again. Turning the switch on needs a usable camera and camera
 * permission; when permission is missing it is requested, and the switch is set in
 * onRequestPermissionsResult. The menu deletes all photos, and leaving after an external launch
 * opens the main screen first.
 */
package com.obsatra.clean.ui.activity.lock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatra.clean.R;
import com.obsatra.clean.base.BaseActivity;
import com.obsatra.clean.listener.list.OnItemClickListener;
import com.obsatra.clean.mvp.BaseView;
import com.obsatra.clean.prefs.lock.SelfieSettings;
import com.obsatra.clean.ui.activity.MainActivity;
import com.obsatra.clean.ui.adapter.selfie.DividerDecoration;
import com.obsatra.clean.ui.adapter.selfie.IntruderAdapter;
import com.obsatra.clean.ui.adapter.selfie.SpaceDecoration;
import com.obsatra.clean.ui.widget.lock.DetailSwitchItem;
import com.obsatra.clean.ui.widget.recycler.BaseRecyclerAdapter;
import com.obsatra.clean.util.PermissionUtils;
import com.obsatra.clean.util.ToastUtils;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.model.lock.IntruderPhoto;
import com.obsatra.clean.work.presenter.lock.IntruderSelfiePresenter;
import com.obsatra.superlock.lib.util.DisplayUtils;

import java.util.List;

public class IntruderSelfieActivity extends BaseActivity<IntruderSelfiePresenter> implements BaseView {

    DetailSwitchItem switchItem;
    RecyclerView recyclerView;

    BaseRecyclerAdapter adapter;

    View previewContainer;

    ImageView previewImage;

    /**
     * Guards the switch handler against re-entry: true means idle. It is cleared at the start of a
     * click and restored on both exit paths.
     */
    boolean actionInProgress = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intruder_selfie;
    }

    @Override
    protected void initViews() {
        initToolbar();
        bindViews();
        bindSwitchListeners();
    }

    @Override
    protected IntruderSelfiePresenter createPresenter() {
        return new IntruderSelfiePresenter(this);
    }

    @Override
    public void onDataLoaded() {
        // adapter stays null until this runs, because the grid is built only once the presenter
        // reports its data.
        setupRecyclerView();
    }

    @Override
    public void onBackPressed() {
        // When opened from outside the app, the main screen is started before this one closes.
        if ("intent_from_out_app".equals(fromWhere)) {
            startActivity(MainActivity.createIntent(this, fromWhere));
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only requests loading; the grid appears when onDataLoaded is called.
        presenter.loadPhotos();

        EventTracker.getInstance().logEvent("app_lock_setting_page", "intruder_selfie", false);
    }

    /**
     * Matched in onRequestPermissionsResult to pick out the camera request.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 30001;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_intruder_selfie, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomePressed();
                break;
            case R.id.action_delete_all:
                // Does nothing on an empty list. Otherwise the adapter is reset to the presenter's
                // list after the deletion.
                if (!presenter.getPhotos().isEmpty()) {
                    presenter.deleteAllPhotos();
                    ToastUtils.show(getString(R.string.intruder_photos_deleted));
                    adapter.setData(presenter.getPhotos());
                }
                break;
        }
        // Both cases fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };

        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_FOR_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (REQUEST_CODE_FOR_PERMISSIONS == requestCode) {
            // An empty result array, as when the request is interrupted, changes nothing.
            if (grantResults.length > 0) {
                boolean allGranted = true;

                // Any denied entry clears allGranted. With only CAMERA requested, this is a single
                // check.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }

                if (allGranted) {
                    // On grant the switch is checked and the setting saved here, because the click
                    // handler requested permission without flipping the switch.
                    switchItem.getCheckBox().setChecked(true);
                    SelfieSettings.setSelfieEnabled(true);
                    EventTracker.getInstance().logEvent("app_lock_setting_page", "intruder_selfie_on", false);
                } else {
                    Toast.makeText(this, getString(R.string.intruder_camera_unavailable), Toast.LENGTH_SHORT).show();

                    if (permissions.length > 0) {
                        // When the system will no longer show a rationale, the app settings screen
                        // opens instead of a further request.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            PermissionUtils.openAppSettings(this);
                        }
                    }
                }
            }
        }
    }

    private void bindSwitchListeners() {
        switchItem.setTexts(getString(R.string.intruder_selfie_title), getString(R.string.intruder_selfie_desc));
        switchItem.getCheckBox().setChecked(SelfieSettings.isSelfieEnabled());
        switchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionInProgress) {
                    actionInProgress = false;
                    // isChecked holds the state before the flip; false means the user is turning
                    // the feature on.
                    boolean isChecked = switchItem.getCheckBox().isChecked();

                    if (!isChecked) {
                        // Turning on first needs canUseCamera(true). If that fails, a toast shows,
                        // the guard is restored and the switch stays off.
                        if (!PermissionUtils.canUseCamera(true)) {
                            Toast.makeText(IntruderSelfieActivity.this, getString(R.string.intruder_camera_unavailable), Toast.LENGTH_SHORT).show();
                            actionInProgress = true;
                            return;
                        }
                    }

                    // Turning off always flips the switch. Turning on flips it only with camera
                    // permission; otherwise the permission request runs and the result handler
                    // finishes the change.
                    if (isChecked || PermissionUtils.hasCameraPermission(getContext())) {
                        switchItem.getCheckBox()
                                .setChecked(!switchItem.getCheckBox().isChecked());
                        // The saved setting follows the flipped checkbox, so the two stay in step.
                        SelfieSettings.setSelfieEnabled(switchItem.getCheckBox().isChecked());
                        if (switchItem.getCheckBox().isChecked()) {
                            EventTracker.getInstance().logEvent("app_lock_setting_page", "intruder_selfie_on", false);
                        } else {
                            EventTracker.getInstance().logEvent("app_lock_setting_page", "intruder_selfie_off", false);
                        }
                    } else {
                        requestCameraPermission();
                    }

                    actionInProgress = true;
                }
            }
        });

        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreview();
            }
        });
    }

    private void showPreview(Drawable drawable) {
        // The container is made visible before the image is set; a tap on it calls hidePreview.
        previewContainer.setVisibility(View.VISIBLE);
        previewImage.setImageDrawable(drawable);
    }

    private void hidePreview() {
        previewContainer.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        // A two-column grid with a divider decoration bound to the adapter and a 20 dp space
        // decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        List<IntruderPhoto> files = presenter.getPhotos();
        adapter = new IntruderAdapter(this, files);
        recyclerView.setAdapter(adapter);
        DividerDecoration decoration = new DividerDecoration(adapter);
        decoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.intruder_grid_divider, null));
        recyclerView.addItemDecoration(decoration);

        SpaceDecoration spaceDecoration = new SpaceDecoration();
        spaceDecoration.setSpace(DisplayUtils.dp2px(this, 20F));

        recyclerView.addItemDecoration(spaceDecoration);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position, int resId) {
                // The photo is looked up by position in the presenter's list, the same list the
                // adapter was built from.
                IntruderPhoto photo = presenter.getPhoto(position);
                showPreview(photo.drawable);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.intruder_selfie_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Navigation clicks go through onBackPressed, so the external-launch redirect applies here
        // too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        switchItem = findViewById(R.id.item_selfie_switch);
        recyclerView = findViewById(R.id.recycler_view);
        previewContainer = findViewById(R.id.fl_preview);
        previewImage = findViewById(R.id.iv_preview);
    }

    public static void start(Context context, String fromWhere) {
        Intent intent = createIntent(context, fromWhere);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String fromWhere) {
        Intent intent = new Intent(context, IntruderSelfieActivity.class);
        // fromWhere travels as the intent_key_from extra.
        intent.putExtra("intent_key_from", fromWhere);
        return intent;
    }

}
