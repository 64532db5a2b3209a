/*
 * Shows web pages with a thin horizontal progress bar laid over the top edge and forwards what
 * happens to one OnWebLoadListener. Load and error events come from the WebViewClient; progress,
 * titles, file choosers and full-screen views come from the WebChromeClient; calls from page
 * script come through Bridge, which re-posts them to the main thread. A file input is answered in
 * two steps: onShowFileChooser keeps the page's callback and tells the listener, and
 * fileValueCallbackResult later hands that callback the chosen Uris and drops it.
 */
package com.solriria.driver.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * A WebView with a progress bar along its top edge. Page and chrome events and the page's calls through the
 * JavaScript object {@code android} are handed to the {@link OnWebLoadListener}.
 */
public class WebViewHighProgress extends WebView {

    private final ProgressBar mProgress;
    /**
     * Bound to the main looper so Bridge can move script calls onto the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * May be null: client events check it before calling, so they are simply dropped until a
     * listener is set.
     */
    private OnWebLoadListener mListener;
    /**
     * The page's pending file-input callback. It is set by onShowFileChooser and cleared once it
     * has been answered, so it holds at most the latest request.
     */
    private ValueCallback<Uri[]> mFileCallback;
    /**
     * True from a main-frame load error until the next page starts; errors from images or scripts
     * inside the page do not set it.
     */
    private boolean isWebError;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewHighProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these are (width, height, x, y): full width, 6 pixels
        // high, pinned at the top-left corner over the page.
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Page script reaches Bridge as the global object "android". Only methods marked
        // @JavascriptInterface are visible to it.
        addJavascriptInterface(new Bridge(), "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset at every page start so a failure of the previous page does not stick to
                // the new one.
                isWebError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden here as well, in case the last progress report never reached 100.
                mProgress.setVisibility(GONE);
                if (mListener != null) {
                    mListener.onLoadFinal();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (mListener != null) {
                    mListener.onLoadResource(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts; failed sub-resources are ignored.
                if (request.isForMainFrame()) {
                    isWebError = true;
                    if (mListener != null) {
                        mListener.onReceivedError();
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible only while loading is under 100, so a finished page never
                // leaves it on screen.
                mProgress.setVisibility(newProgress < 100 ? VISIBLE : GONE);
                mProgress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onWebTitleChange(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mFileCallback = filePathCallback;
                if (mListener != null) {
                    mListener.onShowFileChooser();
                }
                // Returning true tells the WebView this view answers the chooser itself, which
                // fileValueCallbackResult does later through mFileCallback.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mListener != null) {
                    mListener.showCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mListener != null) {
                    mListener.hideCustomView();
                }
            }
        });
    }

    public void setOnWebLoadListener(OnWebLoadListener listener) {
        mListener = listener;
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    public boolean isWebError() {
        return isWebError;
    }

    /**
     * Hands the chosen files to the page's pending file input: the {@code GalleryPhoto} list for code 1652, the
     * picked file or captured photo of a result OK, nothing otherwise.
     */
    @SuppressWarnings("unchecked")
    public void fileValueCallbackResult(int resultCode, Intent data) {
        // With no file input waiting there is nothing to answer, so stray or repeated results are
        // ignored.
        if (mFileCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == 1652 && data != null) {
            List<PhotoInfo> photos = (List<PhotoInfo>) data.getSerializableExtra("GalleryPhoto");
            result = new Uri[photos.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = Uri.fromFile(new File(photos.get(i).getPhotoPath()));
            }
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        // When neither case matched, result stays null, which tells the page that no file was
        // chosen and lets its input be used again.
        mFileCallback.onReceiveValue(result);
        // Cleared so a later result without a new chooser returns early instead of answering an
        // old callback twice.
        mFileCallback = null;
    }

    /** What the service's pages call; the calls arrive off the main thread and are handed on there. */
    private class Bridge {
        @JavascriptInterface
        public void clickView(String value) {
            // WebView runs these methods on one of its own threads, not the UI thread, so each
            // call is posted before it reaches the listener.
            mHandler.post(() -> mListener.clickView(value));
        }

        @JavascriptInterface
        public void chooseLocation(String data, String status) {
            mHandler.post(() -> mListener.chooseLocation(data, status));
        }

        @JavascriptInterface
        public void navigateBack(String status) {
            mHandler.post(() -> mListener.navigateBack(status));
        }

        @JavascriptInterface
        public void sessionExpired() {
            mHandler.post(() -> mListener.sessionExpired());
        }

        @JavascriptInterface
        public void signature(String data) {
            mHandler.post(() -> mListener.signature(data));
        }

        @JavascriptInterface
        public void scanCode(String status) {
            mHandler.post(() -> mListener.scanCode(status));
        }
    }

    /**
     * Client callbacks arrive on the thread the WebView uses for them; the page's calls (clickView
     * through scanCode) arrive after Bridge has posted them to the main looper.
     */
    public interface OnWebLoadListener {
        void onLoadFinal();

        void onWebTitleChange(String title);

        void onLoadResource(String url);

        void onReceivedError();

        void clickView(String value);

        void onShowFileChooser();

        void chooseLocation(String data, String status);

        void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void hideCustomView();

        void navigateBack(String status);

        void sessionExpired();

        void signature(String data);

        void scanCode(String status);
    }
}
