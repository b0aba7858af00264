/*
 * Launches a barcode/QR scanning activity and relays the decoded text to Unity.
 * startBarcodeActivity stores the caller's Activity and starts the capture screen for a result
 * under this manager's request code. The host must then forward its onActivityResult call here,
 * which reads the "codedContent" extra and sends it to the "BarcodeResult" callback. The stored
 * activity is shared state, so results are dropped until a scan has been started.
 */
package com.je.natives.barcode;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.je.natives.CallUnityHelper;
import com.je.natives.LogHelper;
import com.galtevik.zxing.android.CaptureActivity;
import com.galtevik.zxing.bean.ZxingConfig;

public class ZXingQRCodeManager {

    /**
     * Lazily created on the first Instance() call and then reused, so the stored activity persists
     * across scans.
     */
    private static ZXingQRCodeManager instance;

    private Activity activity;
    /**
     * Ties the scan result back to this manager; onActivityResult ignores every other request
     * code.
     */
    private int requestCode = 111;

    public static ZXingQRCodeManager Instance(){
        if (instance==null){
            instance = new ZXingQRCodeManager();
        }
        return instance;
    }

    //处理扫描结果
    private void handleScanResult(String content){
        LogHelper.log("返回的扫描结果 :" + content);
        // No scan has been started yet, so there is no caller to report to and the result is
        // dropped.
        if (activity == null)
            return;
        CallUnityHelper.getInstance().CallBack("BarcodeResult",content);
    }

    private void logDebug(String msg){
        Log.d("Unity [ZXingQRCode]",msg);
    }

    public void onActivityResult(int request, int respond, Intent data){
        logDebug("=======  [ZBarcodeManager]  onActivityResult  requestCode: " + request + " resultCode:" + respond);
        String result = "";
        // Results that are not RESULT_OK, such as a cancelled scan, are ignored without feedback;
        // only an OK result with no data shows the long toast.
        if (request  == requestCode) {
            if (respond == Activity.RESULT_OK) {
                if (data != null) {
                    result = data.getStringExtra("codedContent");
                    handleScanResult(result);
                }else {
                    Toast.makeText(activity , "扫描失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //打开二维码扫描窗口
    public void startBarcodeActivity(Activity activity){
        logDebug("=========== [ZBarcodeManager] 跳转到二维码扫描窗口 ");
        // Kept so that later results and toasts have a context to use.
        this.activity = activity;
        Intent intent = new Intent(this.activity, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        //是否开启全屏扫码
        config.setFullScreenScan(false);
        intent.putExtra("zxingConfig", config);
        this.activity.startActivityForResult(intent,requestCode);
    }

}
