/*
 * Uploads an image to Alibaba Cloud OSS and reports the resulting URL to a listener. Local paths
 * are compressed with Luban and put from the file, while "data:" strings are base64-decoded and
 * put as bytes. While mOss is null, a put only requests the image config and carries its path and
 * flag along; onResult then builds the client and replays the put. A finished or failed put, and a
 * failed config request, each end as a message to mHandler, which closes the progress and calls
 * the listener.
 */
package com.solriria.driver.factory;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetImageConfigResp;
import com.work.api.open.model.client.OpenImageConfig;
import com.work.util.FileUtils;
import com.work.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OSSHelper implements OnResultDataListener {

    private final BaseActivity mActivity;
    private final Handler mHandler;
    /**
     * Object keys come from this pattern plus ".jpg": a month folder, a day folder and a time down
     * to milliseconds, keeping nothing of the source file name.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMM/dd/HHmmssSSS", Locale.getDefault());
    private final FileUtils mFile;
    private OnOSSUploadFileListener onOSSUploadFileListener;
    private OpenImageConfig mConfig;
    /**
     * Null until the first successful config response and not reset anywhere in this class, so
     * later puts skip the config request.
     */
    private OSS mOss;

    public OSSHelper(BaseActivity activity) {
        mActivity = activity;
        mFile = new FileUtils(activity);
        // Bound to the main looper so that dismissProgress and the listener run on the UI thread,
        // whichever thread sends the message.
        mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mActivity.dismissProgress();
                switch (msg.what) {
                    case -1: {
                        if (onOSSUploadFileListener != null) {
                            onOSSUploadFileListener.onError();
                        }
                        break;
                    }
                    case 0: {
                        OSSUpload upload = (OSSUpload) msg.obj;
                        if (onOSSUploadFileListener != null) {
                            onOSSUploadFileListener.onSuccess(upload.fileUrl, upload.filePath);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Returns true when a client exists. Otherwise it sends the config request with filePath and
     * base64 as extra params and returns false, so the caller stops and onResult can resume this
     * upload. Each call made while mOss is still null sends its own request.
     */
    private boolean createOssClient(String filePath, boolean base64) {
        if (mOss == null) {
            Cheoa.getSession().getImageConfig(this, filePath, base64);
            return false;
        }
        return true;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Every response goes to the activity first; only the config response is handled further
        // here.
        mActivity.onResult(request, response);
        if (response instanceof GetImageConfigResp) {
            if (response.isSuccess()) {
                ClientConfiguration configuration = new ClientConfiguration();
                configuration.setConnectionTimeout(15 * 1000); // 连接超时
                configuration.setSocketTimeout(15 * 1000); // socket超时
                configuration.setMaxConcurrentRequest(5); // 最大并发请求数
                configuration.setMaxErrorRetry(2); // 失败后最大重试次数
                mConfig = ((GetImageConfigResp) response).getData();
                // The provider builds each token from mConfig when asked, so it uses whatever
                // fields mConfig holds at that moment.
                mOss = new OSSClient(mActivity, mConfig.getEndPoint(), new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        return new OSSFederationToken(mConfig.getKeyId(), mConfig.getKeySecret(), mConfig.getToken(), mConfig.getExpiration());
                    }
                }, configuration);
                // Params 0 and 1 are the path and flag given in createOssClient. A file path goes
                // back through asyncPut, so it is checked and compressed again before the put.
                String positionParams = (String) response.getPositionParams(0);
                if ((boolean) response.getPositionParams(1)) {
                    asyncPutBase64(positionParams);
                } else {
                    asyncPut(positionParams);
                }
            } else {
                mHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Public entry point. An empty or missing file only shows a toast and returns, so neither
     * listener callback fires for it.
     */
    public void asyncPut(String path) {
        if (path != null && path.startsWith("data:")) {
            asyncPutBase64(path);
            return;
        }

        if (TextUtils.isEmpty(path)) {
            ToastUtil.error(mActivity, R.string.toast_file_error);
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.error(mActivity, R.string.toast_file_error);
            return;
        }
        lubanCompress(path);
    }

    private void asyncPutBase64(String data) {
        putOss(data, true, false);
    }

    /**
     * delFile is true only for a compressed copy made by Luban, which is removed after a
     * successful put.
     */
    private void putOss(String filePath, boolean base64, boolean delFile) {
        if (!createOssClient(filePath, base64)) {
            return;
        }
        String objectName = fileName();
        PutObjectRequest request;
        if (base64) {
            // For a data URI such as "data:image/png;base64,..." the part before the comma is
            // dropped. A string without the "data:" prefix or without a comma is decoded whole.
            int i = filePath.indexOf(",");
            String data = filePath;
            if (i != -1 && filePath.startsWith("data:")) {
                data = filePath.substring(i);
            }
            byte[] buffer = Base64.decode(data, Base64.DEFAULT);
            request = new PutObjectRequest(mConfig.getBucket(), objectName, buffer);
        } else {
            request = new PutObjectRequest(mConfig.getBucket(), objectName, filePath);
        }
        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The endpoint is joined to the key with no separator added, so the endpoint value
                // must already end where the key begins.
                String fileUrl = mConfig.getEndPoint() + request.getObjectKey();
                Message message = mHandler.obtainMessage();
                message.what = 0;
                message.obj = new OSSUpload(fileUrl, filePath);
                mHandler.sendMessage(message);

                // Deletion happens after the success message is queued, and any error from it is
                // ignored. A failed put leaves the compressed copy on disk.
                try {
                    if (delFile) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                if (clientException != null) {
                    // 本地异常如网络异常等。
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    serviceException.printStackTrace();
                }
                mHandler.sendEmptyMessage(-1);
            }
        });
    }


    /**
     * The progress shown here is closed by the handler when the put ends. Files under Luban's 300
     * threshold are left uncompressed.
     */
    private void lubanCompress(String filePath) {
        mActivity.showProgressLoading(false, false);
        Luban.with(mActivity)
                .load(filePath)
                .ignoreBy(300)
                .setTargetDir(mFile.getStorageDirectory())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Luban can hand back the source file itself. The paths then match and
                        // delFile is false, so only a separate compressed copy is ever deleted.
                        putOss(file.getAbsolutePath(), false, !file.getPath().equals(filePath));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original file is uploaded uncompressed and
                        // kept.
                        putOss(filePath, false, false);
                    }
                }).launch();
    }

    private String fileName() {
        return mDateFormat.format(System.currentTimeMillis()) + ".jpg";
    }

    public void setOnOSSUploadFileListener(OnOSSUploadFileListener onOSSUploadFileListener) {
        this.onOSSUploadFileListener = onOSSUploadFileListener;
    }


    /**
     * The filePath in onSuccess is whatever was actually put: the compressed copy's path (possibly
     * already deleted), the original path, or the base64 string.
     */
    public interface OnOSSUploadFileListener {
        void onSuccess(String fileUrl, String filePath);

        void onError();
    }

    static class OSSUpload {
        String fileUrl;
        String filePath;

        OSSUpload(String fileUrl, String filePath) {
            this.fileUrl = fileUrl;
            this.filePath = filePath;
        }
    }

}
