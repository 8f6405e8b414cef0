/*
 * Uploads feedback and crash reports as a multipart HTTP POST to a configured endpoint. One shared
 * instance is set up by init, and its settings are read again on every send. sendFeedback blocks
 * and returns true only for status 200, while sendAsync wraps the same call in a FeedbackTask run
 * on the given executor or on a new thread and passes the result to a FeedbackCallback. If any
 * required setting is empty, nothing is sent, false is returned and the whole configuration is
 * logged.
 */
package com.yy.android.educommon.feedback;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.educommon.util.Md5Hash;

public class FeedbackController {

    /**
     * Settings stored by init; all but mDeviceInfo and mExecutor must be non-empty before
     * sendFeedback will post anything.
     */
    private String mAppId;
    private String mUrl;
    private String mChannel;
    private String mPlatform;
    private String mVersionCode;
    private String mVersionName;
    private String mDeviceInfo;
    /**
     * Optional pool for sendAsync; when null, each send starts its own thread.
     */
    private ExecutorService mExecutor;

    /**
     * Creates the shared instance on first use, checking again inside the class lock so a thread
     * that waited on the lock reuses the instance another thread has just built.
     */
    public static FeedbackController getInstance() {
        if(instance == null){
            synchronized (FeedbackController.class) {
                if(instance == null){
                    instance = new FeedbackController();
                }
            }
        }
        return instance;
    }

    /**
     * Value of the filetoken part: the MD5 of the seconds timestamp followed by a fixed string,
     * e.g. time 42 hashes the text "42" plus that string. It is computed from the same currentTime
     * sent in the time part, so the two stay paired.
     */
    private String createToken(long currentTime) {
//      参数传递串作md5深度加密模式： md5(表单提交的时间,unix时间戳+工单秘钥)的md5加密。
        return Md5Hash.md5(currentTime + "YOUR_FEEDBACK_SECRET");
    }

    /**
     * 初始化反馈组件
     *
     * @param appId       需要反馈异常的app的appId
     * @param url         异常上报接口
     * @param channel     上报渠道（如google play)
     * @param platform    上报平台（如android)
     * @param versionCode 上报版本号 example ： 139
     * @param versionName 上报版本名 example ： 1.3.9
     * @param deviceInfo  设备信息，可以为null
     * @param executor    线程池，用来在执行异步上报任务，可以为null
     */
    public void init(String appId, String url, String channel, String platform, String versionCode, String versionName, String deviceInfo, ExecutorService executor) {
        // Values are stored as given with no checks; validation happens on each sendFeedback, and
        // a later init replaces every setting, including the executor.
        DebugLogger.info(this, "Init feedback controller");
        mAppId = appId;
        mUrl = url;
        mChannel = channel;
        mPlatform = platform;
        mVersionCode = versionCode;
        mVersionName = versionName;
        mDeviceInfo = deviceInfo;
        mExecutor = executor;
    }

    /**
     * 检查配置变量是否完整
     *
     * @return 有必填配置为空时返回true
     */
    private boolean isConfigIncomplete() {
        // True when any of the six required settings is null or empty; mDeviceInfo is optional and
        // goes out as an empty string when absent.
        return TextUtils.isEmpty(mAppId)
                || TextUtils.isEmpty(mUrl)
                || TextUtils.isEmpty(mChannel)
                || TextUtils.isEmpty(mPlatform)
                || TextUtils.isEmpty(mVersionCode)
                || TextUtils.isEmpty(mVersionName);
    }

    /**
     * Logs every setting, empty ones included, as a warning so a failed configuration can be seen;
     * called only when the completeness check fails.
     */
    private void describeConfig() {
        StringBuffer sb = new StringBuffer("FeedbackController{");
        sb.append("mAppId='").append(mAppId).append('\'');
        sb.append(", mUrl='").append(mUrl).append('\'');
        sb.append(", mChannel='").append(mChannel).append('\'');
        sb.append(", mPlatform='").append(mPlatform).append('\'');
        sb.append(", mVersionCode='").append(mVersionCode).append('\'');
        sb.append(", mVersionName='").append(mVersionName).append('\'');
        sb.append(", mDeviceInfo='").append(mDeviceInfo).append('\'');
        sb.append('}');
        
        DebugLogger.warn(this, sb.toString());
    }

    /**
     * @param reportMsg            错误信息
     * @param reportFilePath       错误log文件在sdcard中的路径，可以为null
     * @param reportPersonName     提交者姓名, 可以为null
     * @param reportUid            提交者的uid
     * @param level                上报的日志级别
     * @param callback             提交结果回调，表明是否提交成功，可能是null
     */
    public void sendAsync(final String reportMsg, final String reportFilePath,
                          final String reportPersonName, final long reportUid,
                          final LogLevel level,
                          final FeedbackCallback callback) {
        // The task keeps these arguments but reads the controller's settings only when it runs, so
        // an init between submit and run affects this send.
        FeedbackTask feedbackTask = new FeedbackTask(this,reportMsg
                , reportFilePath, reportPersonName, reportUid,level, callback);
        if(mExecutor != null){
            // The Future from submit is dropped, so the outcome reaches the caller only through
            // callback.
            mExecutor.submit(feedbackTask);
        }
        else{
            new Thread(feedbackTask).start();
        }
    }

    /**
     * @param reportMsg            错误信息
     * @param reportFilePath       错误log文件在sdcard中的路径，可以为null
     * @param reportPersonName     提交者姓名, 可以为null
     * @param reportUid            提交者的uid
     * @param level                上报的日志级别
     * @return 服务器返回200时为true
     */
    public boolean sendFeedback(String reportMsg, String reportFilePath, String reportPersonName, long reportUid, LogLevel level) {
        // Checked before any client is built, so an incomplete setup returns false at once;
        // through FeedbackTask the callback then gets onResult(false).
        if (isConfigIncomplete()) {
            DebugLogger.error(this, "init params is error!");
            describeConfig();
            return false;
        }

        boolean result = false;

        // A new client for each call, shut down at the end, so no connection is kept between
        // reports.
        HttpClient httpClient = new DefaultHttpClient();

        HttpParams params = httpClient.getParams();
        // Expect-continue is disabled here and again below so the body is sent straight away
        // instead of waiting for a 100 response.
        params.setParameter("http.protocol.expect-continue", false);
        // Connect and read each give up after 10 000 ms from the fields below; waiting for a
        // pooled connection is capped at 1000 ms.
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setUserAgent(params,
                "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        ConnManagerParams.setTimeout(params, 1000L);
        httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

        HttpPost httpPost = new HttpPost(mUrl);

        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        File attachFile = null;
        // The file part is added only for a non-empty path; whether the file exists is not checked
        // here.
        if (!TextUtils.isEmpty(reportFilePath)) {
            attachFile = new File(reportFilePath);
            FileBody fb = new FileBody(attachFile);
            mpEntity.addPart("file", fb);
        }
        try {
            mpEntity.addPart("appid", new StringBody(mAppId));

            // Seconds since the epoch; the same value goes into the time part and the token.
            final long currentTime = System.currentTimeMillis()/1000;

            mpEntity.addPart("time", new StringBody(String.valueOf(currentTime)));

            final String token = createToken(currentTime);
            mpEntity.addPart("filetoken", new StringBody(token));

            mpEntity.addPart("platform", new StringBody(mPlatform));
            mpEntity.addPart("channel", new StringBody(mChannel));
            mpEntity.addPart("version_name", new StringBody(mVersionName));
            mpEntity.addPart("version_code", new StringBody(mVersionCode));

            // A uid of 0 is sent as "0", so every request carries a yyuid part.
            if(reportUid == 0){
                mpEntity.addPart("yyuid", new StringBody("0"));
            }else{
                mpEntity.addPart("yyuid", new StringBody(String.valueOf(reportUid)));
            }

            // A null or empty name is sent as an empty username part, so the part is always
            // present.
            if (TextUtils.isEmpty(reportPersonName)) {
                mpEntity.addPart("username", new StringBody(""));
            } else {
                mpEntity.addPart("username", new StringBody(reportPersonName,"text/plain",Charset.forName("utf-8")));
            }

            // username, msg and deviceInfo are sent as UTF-8 text/plain because they may hold
            // non-ASCII text.
            StringBody msgStringBody = new StringBody(reportMsg,"text/plain",Charset.forName("utf-8"));
            mpEntity.addPart("msg", msgStringBody);

            // Missing device info becomes an empty string rather than leaving the part out.
            StringBody deviceInfoStringBody = new StringBody(TextUtils.isEmpty(mDeviceInfo) ? "" : mDeviceInfo,"text/plain",Charset.forName("utf-8"));
            mpEntity.addPart("deviceInfo", deviceInfoStringBody);

            // The level is sent as its lowercase label, e.g. CRASH as "crash".
            mpEntity.addPart("loglevel", new StringBody(level.getLabel()));
        } catch (UnsupportedEncodingException e) {
            // If a part cannot be encoded, the error is logged and the request still goes out with
            // the parts added before it.
            DebugLogger.logException(this,e);
        }

        httpPost.setEntity(mpEntity);
        DebugLogger.debug(this, "executing request: %s", httpPost.getRequestLine());
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            DebugLogger.debug(this, "feed back status code: %d ", statusCode);
            // Only exactly 200 counts as success; any other status, other 2xx codes included,
            // leaves result false.
            if (statusCode == 200) {
                result = true;
            }
        } catch (IOException e) {
            // Network errors and timeouts are logged and produce false instead of propagating.
            DebugLogger.logException(this,e);
        }
        // Runs after both a response and an IOException, releasing the client's connections before
        // the result is returned.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    private static FeedbackController instance = null;

    private FeedbackController() {}

    /**
     * Milliseconds; sendFeedback uses these for the connect and socket timeouts.
     */
    public final int connectTimeout = 10 * 1000;            //连接超时
    public final int soTimeout = 10 * 1000;                 //读取数据超时
    public final int poolTimeout = 10 * 1000;

}
