/*
 * Asks for the contacts permission and reflects whether it is granted in a switch. The Next button
 * is enabled only once the permission is granted, and the screen then returns RESULT_OK. findViews
 * wires the buttons and calls setUiData, which reads the current grant state. Tapping the switch
 * row requests the permission, and onRequestPermissionsResult either refreshes the UI or shows a
 * warning dialog. The dialog can send the user to the system app settings, and onResume then
 * re-checks the state when they come back.
 */
package com.mobile.androidapprecharge;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.mobile.rechargesking.R;

public class PermissionActivity extends AppCompatActivity {
    private LinearLayout contactSwitchLayout;
    private SwitchCompat contactSwitch;
    private AppCompatTextView nextButton;
    private Dialog permissionDialog;
    /**
     * Set just before opening the system settings page, and cleared in onResume after the
     * permission is re-checked there.
     */
    private boolean returningFromSettings;
    /**
     * True only after setUiData finds every checked permission granted. It decides whether Next
     * and Back report RESULT_OK.
     */
    boolean permissionGranted;

    private void findViews() {
        AppCompatImageView imgContact = (AppCompatImageView)findViewById(R.id.iconContact);
        contactSwitchLayout = (LinearLayout)findViewById(R.id.switchContactView);
        contactSwitch = (SwitchCompat)findViewById(R.id.switchContact);
        nextButton = (AppCompatTextView)findViewById(R.id.nextBtn);
        // Until permissionGranted is true, tapping Next does nothing.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                if (PermissionActivity.this.permissionGranted) {
                    PermissionActivity.this.setResult(RESULT_OK);
                    PermissionActivity.this.finish();
                }
            }
        });
        this.setUiData();
    }

    /**
     * Resets permissionGranted and rebuilds it from live permission checks, so it is safe to call
     * again after any grant change. Only READ_CONTACTS is checked, so it alone decides allGranted.
     */
    public void setUiData() {
        permissionGranted = false;
        boolean allGranted = true;
        if (ContextCompat.checkSelfPermission(this, permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            this.contactSwitch.setChecked(false);
            this.contactSwitchLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Request code 123 is matched in onRequestPermissionsResult to route the reply
                    // back here.
                    ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission.READ_CONTACTS}, 123);
                }
            });
            allGranted = false;
        } else {
            this.contactSwitch.setChecked(true);
            this.contactSwitchLayout.setClickable(false);
        }

        if (allGranted) {
            this.permissionGranted = true;
            this.nextButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Picks the dialog text from the first permission name: "CONTACT" matches READ_CONTACTS and
     * "STORAGE" matches WRITE_EXTERNAL_STORAGE. Any other name, or an empty array, shows nothing.
     */
    public void showWarning(String[] permissions) {
        if (0 < permissions.length) {
            String title;
            String msg;
            int icon;
            int color;
            if (permissions[0].contains("CONTACT")) {
                msg = getString(R.string.contact_permission_msg);
                title = "Contact Permission";
                icon = R.drawable.ic_contact_col;
                color = R.color.color_amber;
            } else {
                if (!permissions[0].contains("STORAGE")) {
                    return;
                }

                msg = getString(R.string.storage_permission_msg);
                title = "Storage Permission";
                icon = R.drawable.ic_storage_col;
                color = R.color.lightDarkGreen;
            }
            showWarningDialog(title, msg, icon, color);
        }
    }

    public void showWarningDialog(String title, String msg, int icon, int color) {
        try {
            // A new dialog is built only when none exists or the previous one is closed, so only
            // one warning is on screen at a time.
            if (this.permissionDialog == null || !this.permissionDialog.isShowing()) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.dialog_permission_grant, null);
                ImageView iconView = (ImageView)view.findViewById(R.id.icon);
                this.permissionDialog = new Dialog(this, R.style.alert_dialog_light);
                // Not cancelable, so only the settings or skip button closes it.
                this.permissionDialog.setCancelable(false);
                this.permissionDialog.setContentView(view);
                this.permissionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                iconView.setImageResource(icon);
                ViewCompat.setBackgroundTintList(iconView, ColorStateList.valueOf(getResources().getColor(color)));
                ((TextView)view.findViewById(R.id.msg)).setText(msg);
                ((TextView)view.findViewById(R.id.title)).setText(title);
                ((TextView)view.findViewById(R.id.setting)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        // Set before leaving so that onResume knows to re-check the grant when the
                        // user comes back.
                        returningFromSettings = true;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        permissionDialog.dismiss();
                    }
                });
                ((TextView)view.findViewById(R.id.skip)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        permissionDialog.dismiss();
                    }
                });
                this.permissionDialog.show();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Its View parameter fits a layout onClick handler. It uses the same request code 123, so its
     * result goes through the same handling; on a grant, setUiData still reflects contacts only.
     */
    public void requestStoragePermission(View view) {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK only when the permission is granted; otherwise the result stays
        // at its default.
        if (this.permissionGranted) {
            this.setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission);
        this.findViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
            // entry is granted; for example, {0, -1} sums to -1 and shows the warning. An empty
            // result array, as when the request is interrupted, also shows the warning.
            int total = 0;
            for (int i : grantResults)
                total += i;
            if (grantResults.length <= 0 || total != 0) {
                this.showWarning(permissions);
            } else {
                this.setUiData();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first start, but the flag is false then, so the UI is refreshed
        // only after a trip to settings.
        if (this.returningFromSettings) {
            this.returningFromSettings = false;
            this.setUiData();
        }

    }

}
