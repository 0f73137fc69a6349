/*
 * Builds a crash report's headers and form fields from stored preferences, package info, build and
 * display details. It signs the request with an MD5 of the channel, timestamp and key, then posts
 * it. The main package posts through Retrofit and other packages through an HttpURLConnection on a
 * new thread, unless useHttpService forces the latter. Both paths return at once and report
 * success or failure later through the optional ReportCallback. sendDefault skips the
 * httpServiceOpen switch that send and sendWithOption check.
 */
package app.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.config.AppConfig;

import com.tellalia.pinying.merge.SpellLog;
import com.umeng.commonsdk.statistics.common.HelperUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReportSender {

    private static final String TAG = "HttpService";

    public interface ReportCallback {
        void onResult(boolean success);
    }

    /**
     * Uses the default routing: Retrofit for the main package, HttpURLConnection for any other.
     */
    public static void send(Context context, String exceptionName, String reportBody, String version , String key, ReportCallback callback) {
        sendWithOption(context, exceptionName, reportBody, version, key,callback, false);
    }


    /**
     * @param useHttpService true 普通api，false 主包使用okhttp，其他包使用普通api
     */
    public static void sendWithOption(Context context, String exceptionName, String reportBody,String version , String key, ReportCallback callback, boolean useHttpService) {

        //请求数据
        boolean httpServiceOpen = AppConfig.httpServiceOpen;
        // With httpServiceOpen off nothing is sent and the callback is never called.
        if (!httpServiceOpen) {
            Log.i(TAG, "httpServiceOpen ——> " + httpServiceOpen);
            return;
        }

        // Index 0 holds the request headers, index 1 the form fields.
        Map<String, String>[] sendResult = buildParams(context, exceptionName, reportBody, version, key);

        Map<String, String> headMap = sendResult[0];
        Map<String, String> paramsMap = sendResult[1];

        if(useHttpService){
            postViaHttp(headMap, paramsMap, callback);
        }else {
            // The package check uses the running context, so the same code routes differently in
            // each app that includes it.
            if(context.getPackageName().equals(AppConstants.packageNameValue)) {
                postViaRetrofit(headMap, paramsMap, callback);
            }else {
                postViaHttp(headMap, paramsMap, callback);
            }
        }
    }


    /**
     * Runs the whole request on a new thread and returns at once. The callback, when not null,
     * runs on that thread and gets true only for HTTP 200.
     */
    private static void postViaHttp( Map<String, String> headerParams, Map<String, String> paramsMap, ReportCallback callback ) {

        //通过post方式提交表单数据
        new Thread() {
            @Override
            public void run() {
                // The response is copied in chunks of up to 1024 bytes.
                byte[] b = new byte[1024];
                InputStream in = null;
                ByteArrayOutputStream bout = null;
                BufferedInputStream bis = null;
                HttpURLConnection con = null;
                try {
                    URL url = new URL(ReportApi.baseUrl + ReportApi.reportPath);
                    con = (HttpURLConnection) url.openConnection();

                    //设置请求参数
                    con.setRequestMethod(AppConstants.methodPost);
                    con.setConnectTimeout(AppConstants.timeoutMillis);
                    con.setReadTimeout(AppConstants.timeoutMillis);
                    con.setDoOutput(true);
                    con.setDoInput(true);

                    // Applies every header from buildParams, including the signing headers and the
                    // user token when present.
                    for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                        con.setRequestProperty(entry.getKey(), entry.getValue());
                    }

                    // This is the last header. All request properties must be set before the
                    // output stream is opened below, because opening it starts the connection.
                    con.setRequestProperty(AppConstants.connectionHeader, AppConstants.keepAlive);

                    //获取输出流向服务器写数据
                    OutputStream ostream = con.getOutputStream();
                    StringBuilder params = new StringBuilder();

                    // The value is appended URL-encoded after the key and "=". "&" precedes every
                    // pair but the first, so {a=1,b=a&b} becomes "a=1&b=a%26b" in HashMap order.
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        // Skips the separator only before the first pair, while the builder is
                        // still empty.
                        if (!TextUtils.isEmpty(params)) {
                            params.append("&");
                        }

                        params.append(entry.getKey());
                        params.append("=");
                        params.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }

                    // The encoded form is plain ASCII.
                    ostream.write( params.toString().getBytes() );
                    ostream.flush();
                    ostream.close();

                    // Only exactly 200 counts as success; any other code, including other 2xx
                    // codes, reports false.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //获取服务器返回数据
                        in = con.getInputStream();
                        bis = new BufferedInputStream(in);
                        bout = new ByteArrayOutputStream();
                        int len = 0;
                        while ((len = bis.read(b)) != -1) {
                            bout.write(b, 0, len);
                        }

                        bout.flush();
                        bis.close();
                        bout.close();

                        // Decoded with the platform default charset and used only for the log
                        // line.
                        String result = new String(bout.toByteArray());
                        SpellLog.e("HttpService", "onResponse result=" + result);

                        if(callback!=null) {
                            callback.onResult(true);
                        }
                    } else {
                        SpellLog.e("HttpService", "onFailure result responseCode ="+con.getResponseCode());

                        if(callback!=null) {
                            callback.onResult(false);
                        }
                    }

                } catch (IOException e) {
                    // Timeouts, refused connections and write failures all land here and report
                    // false; other exception types are not caught.
                    e.printStackTrace();
                    SpellLog.e("HttpService", "onFailure result exception="+e.getMessage());

                    if(callback!=null) {
                        callback.onResult(false);
                    }

                } finally {
                    // Streams already closed on the success path are closed again here, which has
                    // no effect; on the error path this is where they close.
                    try {
                        if (bout != null) {
                            bout.close();
                        }

                        if (bis != null) {
                            bis.close();
                        }

                        if (in != null) {
                            in.close();
                        }

                    } catch (Exception ignored) {
                    }

                    // Also closes the output and error streams.
                    if (con != null) {
                        con.disconnect();
                    }

                }
            }
        }.start();
    }

    private static boolean isTablet(Context context) {
        // A large screen or above also counts as a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Width and height in inches are pixels divided by dpi, so the diagonal is their
        // hypotenuse. 1200x1920 at 240 dpi gives 5 and 8 inches, about 9.43, so a tablet.
        // 1080x1920 at 420 dpi gives about 5.24, so not a tablet unless the layout size says so.
        double diagonalInches = Math.sqrt((Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2)));
        return (xlarge || diagonalInches >= 7);
    }

    private static Map<String, String>[] buildParams(Context context, String exceptionName, String reportBody, String version , String key) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        String sharedPreferencesName = context.getPackageName() + AppConstants.playerPrefsSuffix;

        SharedPreferences sharedPref = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        // A missing user ID reads as "0", which marks the report as anonymous further down.
        String userId = sharedPref.getString(AppConstants.userIdKey, "0");

        String packageVersion = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // An empty or missing version name, or a failed lookup below, falls back to the
            // literal text of AppConstants.versionKey.
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                packageVersion = packageInfo.versionName;
            } else {
                packageVersion = AppConstants.versionKey;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SpellLog.e("HttpService", "an error occured when collect package info");
            packageVersion = AppConstants.versionKey;
        }


        // This pad/mobile value only goes into the device description; the platform field itself
        // is always android.
        String platform = ReportSender.isTablet(context) ? "pad" : "mobile";
        // The fingerprint is cut from the build ID, or from its start where the ID is not in it, up
        // to the last colon. For example, "b/p/d:10/QP1A.1/123:user/keys" with ID "QP1A.1" gives
        // "QP1A.1/123".
        String device = AppConstants.androidOsPrefix + Build.VERSION.RELEASE + AppConstants.apiSeparator + Build.VERSION.SDK_INT + "(" + Build.FINGERPRINT.substring(Math.max(0, Build.FINGERPRINT.indexOf(Build.ID)), Build.FINGERPRINT.lastIndexOf(":")) + ")";
        String phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
        // The version argument is used as the channel here and as the channel-id header below.
        device = (platform + " " + device + AppConstants.deviceModelSeparator + phoneModel + " v" + packageVersion + AppConstants.channelSeparator + version + " " + context.getPackageName());

        // Formatted in the default locale and time zone of the device.
        String timeStamp = new SimpleDateFormat(AppConstants.timeFormat).format(new Date());
        String deviceId = "";
        // The stored device identifier is read only for anonymous reports, default "0".
        if (userId.equals("0")) {
            deviceId = sharedPref.getString(AppConstants.deviceIdKey, "0" );
        }

        // A known user gets only the prefix and exception class name. An anonymous one also gets
        // device, time and device ID, for example "Java Exception
        // java.lang.NullPointerException--->pad Android OS ... 0".
        String title = AppConstants.exceptionPrefix + exceptionName + (userId.equals("0") ? ("--->" + device + " " + timeStamp + " " + deviceId) : "");
        paramsMap.put(ReportKeys.userId, userId);
        paramsMap.put(ReportKeys.title, title);
        paramsMap.put(ReportKeys.content, reportBody);
        paramsMap.put(ReportKeys.platform, AppConstants.platformAndroid);
        paramsMap.put(ReportKeys.device, device);
        paramsMap.put(AppConstants.versionKey, packageVersion);

        // An int offset in milliseconds, default 0, subtracted from the clock; with the clock at
        // 5000 and an offset of 200 the timestamp sent is "4800".
        int time = sharedPref.getInt(AppConstants.timeSpanKey, 0);

        long curTimeMillis = System.currentTimeMillis() - time;
        String timestamp = curTimeMillis + "";
        String sign = "";

        Map<String, String> headerParams = new HashMap<String, String>();
        // With version "7", timestamp "5000" and key "k" the signed text is
        // "channel_id=7&ts=5000k"; HelperUtils.MD5 of it, upper-cased, becomes the sign header.
        String content = AppConstants.channelIdParam + version + AppConstants.timestampParam + timestamp + key ;
        sign = HelperUtils.MD5(content).toUpperCase();

        headerParams.put(ReportKeys.channelId, version);
        headerParams.put(ReportKeys.timestamp, timestamp);
        headerParams.put(ReportKeys.sign, sign);
        headerParams.put(ReportKeys.packageName, AppConstants.packageNameValue );
        headerParams.put(ReportKeys.contentType, AppConstants.formContentType);

        // The user-token header is added only when a non-empty token is stored.
        String userToken = sharedPref.getString(AppConstants.userTokenKey, "");
        if (!TextUtils.isEmpty(userToken)) {
            headerParams.put(ReportKeys.userToken, userToken);
        }

        // Java cannot create a generic array directly, so a raw Map array is cast, giving an
        // unchecked warning.
        Map<String, String>[] sendResult = (Map<String, String>[]) new Map[2];
        sendResult[0] = headerParams;
        sendResult[1] = paramsMap;

        return sendResult;
    }

    /**
     * Always uses Retrofit, skips the httpServiceOpen check, and passes no callback.
     */
    public static void sendDefault(Context context,String exceptionName, String reportBody, String version , String key){
        // Builds the same headers and fields as sendWithOption does.
        Map<String, String>[] sendResult = buildParams(context, exceptionName, reportBody, version, key);
        postViaRetrofit(sendResult[0], sendResult[1], null );
    }

    /**
     * A new Retrofit instance is built on each call; with no converter added, ResponseBody is the
     * only return type it handles. enqueue returns at once, and on Android Retrofit delivers the
     * callbacks on the main thread.
     */
    private static void postViaRetrofit(Map<String, String> headerParams, Map<String, String> paramsMap , ReportCallback callback) {

        //使用Retrofit 请求
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReportApi.baseUrl)
                .build();
        ReportApi reportApi = retrofit.create(ReportApi.class);

        JSONObject jsonObject = new JSONObject(paramsMap);
        String paramsJson = jsonObject.toString();

        RequestBody body = RequestBody.create(MediaType.parse(AppConstants.jsonMediaType), paramsJson);

        // The header map and form fields go through ReportApi's annotations, not through the JSON
        // string built above.
        Call<ResponseBody> call = reportApi.postException(headerParams,paramsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SpellLog.e("HttpService", "onFailure result="+t.getMessage());

                if(callback!=null){
                    callback.onResult(false);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // string() reads the whole body and closes it; if there is no body or reading
                // fails, the log shows null.
                String body = null;
                try {
                    // body() is null for non-2xx responses
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SpellLog.e("HttpService", "onResponse result="+body);

                if(callback!=null){
                    // Any 2xx status counts as success here, unlike postViaHttp, which needs
                    // exactly 200.
                    callback.onResult(response.isSuccessful());
                }
            }
        });
    }

    /**
     * Returns true when any character falls in the CJK range U+4E00 to U+9FA5, for example a
     * string holding U+4E2D, and false for "abc". A null string throws inside the try and so
     * returns false. The pattern is compiled again on each call.
     */
    public boolean containsChinese(String string) {
        try {
            String regEx = "[\\u4e00-\\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(string);
            if (m.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
