package tw.com.dormerio.allecapp1;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 直向的掃描畫面（方向由資訊清單鎖定）。
 */
public final class CustomPortraitCaptureActivity extends CaptureActivity {
}
