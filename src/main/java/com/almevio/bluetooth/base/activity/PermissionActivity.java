package com.almevio.bluetooth.base.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.almevio.bluetooth.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 运行时权限检查
 */
public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION = 100;

    /**
     * The listener and message of the request that is waiting for the user's answer.
     */
    private SimpleCheckPermListener permListener;
    private int messageRes;

    /**
     * Calls superPermission at once when every permission is granted, else asks for the missing
     * ones and calls it once the user grants them all; a refusal shows messageRes.
     */
    public void checkPermission(SimpleCheckPermListener listener, int messageRes, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.superPermission();
            return;
        }
        this.permListener = listener;
        this.messageRes = messageRes;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || permListener == null) {
            return;
        }
        SimpleCheckPermListener listener = permListener;
        permListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(getString(messageRes));
                return;
            }
        }
        listener.superPermission();
    }

    public interface SimpleCheckPermListener {
        void superPermission();
    }
}
