/*
 * Downloads a file from a URL on a background pool and saves it once under a fixed folder on
 * external storage. The file name and extension come from the URL path. The result is a Pair of
 * code and text: 0 with the saved path, or an error code with a message. That pair is posted to
 * the main thread and delivered to the caller's listener, which is held only through a
 * SoftReference.
 */
package com.je.natives.ui.webview;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Error codes sent to onDownLoadError; 0 is used for success.
     */
    public static final int ERROR_URL = 0x01;
    public static final int ERROR_IS_EXISTS = 0x02;
    public static final int ERROR_EXCEPTION = 0x03;

    private static DownloadManager sInstance;
    private Handler mHandler;
    private static final String mFolderName = "battleofballs/photo";

    private DownloadManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Dispatches on the code alone: 0 passes errorStr as the saved file path to onDownLoadSucceed,
     * and any other code goes to onDownLoadError. If the referent has been cleared, nothing is
     * called.
     */
    private void doDownLoadListener(SoftReference<DownLoadListener> downLoadListener, int errorCode, String errorStr){
        if(errorCode == 0){
            if(downLoadListener.get() != null){
                downLoadListener.get().onDownLoadSucceed(errorStr);
            }
        }else{
            if(downLoadListener.get() != null){
                downLoadListener.get().onDownLoadError(errorCode,errorStr);
            }
        }
    }

    /**
     * Created lazily on first call. The Handler is bound to the main looper, so every listener
     * callback runs on the main thread.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public interface DownLoadListener{

        public void onDownLoadSucceed(String url);

        public void onDownLoadError(int errorCode, String errorStr);

    }

    /**
     * 获取保存图片的目录
     */
    private static final String getPath(String address) {
        File file = new File(address);
        if (!file.exists()) {
            file.mkdirs();
        }
        return address;
    }

    /**
     * 获取扩展名
     */
    private String parseExtName(String url){
        try {
            int index = url.indexOf("?");
            if(index > 0){
                url = url.substring(0,index);
            }
            Log.i(TAG,"parseExtName:"+url);
            String ext = url.substring(url.lastIndexOf(".")+1,url.length());
            Log.i(TAG,"parseExtName:"+ext);
            return ext;
        }catch (Exception e){
            Log.i(TAG,"parseExtName:"+e.getMessage());
        }

        return null;
    }

    /**
     * 获取文件名称
     */
    private String parseFileName(String url){
        try {
            int index = url.indexOf("?");
            if(index > 0){
                url = url.substring(0,index);
            }
            Log.i(TAG,"parseFileName:"+url);
            int dotIndex = url.lastIndexOf(".");
            String name = url.substring(url.lastIndexOf("/")+1,dotIndex);
            Log.i(TAG,"parseFileName:"+name);
            return name;
        }catch (Exception e){
            Log.i(TAG,"parseFileName:"+e.getMessage());
        }

        return null;
    }

    public void download(final String url, DownloadManager.DownLoadListener listener){
        // Each download reports to its own caller, even while a later download runs.
        final SoftReference<DownLoadListener> callListener = new SoftReference<DownLoadListener>(listener);

        // The listener is wrapped in a SoftReference, so the garbage collector may clear it. In
        // that case the download still completes, but no callback is made.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {


                final Pair<Integer,String> pair = download(url);

                if(pair == null){
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The network work stays on the pool thread; only the callback is posted
                        // to the main thread.
                        doDownLoadListener(callListener, pair.first, pair.second);
                    }
                });


            }
        });

    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Blocks on network and disk I/O. Every outcome becomes a Pair, and any exception is reported
     * as ERROR_EXCEPTION with its message.
     */
    private Pair<Integer,String> download(String urlPath){

        try {

            String fileName = parseFileName(urlPath);
            String ext = parseExtName(urlPath);

            // A null or empty name or extension, for example from a URL with no dot, is rejected
            // before any connection is opened.
            if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(ext)){
                return new Pair<Integer, String>(ERROR_URL,"文件url格式错误");
            }
            fileName = fileName+"."+ext;
            Log.i(TAG,"文件名 = "+fileName);
            /* 设置连接 */
            URL url = new URL(urlPath);
            URLConnection conn = url.openConnection();

            // The connection is opened before the existence check, so an existing file still costs
            // one request. Its stream is closed in the else branch.
            InputStream is = conn.getInputStream();
            Log.e(TAG,"文件长度 = "+conn.getContentLength());

            // Files go to the external storage root plus "battleofballs/photo/", with the folder
            // created on demand.
            String rootDir = Environment.getExternalStorageDirectory()+"/"+mFolderName+"/";
            File file = new File(rootDir);
            if(!file.exists()){
                file.mkdirs();
            }

            String targetFilePath = rootDir+fileName;
            File targetFile = new File(targetFilePath);
            // An existing file is never overwritten.
            if(!targetFile.exists()) {
                // 创建byte类型的缓冲区
                byte[] buffer = new byte[1024];
                // 创建文件输出流对象，并指定输出的目标位置; both streams are closed however the copy ends
                try (InputStream in = is; OutputStream os = new FileOutputStream(targetFilePath)) {
                    // 定义读取到的文件长度
                    int len;
                    // 开始读取数据
                    while ((len = in.read(buffer)) != -1) {
                        // 写入数据
                        os.write(buffer, 0, len);
                    }
                    Log.e(TAG,"下载成功！");
                } catch (IOException e) {
                    // A partial file would later count as already downloaded.
                    targetFile.delete();
                    throw e;
                }
            }else {
                is.close();
                Log.e(TAG,"文件已经存在！");
                // This existence check repeats targetFile.exists(), so this branch reports
                // ERROR_IS_EXISTS.
                if(fileIsExists(targetFilePath)){
                    return new Pair<Integer, String>(ERROR_IS_EXISTS,"文件已经存在");
                }

            }


            // On success, the second value is the full local path, not the URL.
            return new Pair<Integer, String>(0,targetFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<Integer, String>(ERROR_EXCEPTION,e.getMessage());
        }

    }


}
