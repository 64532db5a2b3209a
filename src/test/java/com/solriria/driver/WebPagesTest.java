package com.solriria.driver;

import static com.solriria.driver.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.solriria.driver.activity.LoginActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.view.WebViewHighProgress;
import com.workstation.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private Uri[] mChosen = {};

    private WebHighActivity open(String url) throws Exception {
        signIn("13800000001", "123456");
        WebHighActivity.startWebView(RuntimeEnvironment.getApplication(), url);
        return start(next());
    }

    private static WebViewHighProgress web(Activity page) {
        return page.findViewById(R.id.webview);
    }

    /** Calls the JavaScript object as the page does. */
    private static void call(Activity page, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) web(page)).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        idle();
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) web(page)).getLastLoadedUrl();
    }

    @Test
    public void addressCarriesTokenFlagAndLanguage() throws Exception {
        assertEquals("https://p.example/#/a?token=tk-d1-4f7a&isCarOA=false&lang=en", loaded(open("https://p.example/#/a")));
        assertEquals("https://p.example/b?id=2&token=tk-d1-4f7a&isCarOA=false&lang=en", loaded(open("https://p.example/b?id=2")));
    }

    @Test
    public void scannedCodeAndChosenPlaceReachThePage() throws Exception {
        WebHighActivity page = open("https://p.example/c");
        call(page, "scanCode", "onScan");
        Intent scan = next();
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ScanQRCodeActivity", "G-1"));
        assertEquals("javascript:onScan({\"result\":\"G-1\"})", loaded(page));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = page.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(120.25);
        shadowOf(manager).simulateLocation(fix);
        call(page, "chooseLocation", "{}", "onPlace");
        Intent choose = next();
        Activity picker = start(choose);
        click(picker.findViewById(R.id.confirm));
        shadowOf(page).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(loaded(page), loaded(page).matches("javascript:onPlace\\(\\{\"name\":\".+\",\"latitude\":\"31.5\",\"longitude\":\"120.25\"}\\)"));
    }

    @Test
    public void signatureReturnsAndExpiredSessionSignsOut() throws Exception {
        WebHighActivity page = open("https://p.example/s");
        call(page, "signature", "data:sig");
        assertTrue(page.isFinishing());
        assertEquals("data:sig", shadowOf(page).getResultIntent().getStringExtra("SignatureActivity"));

        page = open("https://p.example/e");
        call(page, "sessionExpired");
        assertNull(new UserDao(page).getUser());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fullScreenVideoCoversTheScreenAndLeavesIt() throws Exception {
        WebHighActivity page = open("https://p.example/v");
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        int children = decor.getChildCount();
        WebChromeClient chrome = shadowOf((WebView) web(page)).getWebChromeClient();
        boolean[] hidden = {false};
        chrome.onShowCustomView(new View(page), () -> hidden[0] = true);
        assertEquals(children + 1, decor.getChildCount());
        chrome.onHideCustomView();
        assertEquals(children, decor.getChildCount());
        assertTrue(hidden[0]);
    }

    @Test
    public void chosenFilesReachTheFileInputByResultCode() throws Exception {
        WebHighActivity page = open("https://p.example/f");
        WebViewHighProgress web = web(page);
        ValueCallback<Uri[]> input = value -> mChosen = value;

        shadowOf((WebView) web).getWebChromeClient().onShowFileChooser(web, input, null);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(types.getListView()).performItemClick(2);
        idle();
        Intent pick = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/7")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/7")}, mChosen);

        shadowOf((WebView) web).getWebChromeClient().onShowFileChooser(web, input, null);
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath("/sdcard/Pictures/a.jpg");
        web.fileValueCallbackResult(1652, new Intent().putExtra("GalleryPhoto", new ArrayList<>(Collections.singletonList(photo))));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/Pictures/a.jpg")}, mChosen);

        shadowOf((WebView) web).getWebChromeClient().onShowFileChooser(web, input, null);
        web.fileValueCallbackResult(Activity.RESULT_CANCELED, null);
        assertNull(mChosen);
    }
}
