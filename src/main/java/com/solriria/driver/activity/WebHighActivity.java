/*
 * Hosts a WebViewFragment that fills the whole screen and hands it the URL. startWebView puts the
 * URL in the extras, and onInitValue passes all extras to the fragment as its arguments. Result
 * and back events are forwarded to the fragment.
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.solriria.driver.R;
import com.solriria.driver.fragment.WebViewFragment;

/**
 * Shows one of the service's web pages in a {@link WebViewFragment}.
 */
public class WebHighActivity extends BaseActivity {

    private WebViewFragment mFragment;

    public static void startWebView(Context context, String url) {
        Intent intent = new Intent(context, WebHighActivity.class);
        // The key is the class's simple name, "WebHighActivity"; the fragment reads it from its
        // arguments, because all extras are passed on.
        intent.putExtra(WebHighActivity.class.getSimpleName(), url);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View onCustomContentView() {
        FrameLayout container = new FrameLayout(this);
        // replace() below needs a container with this id in the content view.
        container.setId(R.id.container);
        return container;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mFragment = new WebViewFragment();
        mFragment.setArguments(getIntent().getExtras());
        // commitNow attaches the fragment at once, so mFragment is ready for results and back
        // presses that come in afterwards.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the page started from this activity (the place picker) are not routed by the fragment manager.
        if ((requestCode & 0xffff0000) == 0) {
            // FragmentActivity puts a fragment index into the upper 16 bits of request codes
            // started by fragments and routes those codes itself. A code such as 0x00010005 is
            // therefore skipped here, while a plain 5 is forwarded.
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only if the fragment chooses to close it.
        mFragment.onBack();
    }
}
