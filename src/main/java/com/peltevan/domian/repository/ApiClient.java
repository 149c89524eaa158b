/*
 * Builds form-encoded POST requests, runs them one at a time on a background thread and hands each
 * parsed result back on the main thread. post adds the shared app_id, ik and lk to the caller's
 * fields, send writes them to serverUrl plus the path and reads the reply text, and the caller's
 * BaseDataConvert turns that text into a NetResponseBean. The bean then picks which CallBack
 * method fires: none means onConnectFail, a nonzero code means onFail, and code 0 means onSuccess
 * with its data.
 */
package com.peltevan.domian.repository;

import android.os.Handler;
import android.os.Looper;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests to its server off the main thread and answers through CallBack on the
 * main thread. Each request carries the app id, the init key (ik) and the user's lk.
 */
public class ApiClient {
    /**
     * The SDK server, this machine by default; the one place the SDK reads its address from.
     */
    public static String serverUrl = "http://127.0.0.1:8731/";

    /**
     * A single worker runs requests strictly in the order they are posted, so a later request
     * never overtakes an earlier one.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Pairs alternate key then value, so params("type", "4") gives {type=4}; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and an empty call gives an empty map.
     */
    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static <T> void post(final String path, Map<String, String> params, final BaseDataConvert<T> convert, final CallBack<T> callBack) {
        // The copy is made on the calling thread, so the caller's map is left unchanged and
        // app_id, ik and lk are read at post time; putting a key the caller already set replaces
        // its value but keeps its first position.
        final Map<String, String> all = new LinkedHashMap<>(params);
        all.put("app_id", MtConfig.mtSetting.getAppId());
        all.put("ik", MTCache.getInstance().mtUserInfo.getIk());
        all.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NetResponseBean<T> bean = null;
                // An IOException leaves bean null, which the main-thread step reports as
                // onConnectFail; any other exception, such as a JSON error from the converter,
                // becomes code -1 and reaches onFail.
                try {
                    String answer = send(path, all);
                    LogUtil.log(path + "->" + answer);
                    bean = convert.parse(answer, new NetResponseBean());
                } catch (IOException e) {
                    LogUtil.log(path + " connect failed->" + e);
                } catch (Exception e) {
                    bean = new NetResponseBean<>();
                    bean.code = -1;
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null to onFail.
                    bean.errorInfo = String.valueOf(e.getMessage());
                }
                final NetResponseBean<T> result = bean;
                // Callbacks touch views, so the result is posted to the main looper instead of
                // being delivered on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callBack.onConnectFail();
                        } else if (result.code != 0) {
                            callBack.onFail(result.errorInfo);
                        } else {
                            callBack.onSuccess(result.data);
                        }
                    }
                });
            }
        });
    }

    /**
     * The whole request and reply stay on the worker thread; a non-2xx status makes getInputStream
     * throw IOException, which post reports as a connection failure.
     */
    private static String send(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are left out, and only the first written pair lacks the
            // leading '&'; for example {type=4, code=null, app_id=x} gives "type=4&app_id=x".
            if (entry.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Enabling output makes HttpURLConnection send a POST with the body below; each of the
        // connect and read phases may take up to 10 seconds.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended in order.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            // Disconnecting once the reply is read or fails releases the connection for the next
            // queued request.
            connection.disconnect();
        }
    }
}
