/*
 * Hosts a page in a WebViewHighProgress and acts as its listener, turning page requests into
 * native actions. onInitView finds the views, then onInitValue wires the back, close and error
 * controls and calls loadWebUrl, which builds the address from the fragment arguments plus token,
 * car OA flag and language. Page callbacks start the camera, gallery or file picker, a stop map, a
 * QR scanner or a fullscreen view. chooseLocation and scanCode keep the JavaScript callback name
 * in the web view's tag, and onActivityResult calls that function with a JSON result. File picks
 * reach the page through fileValueCallbackResult, with the camera output Uri held in
 * mOutputFileUri between launch and result.
 */
package com.solriria.driver.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.ListStopMapActivity;
import com.solriria.driver.activity.ScanQRCodeActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.adapter.SchedulingTaskAdapter;
import com.solriria.driver.utils.LanguageUtils;
import com.solriria.driver.view.WebViewHighProgress;
import com.work.api.open.model.client.OpenStop;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.workstation.android.TakePhotoActivity;
import com.workstation.model.DialogModel;
import com.workstation.permission.PermissionsResultAction;
import com.workstation.view.MaterialMenuDrawable;
import com.workstation.view.MaterialMenuView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements WebViewHighProgress.OnWebLoadListener, View.OnClickListener {

    protected WebViewHighProgress mWeb;
    protected View mErrorLayout;
    protected TextView mErrorText;

    protected TextView mBackTitle;
    protected MaterialMenuView mBack;
    protected TextView mWebTitle;
    protected MaterialMenuView mClose;

    /**
     * Camera output location, created lazily and cleared after each activity result; while set,
     * onActivityResult sends it to the page instead of the returned Intent.
     */
    private Uri mOutputFileUri;

    /**
     * Fullscreen state set by showCustomView and cleared by hideCustomView; a null mCustomView
     * means nothing is shown.
     */
    private View mCustomView;
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Request code for the stop map, checked first in onActivityResult.
     */
    private static final int ChooseLocation = 1001;

    /**
     * Set once the gallery has been launched and cleared by either gallery callback; onResume
     * reads it.
     */
    private boolean isOpenGallery;

    /**
     * Location permissions requested before loading, only when the "CheckLocation" argument is
     * true.
     */
    public static String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mErrorLayout = findViewById(R.id.error_layout);
        mErrorText = findViewById(R.id.error_text);
        mBack = findViewById(R.id.web_back);
        mBackTitle = findViewById(R.id.web_back_title);
        mWebTitle = findViewById(R.id.web_title);
        mClose = findViewById(R.id.web_close);

        mWeb = findViewById(R.id.webview);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mWeb.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWeb.setOnWebLoadListener(this);

        mBack.setOnClickListener(this);
        mBack.setState(MaterialMenuDrawable.IconState.ARROW);
        mBackTitle.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mClose.setState(MaterialMenuDrawable.IconState.X);

        loadWebUrl();
    }

    protected void loadWebUrl() {
        Bundle bundle = getArguments();
        // Without arguments there is no address to load, so the host activity is closed.
        if (bundle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // The permission outcome is only logged; loading continues whether or not the request is
        // granted.
        if (bundle.getBoolean("CheckLocation")) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                if (!((BaseActivity) getActivity()).hasPermission(PERMISSIONS)) {
                    ((BaseActivity) getActivity()).onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            SLog.e("定位权限成功...");
                        }

                        @Override
                        public void onDenied(String permission) {
                            SLog.e("定位权限失败：" + permission);
                        }
                    });
                }
            }
        }
        // The address is stored under WebHighActivity's simple name; when it is missing nothing
        // loads and the activity stays open.
        String url = bundle.getString(WebHighActivity.class.getSimpleName());
        if (url == null) {
            return;
        }
        String userAgent = bundle.getString("UA");
        if(!TextUtils.isEmpty(userAgent)) {
            mWeb.setUserAgentString(userAgent);
        }
        // The token joins with "?" or "&" depending on whether a query exists, and the other two
        // values always use "&"; "page" with token T in an English car OA build becomes
        // "page?token=T&isCarOA=true&lang=en".
        if (!url.contains("?")) {
            url += "?token=" + getUser().getToken();
        } else {
            url += "&token=" + getUser().getToken();
        }
        url += "&isCarOA=" + SolririaApplication.isCarOA();
        url += "&lang=" + LanguageUtils.getCurrentLocale(mActivity).getLanguage();
        mWeb.loadUrl(url);
    }

    @Override
    public int onCustomContentId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onClick(View v) {
        // The back arrow and its title step back, close finishes the activity, and a tap on the
        // error layout reloads.
        if (v.getId() == R.id.web_back || v.getId() == R.id.web_back_title) {
            onBack();
        } else if (v.getId() == R.id.web_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.error_layout) {
            reload();
        }
    }

    public void onBack() {
        // Goes back in history only when the current page loaded without error; on an error or
        // with no history the activity closes.
        if (!mWeb.isWebError() && mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onLoadFinal() {
        // On success the layout is hidden, which also removes the loading text that reload shows.
        if (mWeb.isWebError()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.text_discover_error);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWebTitleChange(String title) {
        if (!TextUtils.isEmpty(title)) {
            mWebTitle.setText(title);
        } else {
            mWebTitle.setText(R.string.app_name);
        }
    }

    @Override
    public void onLoadResource(String url) {
        // The back and close controls are revealed the first time a resource loads while history
        // exists and the back arrow is still hidden.
        if (mWeb.canGoBack() && mBack.getVisibility() == View.GONE) {
            mBack.setVisibility(View.VISIBLE);
            mBackTitle.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError() {
        mErrorText.setText(R.string.text_discover_error);
    }

    @Override
    public void clickView(String value) {
    }

    @Override
    public void onShowFileChooser() {
        // Item 0 opens the camera, item 1 the gallery, any other item the system file picker;
        // cancelling answers the page with RESULT_CANCELED and no data.
        DialogModel model = new DialogModel();
        model.setItems(getResources().getStringArray(R.array.select_web_file_type));
        model.setCanceledOnTouchOutside(false);
        model.setOnCancelClick(view -> {
            mWeb.fileValueCallbackResult(Activity.RESULT_CANCELED, null);
        });
        mActivity.showPickerPopup(model, (pickerResultView, smallDialog, which, pickerId) -> {
            switch (which) {
                case 0:
                    // Both camera and audio are required; on denial the page receives a cancelled
                    // result.
                    String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    if(hasPermission(cameraPermissions)) {
                        intentCamera();
                    } else {
                        onPermissionChecker(cameraPermissions, new PermissionsResultAction() {

                            @Override
                            public void onGranted() {
                                intentCamera();
                            }

                            @Override
                            public void onDenied(String permission) {
                                mActivity.showPermissionDeniedCamera(R.string.permission_camera);
                                mWeb.fileValueCallbackResult(Activity.RESULT_CANCELED, null);
                            }
                        });
                    }
                    break;
                case 1:
                    // Gallery setup runs lazily the first time its config is missing.
                    if (GalleryFinal.getCoreConfig() == null) {
                        ((SolririaApplication) mActivity.getApplication()).initGallery();
                    }
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setEnableCamera(false)
                            .setEnablePreview(false)
                            .setMutiSelectMaxSize(99)
                            .build();
                    // Up to 99 photos; on success the list goes to the page in the "GalleryPhoto"
                    // extra with its own result code rather than RESULT_OK.
                    GalleryFinal.openGalleryMuti(0, functionConfig, new GalleryFinal.OnHandlerResultCallback() {
                        @Override
                        public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                            isOpenGallery = false;
                            Intent intent = new Intent();
                            intent.putExtra("GalleryPhoto", (Serializable) resultList);
                            mWeb.fileValueCallbackResult(1652, intent);
                        }

                        @Override
                        public void onHandlerFailure(int requestCode, String errorMsg) {
                            isOpenGallery = false;
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.warning(mActivity, errorMsg);
                            }
                            mWeb.fileValueCallbackResult(Activity.RESULT_OK, null);
                        }
                    });
                    // Set after the launch so onResume can tell the gallery was opened.
                    isOpenGallery = true;
                    break;
                default:
                    // Uses request code 0 like the camera, so its result passes through
                    // onActivityResult to fileValueCallbackResult.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 0);
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the gallery flag is still set on resume, a RESULT_OK with no data is queued on the
        // web view.
        if (!isOpenGallery) {
            return;
        }
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                mWeb.fileValueCallbackResult(Activity.RESULT_OK, null);
            }
        });
    }

    private void intentCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An output Uri left over from an earlier launch is reused; it goes through
        // TakePhotoActivity.getIntentUri before being handed to the camera app.
        if (mOutputFileUri == null) {
            mOutputFileUri = getCaptureImageOutputUri(mActivity);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoActivity.getIntentUri(mActivity, mOutputFileUri));
        startActivityForResult(takePictureIntent, 0);
    }

    private Uri getCaptureImageOutputUri(Context context) {
        Uri outputFileUri = null;
        // The file is named by the current time in ms plus ".jpeg" in the external cache; with no
        // external cache the result is null.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            outputFileUri = Uri.fromFile(new File(cacheDir.getPath(), System.currentTimeMillis() + ".jpeg"));
        }
        return outputFileUri;
    }

    @Override
    public void chooseLocation(String data, String status) {
        // status names the JavaScript function called in onActivityResult; storing it in the tag
        // replaces any callback name a scan stored before.
        mWeb.setTag(status);
        Intent intent = new Intent(mActivity, ListStopMapActivity.class);
        intent.putExtra(ListStopMapActivity.class.getSimpleName(), data);
        ListStopMapActivity.start(mActivity, intent, ChooseLocation);
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The black holder is added to the decor view so it covers the whole window; the view and
        // callback are kept for hideCustomView.
        final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(activity);
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        rootView.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    @Override
    public void hideCustomView() {
        // A hide with no earlier show does nothing.
        if (mCustomView == null) {
            return;
        }
        final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        rootView.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // The chrome callback is told the view is gone after the holder has been removed, and the
        // web view is made visible again.
        mCustomViewCallback.onCustomViewHidden();
        mWeb.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateBack(String status) {
        // Posting to the web view queues onBack on the UI thread, where WebView navigation and
        // finishing the activity take place.
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                onBack();
            }
        });
    }

    @Override
    public void sessionExpired() {
        // Logs the user out and then opens the login screen.
        mActivity.quitUser();
        mActivity.launchLoginForResultActivity();
    }

    @Override
    public void signature(String data) {
        // Returns the page data to the caller under "SignatureActivity" with RESULT_CANCELED and
        // closes the activity.
        Intent intent = new Intent();
        intent.putExtra("SignatureActivity", data);
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        mActivity.finish();
    }

    /**
     * Black fullscreen container; onTouchEvent returns true, so touches reaching it are consumed
     * instead of passing to views below.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void scanCode(String status) {
        // Stores the JavaScript callback name, then starts the scanner with the SCAN_CODE request
        // code.
        mWeb.setTag(status);
        ScanQRCodeActivity.start(this, SchedulingTaskAdapter.SCAN_CODE);
    }

    public void reload() {
        if (mWeb != null) {
            // The error layout doubles as a loading notice until onLoadFinal hides it or shows the
            // error text.
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.text_loading);
            mWeb.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is sent when data is null or no callback name is stored; this branch returns
        // early, skipping the file callback below.
        if (requestCode == ChooseLocation) {
            String jsFunction = (String) mWeb.getTag();
            if (data != null && !TextUtils.isEmpty(jsFunction)) {
                OpenStop openStopEntity = (OpenStop) data.getSerializableExtra(ListStopMapActivity.class.getSimpleName());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", openStopEntity.getStopName());
                    jsonObject.put("latitude", openStopEntity.getLat());
                    jsonObject.put("longitude", openStopEntity.getLng());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON is inlined as the argument, so a callback named onPick becomes
                // javascript:onPick({"name":"A","latitude":1.0,"longitude":2.0}).
                mWeb.loadUrl("javascript:" + jsFunction + "(" + jsonObject + ")");
            }
            return;
        } else if (requestCode == SchedulingTaskAdapter.SCAN_CODE) {
            if (data != null) {
                String jsFunction = (String) mWeb.getTag();
                if (!TextUtils.isEmpty(jsFunction)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", data.getStringExtra(ScanQRCodeActivity.class.getSimpleName()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWeb.loadUrl("javascript:" + jsFunction + "(" + jsonObject + ")");
                }
            }
        }
        // For the camera the returned Intent is replaced by one holding the prepared Uri; clearing
        // it afterwards makes the next launch create a new file.
        if (mOutputFileUri != null) {
            data = new Intent();
            data.setData(mOutputFileUri);
        }
        mOutputFileUri = null;
        // Every result other than the stop map's, whatever its request code, is passed on to the
        // page's file chooser callback.
        mWeb.fileValueCallbackResult(resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view when the fragment is destroyed.
        if (mWeb != null) {
            mWeb.destroy();
        }
    }
}
