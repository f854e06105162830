/*
 * Builds and drives the lock screen's views for one locked package on behalf of the SuperLock
 * library, which calls the LockUiDelegate methods. Both create methods must run before onCreate,
 * updateViews, resetViews and the hint methods, because those use the fields the create methods
 * fill. The entry is compared with the stored password when Done is pressed, and the outcome goes
 * to the callback's verify methods. The menu, the forget-password link and the permission banner
 * also report through the callback.
 */
package com.obsatra.clean.ui.activity.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatra.clean.R;
import com.obsatra.clean.work.manager.AppManager;
import com.obsatra.superlock.lib.core.data.LockSettings;
import com.obsatra.superlock.lib.core.ui.view.floating.PopupMenuView;
import com.obsatra.superlock.lib.lock.SuperLock;
import com.obsatra.superlock.lib.lock.ui.LockUiDelegate;
import com.obsatra.superlock.lib.opengl.SuperLockListener;

import lib.common.core.clean.manager.CleanManager;
import lib.core.floating.window.permission.FloatPermissionChecker;

/**
 * The lock screen's views: on top the locked app's icon and name with a menu (forget password);
 * at the bottom the password entry, checked against LockSettings when the user is done typing,
 * a forget-password link and, while overlay permission is missing, a banner asking for it.
 */
public class LockController implements LockUiDelegate {

    /**
     * Adds to the library listener the two taps that the lock screen passes on to its host.
     */
    public interface LockCallback extends SuperLockListener {
        void onPermissionBannerClick();

        void onForgetPasswordClick();
    }

    private final Context context;
    private final String lockPkgName;
    private final LockCallback callback;

    private ImageView appIcon;
    private TextView appName;
    private PopupMenuView menu;
    private EditText passwordInput;
    private TextView hint;
    private View permissionBanner;

    public LockController(Context context, SuperLock.Config lockConfig, String lockPkgName, LockCallback callback) {
        this.context = context;
        this.lockPkgName = lockPkgName;
        this.callback = callback;
    }

    @Override
    public View createTopView(RelativeLayout parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lock_top, parent, false);
        appIcon = view.findViewById(R.id.iv_app_icon);
        appName = view.findViewById(R.id.tv_app_name);
        menu = view.findViewById(R.id.popup_menu);
        // The menu is wired only when the callback also implements the menu listener; otherwise
        // the menu gets no listener.
        if (callback instanceof PopupMenuView.OnMenuActionListener) {
            menu.setOnMenuActionListener((PopupMenuView.OnMenuActionListener) callback);
        }
        view.findViewById(R.id.iv_menu).setOnClickListener(v -> menu.show());
        return view;
    }

    @Override
    public View createBottomView(RelativeLayout parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lock_bottom, parent, false);
        passwordInput = view.findViewById(R.id.et_password);
        hint = view.findViewById(R.id.tv_hint);
        permissionBanner = view.findViewById(R.id.tv_permission_banner);
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false and fall through to the default handling.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            String password = LockSettings.getInstance().getPassword();
            // A null stored password matches nothing, so every attempt fails until a password is
            // set.
            if (password != null && password.equals(passwordInput.getText().toString())) {
                callback.onVerifySuccess(3, 1);
            } else {
                // A wrong entry clears the field so the next try starts empty, and shows the
                // wrong-password hint.
                passwordInput.setText("");
                hint.setText(R.string.lock_wrong_password);
                callback.onVerifyFailed(3, 1, "wrong password");
            }
            // Returning true marks Done as handled, so the keyboard's default action does not also
            // run.
            return true;
        });
        view.findViewById(R.id.tv_forget_password).setOnClickListener(v -> callback.onForgetPasswordClick());
        permissionBanner.setOnClickListener(v -> callback.onPermissionBannerClick());
        return view;
    }

    /**
     * Shows which app is locked.
     */
    @Override
    public void onCreate() {
        // Relies on createTopView having run, since that is where appIcon and appName are set.
        appIcon.setImageDrawable(CleanManager.getInstance().getAppIcon(lockPkgName));
        appName.setText(AppManager.getInstance().getAppName(lockPkgName));
    }

    /**
     * The permission may have changed while the screen was away.
     */
    @Override
    public void updateViews() {
        permissionBanner.setVisibility(FloatPermissionChecker.hasPermission(context) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void resetViews() {
        // Clears the entry and the hint and closes the menu, so the next time the lock shows it
        // starts fresh.
        passwordInput.setText("");
        hint.setText("");
        menu.dismiss();
    }

    @Override
    public void switchToPassword() {
        // Clears any earlier error before the entry takes focus.
        hint.setText("");
        passwordInput.requestFocus();
    }

    @Override
    public void onRepeatedFailure() {
        // Replaces the wrong-password hint with the forget-password text.
        hint.setText(R.string.forget_password_title);
    }

    @Override
    public void onFingerprintFailed() {
        hint.setText(R.string.lock_fingerprint_failed);
    }

    /**
     * The views go with the screen; nothing else holds them.
     */
    @Override
    public void releaseViews() {
    }

    @Override
    public void onDestroy() {
    }
}
