/*
 * Runs a remote web page in a WebView and bridges it to native features. The page calls this
 * activity's @JavascriptInterface methods through window.androidjs. Native results go back as
 * calls to named page functions through didWebViewJavascript, which escapes one string argument
 * and runs on the UI thread; beacon ranging, SMS verification and QR scanning all report this way.
 * Avatar upload is a chain of activity results: imageClick stores the user id and opens gallery or
 * camera, the image is cropped to 150 by 150, and savePic posts it as multipart form data on a
 * worker thread, with the outcome toasted through handler.
 */
package com.zalrolio.product.andguide;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zalrolio.arplugin.UnityPlayerActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class MainActivity extends AppCompatActivity implements BeaconConsumer{

    //定义加载环境时的网址
    private static final String APPURL = "https://app.guide.example/app/loading.html";

    //检验是不是版本
    private final int version = Build.VERSION.SDK_INT;

    /**
     * All request codes must differ, since onActivityResult tells the gallery, camera, crop and
     * scan results apart only by this number.
     */
    private static final int GET_PHOTO_ZOOM = 17;

    private static final String FILTER_UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    private WebView webView;

    protected static final String TAG = "MainActivity";

    private BeaconManager beaconManager ;

    private CompassManager mCompassManager;

    // 拍照调用相机的请求码
    private static final int TAKE_PHOTO = 4386;
    // 拍照调用相册的请求码
    private static final int GET_PHOTO = 4387;
    //头像上传成功
    private static final int UPLOAD_SUCCESS = 18;
    //头像上传失败
    private static final int UPLOAD_FAIL = 19;
    //识别二维码的结果请求码
    private int REQUEST_CODE_SCAN = 111;

    /**
     * Endpoint that savePic posts the cropped avatar and the stored userid to.
     */
    private String uploadURL = "http://app.guide.example/mbi/service-mbi/imageUpload";

    //表单名称
    private String formName = "image";

    //用户id
    private long userid;

    //短信验证的回调
    private EventHandler eventHandler;


    //处理头像上传结果
    private Handler handler = new Handler(){
        // The handler was created with the activity on the main thread, so messages sent from the
        // upload thread are handled there, where a Toast can be shown.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    Toast.makeText(MainActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_FAIL:
                    Toast.makeText(MainActivity.this, "头像上传失败请重试", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

    /**
     * initWebView runs before beacon and SMS setup so webView is assigned before any of their
     * callbacks can call didWebViewJavascript.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //设置权限
        initPermission();
        //设置webview
        initWebView();
        //设置蓝牙匹配
        initBeaconManager();
        //设置短信验证
        initSMSSDK();
        //设置指南针
        mCompassManager = CompassManager.getInstance();
        mCompassManager.init(MainActivity.this);
        // mCompassLister is set by a field initializer, so it already exists when onCreate runs;
        // its callback ignores the direction.
        mCompassManager.addCompassLister(mCompassLister);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.webView);
        //清除缓存
        webView.clearCache(true);
        //关闭绘图缓存
        webView.setDrawingCacheEnabled(false);
        //打开网页中的js
        webView.getSettings().setJavaScriptEnabled(true);
        //设置使用本地缓存
        webView.getSettings().setDomStorageEnabled(true);
        //允许媒体自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setter exists only from API 17, hence the version check.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Installing any WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        //打开弹窗
        webView.setWebChromeClient(new WebChromeClient(){
            // The page's script stays blocked until result.confirm() is called. The dialog is
            // therefore non-cancelable, and its only exit is the button that confirms. Returning
            // true tells WebView the alert is handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.show();
                return true;
            }
        });
        //添加JavaScript接口进入webView
        webView.addJavascriptInterface(this, "androidjs");
        webView.loadUrl(APPURL);
    }

    //调用Javascript的方法
    private void didWebViewJavascript(final String eventName, final String params) {
        // Callers include beacon and SMS callbacks on worker threads, while WebView must be driven
        // from the UI thread, so the script call is posted there.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists only from KitKat; older versions run the same script
                // as a javascript: URL. Example: eventName didQRScan with params it's builds
                // didQRScan('it\'s').
                if (version < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl("javascript:" + eventName + "('" + escapeJs(params) + "')");
                } else {
                    // The callback only logs; the value the page function returns is ignored.
                    webView.evaluateJavascript("javascript:" + eventName + "('" + escapeJs(params) + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.e("测试", "调用了" + eventName);
                        }
                    });
                }
            }
        });
    }

    //转义参数，使其只能作为js字符串的内容
    private static String escapeJs(String value) {
        // A null argument returns null. The concatenation in didWebViewJavascript then writes the
        // text null, so the page receives the string 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b\c becomes a'b\\c, then a\'b\\c. The reverse order would
        // give a\\'b\\c, where the quote ends the string.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * 初始化蓝牙连接服务
     */
    private void initBeaconManager() {
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // iBeacon 帧格式
        beaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Each foreground cycle scans for 2000 ms and then pauses 1100 ms, so ranging results
        // arrive about every 3.1 seconds.
        beaconManager.setForegroundScanPeriod(2000);
        beaconManager.setForegroundBetweenScanPeriod(1100);
        // bind starts the connection to the beacon service. Ranging can begin only in
        // onBeaconServiceConnect, and onDestroy undoes this with unbind.
        beaconManager.bind(this);
    }

    //蓝牙连接成功后启动
    @Override
    public void onBeaconServiceConnect() {
        // Called per scan cycle with the beacons seen in it; the collection may be empty, and the
        // JSON is built by hand from each beacon's fields.
        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                try {
                    StringBuilder beaconStr = new StringBuilder();
                    for (Beacon beacon : beacons) {
                        // An empty builder marks the first beacon, which gets no leading comma;
                        // later beacons are appended with one, giving a comma-separated array
                        // body.
                        if (beaconStr.toString().equals("")) {
                            // uuid, accuracy (from getDistance) and rssi are written as quoted
                            // strings, major and minor as bare values, and proximity is always
                            // AndroidUnknown with ostype 2.
                            beaconStr = new StringBuilder("{\"uuid\":" + "\"" + beacon.getId1() + "\",\"major\":" + beacon.getId2() + ",\"minor\":" +
                                    beacon.getId3() + ",\"accuracy\":" + "\"" + beacon.getDistance() + "\",\"proximity\":\"AndroidUnknown\"," +
                                    "\"rssi\":" + "\"" + beacon.getRssi() + "\",\"ostype\":2" + "}");
                        } else {
                            beaconStr.append(",{\"uuid\":").append("\"").append(beacon.getId1()).append("\"").append(",\"major\":").append(beacon.getId2()).append(",\"minor\":").
                                    append(beacon.getId3()).append(",\"accuracy\":").append("\"").append(beacon.getDistance()).append("\"").append(",\"proximity\":\"AndroidUnknown\","
                            ).append("\"rssi\":").append("\"").append(beacon.getRssi()).append("\"").append(",\"ostype\":2").append("}");
                        }
                    }

                    // Example: two beacons give
                    // {"ostype":2,"total_count":2,"beacons":[{...},{...}]}. With none seen,
                    // total_count is 0 and the array is empty, but the page is still called.
                    String locationMsg = "{\"ostype\":2,\"total_count\":" + beacons.size() + ",\"beacons\":[" + beaconStr +
                            "]}";

                    //返回命令把蓝牙探测的值返回给html
                    didWebViewJavascript("didRangeBeacons", locationMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // A region whose three identifiers are all null matches every beacon, so no uuid,
            // major or minor filter applies.
            beaconManager.startRangingBeaconsInRegion(new Region("all-region-beacon", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void initSMSSDK() {
        eventHandler = new EventHandler() {
            @SuppressWarnings("unchecked")
            public void afterEvent(int event, int result, Object data) {
                // afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 提交验证码成功 102
                        didWebViewJavascript("didSMSCallback", "{\"status\":102,\"detail\":\"短信码验证成功\"}");
                        Log.i(TAG, "initSMSSDK(),验证短信码成功" + data);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // 获取验证码成功 101
                        didWebViewJavascript("didSMSCallback", "{\"status\":101,\"detail\":\"短信码获取成功\"}");
                        Log.i(TAG, "initSMSSDK(),获取短信码成功");
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        //返回支持发送验证码的国家列表
                        Log.i(TAG, "initSMSSDK(),返回支持发送短信码的国家列表" + data);
                    }
                } else {
                    // On failure the page gets the error message as plain text rather than the
                    // status JSON above, so didSMSCallback receives both forms; data is cast to
                    // Throwable for this case.
                    didWebViewJavascript("didSMSCallback", ((Throwable)data).getMessage());
                    ((Throwable)data).printStackTrace();
                }

            }
        };
        // Paired with unregisterEventHandler in onDestroy.
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 提供JavaScript接口，Android返回的值
     * 都需要以字符串的形式返回，再由html解析写到页面
     * html通过 window.androidjs 调用这些方法
     */

    @JavascriptInterface 	 //仍然必不可少
    public void showjiayangmsg(String parameters) {
        Toast.makeText(MainActivity.this, parameters, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface 	 //仍然必不可少
    public void showMobile() {
        Log.i("MainActivity", "showMobile: ");
    }

    @JavascriptInterface 	 //仍然必不可少
    public void showName(String msg) {
        Log.i("MainActivity", "showName: "+msg);
    }

    @JavascriptInterface 	 //仍然必不可少
    public void showSendMsg(String name,String age) {
        Log.i("MainActivity", "showName: "+name +" "+age);
    }

    @JavascriptInterface 	 //仍然必不可少
    public String getInfo() {
        return "获取Android原生返回的信息！！";
    }

    /**
     * Only starts the request. The outcome arrives later through eventHandler.afterEvent as a
     * didSMSCallback call, with status 101 or an error text.
     */
    @JavascriptInterface
    public void getSMSCode(String country,String phone){
        //发送短信回调返回 status 101：获取成功，detail：短信获取成功
        SMSSDK.getVerificationCode(country,phone);
    }

    /**
     * Same asynchronous pattern: success comes back through afterEvent as status 102.
     */
    @JavascriptInterface
    public void submitSMSCode(String country,String phone,String code){
        //提交短信回调返回 status 102：验证成功，detail：短信码验证成功
        SMSSDK.submitVerificationCode(country,phone,code);
    }

    /**
     * Puts this class's name into CALL_NAME, so the Unity activity's back handling starts
     * MainActivity by that name instead of only finishing.
     */
    @JavascriptInterface
    public void sendScanAction() {
        Intent it = new Intent(this, UnityPlayerActivity.class);
        it.putExtra(UnityPlayerActivity.CALL_NAME, getClass().getName());
        startActivity(it);
    }

    /**
     * The scanner's result comes back in onActivityResult under REQUEST_CODE_SCAN, with the text
     * in the codedContent extra.
     */
    @JavascriptInterface
    public void startQRScan() {
        //二维码扫码的定义
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(true);
        config.setPlayBeep(true);
        config.setShake(true);
        config.setShowAlbum(false);
        config.setShowFlashLight(false);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Long.parseLong throws NumberFormatException for a non-numeric or null id before any dialog
     * appears. The id is kept in userid, which the upload thread reads later, so the id from the
     * last click is the one sent.
     */
    @JavascriptInterface //仍然必不可少
    public void imageClick(String id) {
        userid = Long.parseLong(id);

        Log.e("王明测试信息:", userid + "");

        View dialogView = getLayoutInflater().inflate(
                R.layout.choose_image_layout, null, false);

        Button takePhoto = dialogView.findViewById(R.id.takephoto);
        Button chooseImage = dialogView.findViewById(R.id.chooseImage);

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).setView(dialogView).create();
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose a gallery
                // image, whose URI returns under GET_PHOTO.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, GET_PHOTO);
                alertDialog.cancel();
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No output URI is given, so the camera returns only a small bitmap in the data
                // extra, handled under TAKE_PHOTO.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, TAKE_PHOTO);
                alertDialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Dispatches on requestCode. Gallery and camera results both end in getPhotoZoom, whose crop
     * result returns here under GET_PHOTO_ZOOM and goes to savePic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理二维码扫描结果
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            //处理扫描结果（在界面上显示）
                String content = data.getStringExtra("codedContent");
                // content is null if the extra is missing, and it then reaches the page as 'null'
                // through escapeJs.
                didWebViewJavascript("didQRScan",content);
        }
        // 选择照片
        if (requestCode == GET_PHOTO && data != null && data.getData() != null) {
            if (resultCode != RESULT_OK) {
                return;
            } else {
                getPhotoZoom(data.getData());
            }
        }
        // 拍照
        else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Log.e("wangmingURI", data.toString());
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // The crop action takes a URI, so the bitmap is first inserted into the media store.
            // insertImage returns the new content URI as a string, or null, and on null nothing
            // further happens.
            String path = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                    getContentResolver(), bitmap, null, null);
            //保存到本地
            if (path != null) {
                getPhotoZoom(Uri.parse(path));
            }
        }
        // 图片缩放
        else if (requestCode == GET_PHOTO_ZOOM) {
            // Runs for any result code. savePic returns without action when the intent or its
            // extras are null, as after a cancelled crop.
            savePic(data);
        }
    }

    //如果任务栈中有两个Activity，按返回键时关闭栈中的一个
    @Override
    public void onBackPressed() {
        // After this activity finishes, a Unity activity remembered in the static instance is
        // finished as well.
        super.onBackPressed();
        if (UnityPlayerActivity.instance != null) {
            UnityPlayerActivity.instance.finish();
        }
    }

    /**
     * 初始化权限，并检查蓝牙是否开启
     * 使用HiPermission
     */

    private void initPermission() {
        // The permission prompts run asynchronously and their callbacks only log. The Bluetooth
        // check below runs at once, without waiting for the user's answers.
        HiPermission.create(this)
                .title("亲爱的用户")
                .msg("为了能正常使用示例导览App的全部功能，请开启以下权限吧！")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        Log.i("MainActivity", "onClose");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        Log.i("MainActivity", "onDeny");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Log.i("MainActivity", "onGuarantee");
                    }
                });

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth.
        if (bluetoothAdapter == null) {
            showToast("您的设备不支持蓝牙功能，无法体验导览推送功能");
        } else if (!bluetoothAdapter.isEnabled()) {
            showToast("新的设备蓝牙功能未开启，请开启蓝牙功能");
            // Asks the adapter to switch on directly; the boolean result is not checked, and
            // beacon setup in onCreate continues regardless.
            bluetoothAdapter.enable();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 退出的时候解除服务
     */
    @Override
    protected void onDestroy() {
        // Releases what onCreate registered: the beacon service binding, the compass and the SMS
        // event handler.
        super.onDestroy();
        beaconManager.unbind(this);
        //罗盘解绑
        mCompassManager.unbind();
        //移除短信事件回调
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    //设置回退到上一级
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView's page history. Only at its first page does
            // System.exit(0) end the whole process.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //罗盘方向变化的监听
    private CompassManager.CompassLister mCompassLister = new CompassManager.CompassLister() {

        // Empty: the compass is registered in onCreate, but direction changes are not used.
        @Override
        public void onOrientationChange(float direction) {
        }
    };

    /**
     * Asks the system crop action for a square 1:1 crop scaled to 150 by 150 pixels. return-data
     * true requests the result as a bitmap in the data extra, which savePic reads after the
     * GET_PHOTO_ZOOM result.
     */
    public void getPhotoZoom(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, GET_PHOTO_ZOOM);
    }

    /*
     * 保存裁剪之后的图片数据
     */
    private void savePic(Intent picdata) {
        // A null intent or null extras means there is no cropped image, and the method returns
        // without an upload or a toast.
        Bundle extras = null;
        if (picdata != null) {
            extras = picdata.getExtras();
        }
        if (extras != null) {
            // 取得裁剪后的图片
            final Bitmap photo = extras.getParcelable("data");
            // A missing data bitmap makes compress throw NullPointerException, which the outer
            // catch reports as UPLOAD_FAIL.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compression at quality 100 happens on the calling thread, so the worker thread
                // receives only the finished byte array.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final byte[] bytes = baos.toByteArray();

                // Network I/O runs on a new thread because Android forbids it on the main thread;
                // results reach the UI only through handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(uploadURL);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");

                            // A random boundary makes it unlikely that the JPEG bytes contain the
                            // delimiter.
                            String boundary = "----webkit" + UUID.randomUUID().toString();
                            conn.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                            conn.setDoOutput(true);// 允许写出
                            conn.setDoInput(true);// 允许读入
                            conn.connect();
                            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                            // Body layout: an image part named by formName with a random .jpg
                            // filename, then an id part carrying userid, then the closing boundary
                            // with two trailing dashes. Example: userid 42 ends the body with --B,
                            // the id header, a blank line, 42, and --B--.
                            out.write(("--" + boundary + "\r\n").getBytes());
                            out.write(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n",
                                    formName, UUID.randomUUID().toString() + ".jpg").getBytes());
                            out.write("Content-Type: image/jpeg\r\n\r\n".getBytes());
                            out.write(bytes);
                            // Ends the image bytes and opens the id part, whose header carries no
                            // Content-Type.
                            out.write(String.format("\r\n--%s", boundary + "\r\n").getBytes());
                            out.write("Content-Disposition: form-data; name=\"id\"".getBytes());
                            out.write(("\r\n\r\n" + userid).getBytes());
                            out.write(String.format("\r\n--%s--", boundary).getBytes());
                            out.flush();
                            out.close();

                            // Lines are joined without separators, since only the full text
                            // matters for the check below.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String result = "";
                            String temp = "";
                            while ((temp = reader.readLine()) != null) {
                                result += temp;
                            }
                            reader.close();
                            conn.disconnect();
                            Log.e("结果", result);
                            // Success is decided only by the word success appearing anywhere in
                            // the response.
                            if (result.indexOf("success") >= 0) {
                                handler.sendEmptyMessage(UPLOAD_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(UPLOAD_FAIL);
                            }
                        } catch (Exception e1) {
                            Log.e("网络失败", e1.getStackTrace().toString());
                            // Any failure becomes UPLOAD_FAIL, including an error status that
                            // makes getInputStream throw. The exception stored in obj is not read
                            // by handleMessage.
                            final Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_FAIL;
                            msg.obj = e1;
                            msg.sendToTarget();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                // Errors before the thread starts, such as a null photo, also report UPLOAD_FAIL.
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }
        }
    }
}
