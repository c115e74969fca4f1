/*
 * Robolectric tests that drive MainActivity end to end and check what it sends back to its page,
 * through dialogs, sensors, beacons, SMS codes, QR scans, the avatar upload and the Unity player.
 * Each test starts the activity through start(), which keeps the controller so that tearDown can
 * destroy it. A test that destroys it itself sets the field to null, so it is not destroyed twice.
 * What the activity tells the page is read back as the last JavaScript the shadow web view
 * evaluated. Work finished on other threads is waited for with await, which also drains the main
 * looper.
 */
package com.zalrolio.product.andguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.zalrolio.arplugin.MUnityPlayer;
import com.zalrolio.arplugin.UnityPlayerActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import guide.server.UploadServer;

import org.altbeacon.beacon.Beacon;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Clears BeaconManager's static singleton, so each test's activity gets a fresh manager
        // rather than the regions and notifiers left by an earlier test.
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        // Reports Bluetooth LE as a system feature, so code that checks for it finds it under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.hardware.bluetooth_le", true);
    }

    @After
    public void tearDown() {
        // Null when the test already destroyed the activity itself.
        if (controller != null) {
            controller.destroy();
        }
    }

    private MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // running when it is returned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    // runs the main looper until the condition holds, for work that comes from other threads
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds. If the condition is still false after
        // that, the final assertion fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the tasks posted to the main thread, so results handed back from worker
            // threads, such as the SMS and upload threads, reach the activity.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String lastJs(MainActivity activity) {
        // Null before any JavaScript has been evaluated; the SMS test wraps it in String.valueOf
        // for that reason.
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startLoadsThePageWithTheBridge() {
        MainActivity activity = start();
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals("https://app.guide.example/app/loading.html", shadow.getLastLoadedUrl());
        assertSame(activity, shadow.getJavascriptInterface("androidjs"));
    }

    @Test
    public void pageAlertShowsADialogThatConfirms() {
        MainActivity activity = start();
        final boolean[] confirmed = {false};
        // The receiver runs once the activity's dialog calls confirm or cancel, and getResult is
        // true only after confirm.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // onJsAlert must return true, which tells the web view that the app shows the alert
        // itself.
        assertTrue(shadowOf(webView(activity)).getWebChromeClient().onJsAlert(webView(activity), "", "展厅开放", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("展厅开放", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确认", ok.getText().toString());
        ok.performClick();
        // The button click is handled through the main looper, so it is drained before confirmed
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed[0]);
    }

    @Test
    public void smallBridgeCallsToastAndAnswer() {
        MainActivity activity = start();
        activity.showjiayangmsg("欢迎");
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
        assertEquals("获取Android原生返回的信息！！", activity.getInfo());
    }

    @Test
    public void backKeyGoesBackInTheWebHistory() {
        MainActivity activity = start();
        shadowOf(webView(activity)).setCanGoBack(true);
        // true means the activity consumed the back key; exactly one goBack is expected.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
    }

    @Test
    public void grantedPermissionsNeedNoDialog() {
        // These are the three permissions the HiPermission stub checks. With all of them granted
        // it reports onGuarantee for each and shows no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("MainActivity").contains("onGuarantee"));
        assertFalse(logs("MainActivity").contains("onDeny"));
    }

    @Test
    public void missingPermissionsAreAskedForInADialog() {
        // With nothing granted, the HiPermission stub reports onDeny for each missing permission
        // and shows its dialog with the activity's title and message.
        start();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("亲爱的用户", dialog.getTitle().toString());
        assertEquals("为了能正常使用示例导览App的全部功能，请开启以下权限吧！", dialog.getMessage().toString());
        assertTrue(logs("MainActivity").contains("onDeny"));
    }

    @Test
    public void bluetoothThatIsOffIsSwitchedOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off before start, so the activity is expected to show a toast and switch
        // the adapter on.
        shadowOf(adapter).setEnabled(false);
        start();
        assertEquals("新的设备蓝牙功能未开启，请开启蓝牙功能", ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.isEnabled());
    }

    // an iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major, minor, tx power
    private static byte[] frame(int major, int minor) {
        // 30 bytes: the 3-byte flags structure, then a structure of length 0x1a, that is 26 bytes
        // plus its length byte. That second structure holds the type 0xff, company 0x004c, iBeacon
        // type 0x02 0x15, a 16-byte uuid, a 2-byte major, a 2-byte minor and the tx power.
        byte[] frame = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, frame, 0, head.length);
        // The leading 1 makes toByteArray give exactly 17 bytes with 0x01 first, whatever the
        // uuid's first digit is, so copying from index 1 takes the 16 uuid bytes into offsets 9 to
        // 24.
        byte[] uuid = new java.math.BigInteger("1FDA50693A4E24FB1AFCFC6EB07647825", 16).toByteArray();
        System.arraycopy(uuid, 1, frame, 9, 16);
        // Only the low bytes of major (offset 26) and minor (offset 28) are written, so frame(1,
        // 2) gives major 0x0001 and minor 0x0002; values above 255 would not survive.
        frame[26] = (byte) major;
        frame[28] = (byte) minor;
        frame[29] = (byte) -59;
        return frame;
    }

    @Test
    public void rangedBeaconsReachThePage() {
        MainActivity activity = start();
        BeaconManager manager = BeaconManager.getInstanceForApplication(activity);
        List<BeaconParser> parsers = manager.getBeaconParsers();
        // Takes the most recently added parser, which is expected to read the iBeacon layout built
        // by frame.
        BeaconParser parser = parsers.get(parsers.size() - 1);
        Region region = manager.getRangedRegions().iterator().next();
        assertEquals("all-region-beacon", region.getUniqueId());
        // The device argument is null, since no real Bluetooth device lies behind these frames.
        List<Beacon> beacons = Arrays.asList(parser.fromScanData(frame(1, 2), -60, null),
                parser.fromScanData(frame(3, 4), -70, null));
        // Each notifier is called directly, as a finished scan would call it. The page only sees
        // the result after the main looper runs, hence the idle that follows.
        for (RangeNotifier notifier : manager.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(beacons, region);
        }
        ShadowLooper.idleMainLooper();
        String js = lastJs(activity);
        // uuid comes lowercase with dashes, major and minor as numbers, rssi as a string, and
        // ostype appears both at the top and on each beacon.
        assertTrue(js, js.startsWith("javascript:didRangeBeacons('{\"ostype\":2,\"total_count\":2,\"beacons\":[{"
                + "\"uuid\":\"fda50693-a4e2-4fb1-afcf-c6eb07647825\",\"major\":1,\"minor\":2,"));
        assertTrue(js, js.contains("\"rssi\":\"-60\"") && js.contains("},{\"uuid\":\"fda50693-a4e2-4fb1-afcf-c6eb07647825\","
                + "\"major\":3,\"minor\":4,") && js.contains("\"rssi\":\"-70\",\"ostype\":2}]}')"));
        for (RangeNotifier notifier : manager.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), region);
        }
        ShadowLooper.idleMainLooper();
        // An empty ranging result still reaches the page, with total_count 0 and an empty array.
        assertEquals("javascript:didRangeBeacons('{\"ostype\":2,\"total_count\":0,\"beacons\":[]}')", lastJs(activity));
        // with scheduled scan jobs the manager keeps its consumers in this map alone
        Map<?, ?> consumers = ReflectionHelpers.getField(manager, "consumers");
        assertTrue(consumers.containsKey(activity));
        controller.destroy();
        controller = null;
        // Destroying the activity must remove it from the manager's consumers.
        assertFalse(consumers.containsKey(activity));
    }

    @Test
    public void smsCodeIsIssuedAndChecked() throws Exception {
        final MainActivity activity = start();
        activity.getSMSCode("86", "13800000000");
        // The SMSSDK stub logs the code and reports success on a worker thread; status 101 is what
        // the page then gets.
        await(() -> String.valueOf(lastJs(activity)).contains("\"status\":101"));
        // Robolectric clears ShadowLog between tests, so the first SMSSDK line is this test's
        // "SMS" and its last space-separated word is the code. For example, "SMS to +86
        // 13800000000: 0421" gives 0421.
        String sms = logs("SMSSDK").get(0);
        activity.submitSMSCode("86", "13800000000", "x");
        // A wrong code makes the stub send an error whose message is passed to the page unchanged.
        await(() -> "javascript:didSMSCallback('verification code is wrong')".equals(lastJs(activity)));
        activity.submitSMSCode("86", "13800000000", sms.substring(sms.lastIndexOf(' ') + 1));
        // The correct code gives status 102. The stub then forgets the code, so it cannot be used
        // a second time.
        await(() -> lastJs(activity).contains("\"status\":102"));

        controller.destroy();
        controller = null;
        final int[] events = {0};
        // The stub calls handlers in the order they were registered, on one thread. Once this
        // probe, registered last, has seen the event, any handler the activity left registered has
        // already run.
        EventHandler probe = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                events[0]++;
            }
        };
        SMSSDK.registerEventHandler(probe);
        int logged = logs("MainActivity").size();
        activity.getSMSCode("86", "13800000000");
        await(() -> events[0] == 1);
        SMSSDK.unregisterEventHandler(probe);
        // An unchanged MainActivity log shows that the destroyed activity no longer handles SMS
        // events.
        assertEquals(logged, logs("MainActivity").size());
    }

    @Test
    public void qrScanResultReachesThePage() throws Exception {
        MainActivity activity = start();
        activity.startQRScan();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan settings travel to the capture activity as the serializable extra zxingConfig.
        assertTrue(scan.intent.getSerializableExtra("zxingConfig") instanceof ZxingConfig);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();

        // A blank frame holds no QR code, so the capture stub keeps scanning and does not finish.
        capture.onFrame(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertFalse(capture.isFinishing());
        BitMatrix code = new QRCodeWriter().encode("hall-12", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become opaque black and the rest opaque white, so the stub's decoder
                // sees a clean 200 by 200 code.
                frame.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        capture.onFrame(frame);
        assertTrue(capture.isFinishing());
        // Hands the capture activity's result code and Intent back to MainActivity as its activity
        // result.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:didQRScan('hall-12')", lastJs(activity));
        // API 18 has no evaluateJavascript
        ReflectionHelpers.setField(activity, "version", 18);
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:didQRScan('hall-12')", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void compassHeadingReachesListenersUntilDestroyed() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before start, so CompassManager.init finds a default accelerometer
        // and magnetometer.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        start();
        // NaN marks that no heading has arrived yet.
        final float[] heading = {Float.NaN};
        CompassManager.getInstance().addCompassLister(direction -> heading[0] = direction);
        // lying flat, its top pointing east: north lies along the device's -x axis
        Runnable readings = () -> {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).setTimestamp(1).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetic).setValues(new float[] {-22, 0, -40}).setTimestamp(2).build());
        };
        readings.run();
        // Gravity (0, 0, 9.81) crossed with magnetic (-22, 0, -40) gives the east axis H = (0, 1,
        // 0) and north M = (-1, 0, 0). The azimuth atan2(H_y, M_y) = atan2(1, 0) = 90°, and (90 +
        // 360) % 360 stays 90.
        assertEquals(90, heading[0], 1);
        controller.destroy();
        controller = null;
        heading[0] = Float.NaN;
        readings.run();
        // After destroy the activity must have unbound the compass. unbind clears the listeners,
        // so the same readings no longer reach this one.
        assertTrue(Float.isNaN(heading[0]));
    }

    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        File folder = tmp.newFolder();
        // Port 0 lets the system pick a free port, read back from the server's address.
        HttpServer server = UploadServer.start(0, folder);
        // Plain HTTP requests made through java.net follow these properties, so the activity's
        // upload, whatever host it names, goes to the local UploadServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            MainActivity activity = start();
            // The argument is the user id the upload sends, which the server stores as 42.jpg.
            activity.imageClick("42");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.chooseImage).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // A picked gallery image leads to a crop request rather than a direct upload.
            shadowOf(activity).receiveResult(pick.intent, MainActivity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
            ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            assertEquals(150, crop.intent.getIntExtra("outputX", 0));
            assertEquals(150, crop.intent.getIntExtra("outputY", 0));
            // The crop must return a 150 by 150 bitmap inside the result's data extra, which is
            // what the next result supplies.
            assertTrue(crop.intent.getBooleanExtra("return-data", false));

            Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            shadowOf(activity).receiveResult(crop.intent, MainActivity.RESULT_OK, new Intent().putExtra("data", photo));
            // The upload runs off the main thread, so the success toast is waited for.
            await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(Files.size(new File(folder, "42.jpg").toPath()) > 0);

            // a camera that gives back no data, then a thumbnail that can't be stored
            activity.imageClick("42");
            ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
            Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(take, MainActivity.RESULT_OK, null);
            shadowOf(activity).receiveResult(take, MainActivity.RESULT_OK, new Intent().putExtra("data", photo));
            // Neither camera result may start another activity such as a crop.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());

            server.stop(0);
            shadowOf(activity).receiveResult(crop.intent, MainActivity.RESULT_OK, new Intent().putExtra("data", photo));
            // With the server stopped, the same crop result must end in the failure toast.
            await(() -> "头像上传失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
            // The proxy properties are global to the JVM, so they are cleared here even when the
            // test fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void scanActionOpensTheUnityPlayerThatGoesBackToTheCaller() {
        MainActivity activity = start();
        activity.sendScanAction();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The Unity activity learns from this extra which activity to return to.
        assertEquals(MainActivity.class.getName(), scan.getStringExtra(UnityPlayerActivity.CALL_NAME));
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, scan).setup().get();
        View player = ((ViewGroup) unity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player instanceof MUnityPlayer);

        unity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back does not finish the Unity activity. It starts the caller again, and so does the 返回
        // click checked next.
        assertEquals(MainActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
        unity.OnClick("返回");
        assertEquals(MainActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(unity.isFinishing());

        final List<Integer> keys = new ArrayList<>();
        player.setOnKeyListener((view, keyCode, event) -> keys.add(keyCode));
        // Keys other than back are passed on to the player view, whose key listener records them.
        assertTrue(unity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_ENTER), keys);

        activity.onBackPressed();
        // The activity's back press is expected to finish both itself and the Unity activity it
        // opened.
        assertTrue(activity.isFinishing());
        assertTrue(unity.isFinishing());
    }

    @Test
    public void unityPlayerWithoutCallerFinishes() {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Without the caller extra there is nothing to go back to, so 返回 finishes the activity.
        unity.OnClick("返回");
        assertTrue(unity.isFinishing());
    }
}
