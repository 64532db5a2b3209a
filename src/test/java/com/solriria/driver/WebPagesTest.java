/*
 * Checks the web page screen: the token and flags added to loaded addresses, the page's JavaScript
 * "android" bridge (scan, location pick, signature, session expiry), full-screen video and the
 * file chooser. Each page is opened as driver 1 by following the intent that startWebView fires.
 * Bridge methods are invoked by reflection on the object registered with the WebView, and the
 * page's answers are read as the WebView's last loaded URL.
 */
package com.solriria.driver;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.webkit.*;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.solriria.driver.activity.*;
import com.solriria.driver.view.WebViewHighProgress;
import com.workstation.db.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

public class WebPagesTest extends TestApp {
    /**
     * Holds the last value given to the file chooser callback. It starts empty, so a later null
     * proves the callback ran with null.
     */
    private Uri[] chosen = {};

    @Test
    public void addressCarriesToken() {
        // With a hash address the parameters follow the fragment; with an existing query they are
        // joined with &. The expected token belongs to driver 1 in the data file.
        assertEquals("http://p/#/a?token=tk-d1-4f7a&isCarOA=false&lang=en", loaded(open("http://p/#/a")));
        assertEquals("http://p/b?id=2&token=tk-d1-4f7a&isCarOA=false&lang=en", loaded(open("http://p/b?id=2")));
    }

    @Test
    public void scanAndPlaceReachPage() throws Exception {
        var p = open("http://p/c");
        call(p, "scanCode", "onScan");
        // The scanned text is returned under the extra "ScanQRCodeActivity" and reaches the page
        // as a javascript: call to the callback it named.
        shadowOf(p).receiveResult(next(), RESULT_OK, new Intent().putExtra("ScanQRCodeActivity", "G-1"));
        assertEquals("javascript:onScan({\"result\":\"G-1\"})", loaded(p));
        // The permission and a fix come before chooseLocation so the map screen has a position to
        // return.
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        fix(31.5, 120.25);
        call(p, "chooseLocation", "{}", "onPlace");
        var req = next();
        Activity m = start(req);
        back(p, req, m, m.findViewById(R.id.confirm));
        // The place name differs with the geocoder, so it is matched with .+; the coordinates
        // arrive as strings.
        assertTrue(loaded(p).matches(
                "javascript:onPlace\\(\\{\"name\":\".+\",\"latitude\":\"31.5\",\"longitude\":\"120.25\"}\\)"));
    }

    @Test
    public void signatureAndExpiry() throws Exception {
        var p = open("http://p/s");
        call(p, "signature", "data:sig");
        // signature finishes the page and returns the data under "SignatureActivity".
        assertTrue(p.isFinishing());
        assertEquals("data:sig", shadowOf(p).getResultIntent().getStringExtra("SignatureActivity"));
        p = open("http://p/e");
        call(p, "sessionExpired");
        assertNull(new UserDao(p).getUser());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fullScreenVideo() {
        var p = open("http://p/v");
        var d = (ViewGroup) p.getWindow().getDecorView();
        // The custom view is added to the decor view on show and removed on hide, so the count is
        // checked against this baseline.
        int n = d.getChildCount();
        var c = web(p).getWebChromeClient();
        boolean[] h = {false};
        c.onShowCustomView(new View(p), () -> h[0] = true);
        assertEquals(n + 1, d.getChildCount());
        c.onHideCustomView();
        assertEquals(n, d.getChildCount());
        assertTrue(h[0]);
    }

    @Test
    public void fileResultsByCode() {
        var p = open("http://p/f");
        WebViewHighProgress w = p.findViewById(R.id.webview);
        var c = web(p).getWebChromeClient();
        ValueCallback<Uri[]> in = v -> chosen = v;
        c.onShowFileChooser(w, in, null);
        // Item 2 of the chooser dialog is the one that leads to ACTION_GET_CONTENT.
        pick(2);
        var files = next();
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        shadowOf(p).receiveResult(files, RESULT_OK, new Intent().setData(Uri.parse("content://files/7")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/7")}, chosen);
        c.onShowFileChooser(w, in, null);
        var ph = new PhotoInfo();
        ph.setPhotoPath("/sdcard/Pictures/a.jpg");
        w.fileValueCallbackResult(1652, new Intent().putExtra("GalleryPhoto", new ArrayList<>(List.of(ph))));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/Pictures/a.jpg")}, chosen);
        c.onShowFileChooser(w, in, null);
        // A cancel with no data hands the callback null.
        w.fileValueCallbackResult(RESULT_CANCELED, null);
        assertNull(chosen);
    }

    private static WebHighActivity open(String url) {
        signIn(1);
        WebHighActivity.startWebView(app(), url);
        return start(next());
    }

    private static ShadowWebView web(Activity p) { return shadowOf((WebView) p.findViewById(R.id.webview)); }

    private static String loaded(Activity p) { return web(p).getLastLoadedUrl(); }

    /** Calls the page's JavaScript object as the page does. */
    private static void call(Activity p, String method, String... args) throws Exception {
        var b = web(p).getJavascriptInterface("android");
        // The method is found by name and by its number of String parameters. getMethod sees only
        // public methods, and setAccessible allows the call when the bridge class itself is not
        // public.
        var m = b.getClass().getMethod(method, Collections.nCopies(args.length, String.class).toArray(new Class[0]));
        m.setAccessible(true);
        m.invoke(b, (Object[]) args);
        // Lets anything the bridge method posted run before the test checks.
        idle();
    }
}
