/*
 * Lets the user type a goods code and hands it back to whoever started this screen for a result.
 * Either start overload opens the screen. The submit button returns the trimmed text with
 * RESULT_OK under the key "ScanQRCodeActivity".
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.solriria.driver.R;

/**
 * Returns a goods code under the key "ScanQRCodeActivity". This build has no camera scanner, so the code is typed.
 */
public class ScanQRCodeActivity extends BaseActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanQRCodeActivity.class), requestCode);
    }

    /**
     * With the Fragment overload, the result is delivered to that fragment's onActivityResult
     * rather than only to its host activity.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScanQRCodeActivity.class), requestCode);
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.label_goods_scan_goods);
        EditText code = findViewById(R.id.scan_code);
        findViewById(R.id.scan_submit).setOnClickListener(v -> {
            // Nothing is checked here: an empty field still returns RESULT_OK with an empty
            // string.
            setResult(RESULT_OK, new Intent().putExtra("ScanQRCodeActivity", code.getText().toString().trim()));
            finish();
        });
    }
}
