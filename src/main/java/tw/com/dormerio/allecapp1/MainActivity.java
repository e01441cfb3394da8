/*
 * Hosts a full-screen, portrait-locked WebView that loads pages under BuildInfo.baseUrl and
 * connects them to native camera, gallery and barcode features. onCreate sets up the window and
 * sends device and install details as a JSON user-agent string. It then installs the web clients
 * and the "Android" JavaScript bridge, and picks the first URL from the launching intent's path
 * segments, falling back to the home page. Camera, gallery and scan results come back through
 * onActivityResult, which posts the payload to the page with JsCallbackRunnable and answers any
 * pending filePathCallback. onResume and onWindowFocusChanged repeat the bar hiding and
 * orientation lock.
 */
package tw.com.dormerio.allecapp1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

import app.web.BuildInfo;
import app.web.DelayedRefreshTask;
import app.web.KeyboardVisibilityListener;
import app.web.WindowInsetsHelper;
import app.web.JsCallbackRunnable;
import app.web.WebJsBridge;
import app.web.AppWebViewClient;
import app.web.FileChooserChromeClient;

public final class MainActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public WebView webView;
    /**
     * Pending chooser callback from the page; each onActivityResult branch answers it with null
     * and clears it, except a scan that returns content, which leaves it untouched.
     */
    public ValueCallback<Uri[]> filePathCallback;  // 保存 WebView 的檔案選擇回調

    public MainActivity mainActivity;
    /**
     * Only permission results carrying this code trigger the camera launch in
     * onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 1001;  // 定義權限請求的 ID

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.myWebView);
        // 清除 WebView 緩存
        WebView w = new WebView(this);
        w.clearCache(true); // true 會清除所有緩存資源
        w.destroy();

        View c = findViewById(android.R.id.content);
        DelayedRefreshTask delayedRefreshTask = new DelayedRefreshTask(c, this);

        // Layout changes of the content view are passed to KeyboardVisibilityListener together
        // with the delayed refresh task built from the same view.
        c.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(c, delayedRefreshTask)
        );

        // 设置要显示的网址
        String myHomeURL = BuildInfo.baseUrl + "/" + BuildInfo.homePath;

        mainActivity = this;
        // Portrait is requested again on every resume.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 套用 Edge-to-Edge（Android 11+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsHelper.enableEdgeToEdge(getWindow());
        }

        // 隱藏系統列（狀態列與導航列）
        Window window = getWindow();
        // On Android 11+ the bars are hidden through WindowInsetsController; older versions use
        // the deprecated system UI flags plus FLAG_FULLSCREEN on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // 設定黏性模式（滑出暫時顯示）
                WindowInsetsHelper.setStickyBarsBehavior(controller);
            }
        } else {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Only the "fchome" home path shows a spacer sized to the status bar and painted with
        // BuildInfo.backgroundColor.
        if (Objects.equals(BuildInfo.homePath, "fchome")) {
            final View statusBarSpacer = findViewById(R.id.statusBarSpacer);
            // 動態獲取狀態列高度
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } else {
                // Fallback when the system dimension is not found: 24 dp converted to pixels, e.g.
                // density 3.0 gives 72 px.
                statusBarHeight = (int) (24 * getResources().getDisplayMetrics().density);
            }
            // 設定顯示高度
            ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
            String tarBerColor = BuildInfo.backgroundColor;
            // Color.parseColor throws IllegalArgumentException if backgroundColor is not a valid
            // color string, which would abort onCreate.
            statusBarSpacer.setBackgroundColor(Color.parseColor(tarBerColor));

            params.height = statusBarHeight;
            statusBarSpacer.setLayoutParams(params);
            statusBarSpacer.setVisibility(View.VISIBLE);
        }

        // The whole user-agent is replaced by this JSON text, so the page reads app mode, OS
        // release, model, build date, package name and install ID from it instead of the browser
        // default.
        JSONObject userAgentInfo = new JSONObject();

        try {
            userAgentInfo.put("isapp", BuildInfo.mode);
            userAgentInfo.put("os", BuildInfo.release);
            userAgentInfo.put("model", BuildInfo.model);
            userAgentInfo.put("version", BuildInfo.buildDate);

            // 添加 packageName
            userAgentInfo.put("app", getApplicationContext().getPackageName());

            // 生成並持久化的唯一 ID "Id_"
            String uniqueID = null;
            // The install ID lives in private prefs "AppPrefs" under "Id_"; it is created once and
            // reused on later launches until the app's data is cleared.
            SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            uniqueID = sharedPreferences.getString("Id_", null);
            // 如果沒有 UUID，生成一個新的
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                // 保存生成的 UUID
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Id_", uniqueID);
                // apply writes to disk asynchronously; the new value is already visible to later
                // getString calls.
                editor.apply();
            }
            userAgentInfo.put("Id_", uniqueID);
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; sneakyThrow rethrows it unchecked so onCreate
            // needs no throws clause.
            throw sneakyThrow(e);
        }
        // 設置自定義 User-Agent
        // 設置 WebView 的 User-Agent 為自定義字串
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(userAgentInfo.toString());


        // JavaScript must stay enabled for the "Android" bridge added below to be callable; media
        // may play without a user gesture.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 處理返回事件
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 攔截返回鍵，不做任何動作
            }
        });



        webView.setWebViewClient(new AppWebViewClient());

        webView.setWebChromeClient(new WebChromeClient());
        // A WebView keeps a single chrome client, so this FileChooserChromeClient replaces the
        // plain WebChromeClient set on the line above.
        webView.setWebChromeClient(new FileChooserChromeClient(this));


        // 添加 JavaScript 接口
        webView.addJavascriptInterface(new WebJsBridge(this, this), "Android");

        // 加載 URL 的處理

        Intent appLinkIntent = getIntent();
        // getData is null for a normal launcher start, which goes straight to the home page load
        // at the end.
        Uri appLinkData = appLinkIntent.getData();
        if (appLinkData != null) { // 處理特殊的 URI scheme，如 market: 或 line:
            List<String> sourcePathSegments = appLinkData.getPathSegments();
            if (sourcePathSegments != null && !sourcePathSegments.isEmpty()) {
                // A first segment of "http:" skips all rewriting and falls through to the home
                // page load at the end of onCreate.
                if (!sourcePathSegments.get(0).toString().equals("http:")) {
                    try {
                        String sourceQuery = appLinkData.getQuery();
                        // 拼接路徑部分
                        String sourceURL = sourcePathSegments.get(0) + "//";
                        for (int i = 0, size = sourcePathSegments.size(); i < size; i++) {
                            if (i != 0) {
                                sourceURL += sourcePathSegments.get(i) + "/";
                            }
                        }

                        // 去掉末尾的 "/"
                        if (sourceURL.endsWith("/")) {
                            sourceURL = sourceURL.substring(0, sourceURL.length() - 1);
                        }

                        // 動態處理不同的 sourceURL
                        if (sourcePathSegments.contains("waitccrecoc") || sourcePathSegments.contains("waitccrecocmb")) {
                            if (sourceQuery != null && !sourceURL.equals("")) {
                                sourceURL = String.format("https://%s?%s", sourceURL, sourceQuery);
                                loadLink(sourceURL, myHomeURL);
                            } else {
                                webView.loadUrl(myHomeURL);
                            }
                            return; // 在条件满足时直接结束逻辑
                        }

                        // Line pay 交給外部 APP 開啟
                        if (Objects.equals(sourcePathSegments.get(0).toString(), "line:") && Objects.equals(sourcePathSegments.get(1), "pay") && Objects.equals(sourcePathSegments.get(2), "payment")) {
                            if (sourceQuery != null) {
                                // The home page is loaded in the WebView before the link is handed
                                // to another app, so it is what the activity shows on return.
                                webView.loadUrl(myHomeURL);
                                String sourceURL2 = String.format("%s?%s", sourceURL, sourceQuery);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL2));
                                startActivity(appIntent);
                                return; // 在条件满足时直接结束逻辑
                            } else {
                                webView.loadUrl(myHomeURL);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL));
                                startActivity(appIntent);
                                return;
                            }
                        } else if (Objects.equals(sourcePathSegments.get(0).toString(), "market:") && Objects.equals(sourcePathSegments.get(1).toString(), "details")) {
                            if (sourceQuery != null) {
                                webView.loadUrl(myHomeURL);
                                sourceURL = String.format("%s?%s", sourceURL, sourceQuery);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL));
                                startActivity(appIntent);
                                return; // 在条件满足时直接结束逻辑
                            } else {
                                webView.loadUrl(myHomeURL);
                                return;
                            }
                        } else if (Objects.equals(sourcePathSegments.get(0).toString(), "instagram:")) {
                            if (sourceQuery != null) {
                                webView.loadUrl(myHomeURL);
                                String sourceURL2 = StringsKt.replace(sourceURL, "instagram:", "https:", false);
                                sourceURL2 = String.format("%s?%s", sourceURL2, sourceQuery);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL2));
                                startActivity(appIntent);
                                return; // 在条件满足时直接结束逻辑
                            } else {
                                webView.loadUrl(myHomeURL);
                                sourceURL = StringsKt.replace(sourceURL, "instagram:", "https:", false);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL));
                                startActivity(appIntent);
                                return;
                            }
                        } else if (Objects.equals(sourcePathSegments.get(0).toString(), "fb:")) {
                            if (sourceQuery != null) {
                                webView.loadUrl(myHomeURL);
                                String sourceURL2 = StringsKt.replace(sourceURL, "fb:", "https:", false);
                                sourceURL2 = String.format("%s?%s", sourceURL2, sourceQuery);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL2));
                                startActivity(appIntent);
                                return; // 在条件满足时直接结束逻辑
                            } else {
                                webView.loadUrl(myHomeURL);
                                sourceURL = StringsKt.replace(sourceURL, "fb:", "https:", false);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceURL));
                                startActivity(appIntent);
                                return;
                            }
                        } else if (!Objects.equals(sourcePathSegments.get(0).toString(), "https:")) {
                            if (sourceQuery != null) {
                                sourceURL = String.format("https://%s?%s", sourceURL, sourceQuery);
                                loadLink(sourceURL, myHomeURL);
                                return; // 在条件满足时直接结束逻辑
                            } else {
                                sourceURL = String.format("https://%s", sourceURL);
                                loadLink(sourceURL, myHomeURL);
                                return;
                            }
                        } else {
                            // Already https: the query is appended if present and the URL goes
                            // through the same base URL check.
                            if (sourceQuery != null) {
                                sourceURL = String.format("%s?%s", sourceURL, sourceQuery);
                                loadLink(sourceURL, myHomeURL);
                                return;
                            } else {
                                loadLink(sourceURL, myHomeURL);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while rebuilding or launching, such as an index error or an
                        // ActivityNotFoundException from startActivity, is only logged.
                        Log.d("err", String.format("link err:%s", e));
                    }
                    // Reached only after the catch runs, since every path inside the try returns.
                    webView.loadUrl(myHomeURL);
                    return;
                }
            }
        }
        webView.loadUrl(myHomeURL);
        return;
    }

    /**
     * 销毁时释放 WebView 资源
     */
    @Override
    public final void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity's own teardown.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 檢查權限請求結果
        if (requestCode == permissionRequestCode) {
            // Only grantResults[0] decides; any other entries are ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PackageManager pm = getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    // 啟動相機
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 selects the camera branch in onActivityResult;
                    // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns a small bitmap in the
                    // "data" extra, which that branch reads.
                    startActivityForResult(cameraIntent, 1);
                } else {
                    Toast.makeText(this, "裝置不支援相機功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "沒有相機權限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // 拍照結果
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                Bundle extras = data != null ? data.getExtras() : null;
                Object dataObj = extras != null ? extras.get("data") : null;
                // The instanceof check also covers a null intent or a missing extra, leaving
                // bitmap null so nothing is posted.
                if (dataObj instanceof Bitmap) {
                    bitmap = (Bitmap) dataObj;
                }
                if (bitmap != null) {
                    String dataUrl = encodeBitmapToDataUrl(bitmap);
                    // Posted to run on the WebView's thread; the last argument tags the source, 0
                    // here, 1 for the gallery and 2 for a scan.
                    webView.post(new JsCallbackRunnable(this, dataUrl, 0));
                }
                if (filePathCallback != null) {
                    // Answering with null ends the page's pending file request without files;
                    // clearing the field keeps it from being answered twice.
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } else if (requestCode == 2) {
            // 相簿選圖結果
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data != null ? data.getData() : null;
                if (selectedImageUri != null) {
                    try {
                        // Decoding failures and I/O errors from the content resolver are only
                        // logged, and nothing is posted.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                        String dataUrl = encodeBitmapToDataUrl(bitmap);
                        webView.post(new JsCallbackRunnable(this, dataUrl, 1));
                    } catch (Exception e) {
                        Log.d("err", String.format("image err:%s", e));
                    }
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } else {
            // Any other request code is offered to ZXing, which returns null for results that are
            // not its scan request.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String value = null;
            if (scanResult != null) {
                value = scanResult.getContents();
                if (value != null) {
                    // A scanned value returns early, so filePathCallback is left as is on this
                    // path.
                    webView.post(new JsCallbackRunnable(this, value, 2));
                    return;
                }
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Repeats the onCreate window setup on each resume; on Android 11+ it hides all systemBars
        // at once, and before 11 it adds layout flags so the content keeps a full-screen layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 套用 Edge-to-Edge（Android 11+）
            WindowInsetsHelper.enableEdgeToEdge(window);
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                // 設定黏性模式（滑出暫時顯示）
                WindowInsetsHelper.setStickyBarsBehavior(controller);
            }
        } else {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus are the bars hidden again, with the same steps as onResume.
        if (hasFocus) {
            Window window = getWindow();
            // 套用 Edge-to-Edge（Android 11+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.enableEdgeToEdge(getWindow());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.systemBars());
                    // 設定黏性模式（滑出暫時顯示）
                    WindowInsetsHelper.setStickyBarsBehavior(controller);
                }
            } else {
                View decorView = window.getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Starts a ZXing scan in CustomPortraitCaptureActivity on camera 0, and the result arrives in
     * the last branch of onActivityResult. Mode "1" limits it to QR codes and "2" to
     * one-dimensional codes; any other mode keeps the library's default formats and the empty
     * prompt.
     */
    public final void startScan(String mode) {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        // set extra
        scanIntegrator.addExtra("SCAN_CAMERA_ID", 0);
        scanIntegrator.setCaptureActivity(CustomPortraitCaptureActivity.class);
        // Empty default prompt, overwritten by the mode branches below.
        scanIntegrator.addExtra("PROMPT_MESSAGE", "");
        // set mode 1 QR_CODE_MODE
        if (mode.equals("1")) {
            scanIntegrator.setDesiredBarcodeFormats(Arrays.asList("QR_CODE"));
            // ✅ 如果是 QR Code，顯示 "掃描 QR Code"
            scanIntegrator.addExtra("PROMPT_MESSAGE", "掃描 QR Code");
        }
        // mode 2 barcode
        else if (mode.equals("2")) {
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
            // ✅ 如果是 Barcode，顯示 "掃描 條碼"
            scanIntegrator.addExtra("PROMPT_MESSAGE", "掃描 條碼");
        }
        scanIntegrator.addExtra("SCAN_ORIENTATION_LOCKED", true); // ✅ 鎖定方向
        scanIntegrator.addExtra("BEEP_ENABLED", false); // ✅ 關閉 BEEP提示音
        scanIntegrator.addExtra("BARCODE_IMAGE_ENABLED", true); // ✅ 保存條碼圖片

        // 建立並啟動掃描 Intent
        scanIntegrator.initiateScan();
    }

    /**
     * 連結在基本網址之下時於 WebView 載入，否則載入首頁
     */
    private void loadLink(String url, String homeUrl) {
        // Plain prefix check against the base URL plus "/", so a URL on another host, or equal to
        // the base without a trailing slash, loads the home page instead.
        webView.loadUrl(url.startsWith(BuildInfo.baseUrl + "/") ? url : homeUrl);
    }

    /**
     * 將圖片縮放至最長邊 800 並轉成 JPEG 的 data URL
     */
    public static String encodeBitmapToDataUrl(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSize = 800;
        // The ratio makes the longer side exactly 800 px, enlarging small images too: 1600x1200
        // gives 0.5 and 800x600, while 400x300 gives 2.0 and also 800x600.
        float ratio = maxSize / (float) Math.max(width, height);
        int newWidth = (int) (width * ratio);
        int newHeight = (int) (height * ratio);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
        // JPEG quality 80; the bytes become base64 text with a data URL prefix so the page can use
        // the string directly as an image source.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] bytes = stream.toByteArray();
        String encoded = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
        return "data:image/jpeg;base64," + encoded;
    }

    /**
     * 不宣告而重新拋出受檢例外
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception propagates
        // unchanged; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)" so the compiler sees the path end.
        throw (T) thrown;
    }

}
