/*
 * Builds the settings screen, where a back button closes the activity and an uninstall row first
 * drops this app's device-admin status and then opens the system uninstall screen for this
 * package. Results from activities started for a result are routed by request code: code 255 hands
 * a returned URI to handleSelectedUri, and code 256 closes this screen.
 */
package com.sytadex.go.touchhelperex;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytadex.go.touchhelperex.data.ScreenshotSettings;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenReceiver;
import com.sytadex.go.touchhelperex.theme.SelfConstructActivity;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.LogUtils;

public class TouchHelperSettingActivity extends SelfConstructActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ScreenshotSettings configManager;
    private RelativeLayout uninstallLayout;
    private ImageView backButton;
    private ImageView delimiter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        configManager = ScreenshotSettings.getInstance(this);
        initViews();

    }

    private void initViews() {
        if (configManager == null) {
            configManager = ScreenshotSettings.getInstance(this);
        }

        uninstallLayout = (RelativeLayout) findViewById(R.id.one_key_uninstall_layout);
        uninstallLayout.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        delimiter = (ImageView) findViewById(R.id.one_key_delimiter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Android will not uninstall a package whose receiver is still an active device admin, so
        // removeDeviceAdmin runs before the uninstall intent.
        case R.id.one_key_uninstall_layout:
            removeDeviceAdmin();
            launchUninstallIntent();
            break;
        case R.id.back_button:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with a null Intent are ignored whatever their request
        // code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case 255:
                Uri result = data.getData();
                if (result != null) {
                    handleSelectedUri(result);
                }
                break;
            case 256:
                this.finish();
                break;
            default:
                break;
            }
        }
    }

    private void handleSelectedUri(Uri result) {
    }

    /**
     * Returns true whenever the platform is FROYO or later, even if removeActiveAdmin threw,
     * because the catch only logs. Below FROYO it returns false without touching the policy
     * service.
     */
    public boolean removeDeviceAdmin() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName componentName = new ComponentName(TouchHelperSettingActivity.this,
                        LockScreenReceiver.class);
                policyManager.removeActiveAdmin(componentName);
            } catch (Exception e) {
                LogUtils.logException("TouchHelperSettingActivity", e);
            }
            result = true;
        }
        return result;
    }

    private void launchUninstallIntent() {
        // A "package" scheme URI with this app's own package name tells ACTION_DELETE which app to
        // remove, and the system then asks the user to confirm.
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);

        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
        }
    }
}
