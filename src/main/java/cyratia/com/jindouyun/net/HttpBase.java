/*
 * Sends one blocking HTTP POST on whatever thread constructs the object, either as a UTF-8 form or
 * as a multipart body with files, and reports the reply through an Android Handler. Both
 * constructors attach a saved PHPSESSID cookie, and after a 200 reply to four command codes they
 * store the session cookie the server returned, so later requests carry it. The message sent has
 * what set to the command code and obj set to the body string, which stays empty when encoding or
 * I/O fails.
 */
package cyratia.com.jindouyun.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

public class HttpBase {
    String TAG = "HttpBase";
    Context context;
    /**
     * Used both as the SharedPreferencesUtil key and as the cookie name that is sent and matched.
     */
    String COOKIE_KEY = "PHPSESSID";

    /**
     * All the work happens in this constructor; the object is not needed afterwards.
     */
    public HttpBase(String urlAdrress, int CMD, LinkedList<BasicNameValuePair> params, Handler handler) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Sets the connect timeout to 10000 ms, which is 10 seconds.
        httpClient.getParams().setParameter("http.connection.timeout", 10000);
        HttpPost httpPost = new HttpPost(urlAdrress);
        StringBuffer request = new StringBuffer();
        HttpResponse httpResponse;
        String result = "";
        try {
            // An UnsupportedEncodingException here jumps to the outer catch, so the handler still
            // receives an empty result.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            String cookie = SharedPreferencesUtil.getString(App.getInstance(), COOKIE_KEY);
            // Only names are collected for the log, so params phone and pwd give "phone,pwd," and
            // leave the values out.
            for (BasicNameValuePair para:params) {
                request.append(para.getName() + ",");
            }
            // When no session has been saved yet, the request goes out without a Cookie header.
            if (cookie != null) {
                httpPost.addHeader("Cookie", COOKIE_KEY + "=" + cookie);
            }
            try {
                httpResponse = httpClient.execute(httpPost);
                int resCode = httpResponse.getStatusLine().getStatusCode();
                Log.i(TAG, "resCode = " + resCode);
                // Keep the session cookie returned by login, registerGetCode, resetPwdGetCode and tertiary
                if (resCode == HttpStatus.SC_OK && (CMD == Server.CMD.login || CMD == Server.CMD.registerGetCode || CMD == Server.CMD.resetPwdGetCode || CMD == Server.CMD.tertiary)) {
                    // The client is created for this request, so its store holds only cookies set
                    // by this response; a matching value overwrites the previously saved one.
                    CookieStore mCookieStore = httpClient.getCookieStore();
                    List<Cookie> cookies = mCookieStore.getCookies();
                    for (Cookie cc : cookies) {
                        if (cc != null && COOKIE_KEY.equals(cc.getName())) {
                            SharedPreferencesUtil.put(App.getInstance(), COOKIE_KEY, cc.getValue());
                        }
                    }
                }
                // A failure while reading the body is caught below and leaves result as "".
                result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                Log.i(TAG, "result = " + result);
                Log.i(TAG, "request = " + request);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Runs after success or a caught failure, so the caller always gets a reply message;
            // handler must not be null.
            Message msg = Message.obtain();
            msg.what = CMD;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * fileMap maps part names to file paths, and params supplies the text parts.
     */
    public HttpBase(String urlAdrress, int CMD, LinkedList<BasicNameValuePair> params, Map<String,
            String> fileMap, Handler handler) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout", 10000);
        HttpPost httpPost = new HttpPost(urlAdrress);
        StringBuffer request = new StringBuffer();
        String result = "";
        try {
            MultipartEntity entity = new MultipartEntity();
            Object[] fileKey = fileMap.keySet().toArray();
            // Walks the key array by index; each key becomes a file part whose content is read
            // from its path, and the log records key=path.
            for (int i = 0; i < fileMap.size(); i++) {
                String cmd = fileKey[i].toString();
                request.append(cmd + "=" + fileMap.get(cmd) + ",");
                FileBody fileBody = new FileBody(new File(fileMap.get(cmd)));
                entity.addPart(cmd, fileBody);
            }
            for (BasicNameValuePair para:params) {
                // Parameters with a null value are left out entirely, unlike in the form-encoded
                // constructor.
                if (para.getValue() != null) {
                    try {
                        request.append(para.getName() + ",");
                        // StringBody is given the UTF-8 charset so non-ASCII text keeps its
                        // encoding.
                        entity.addPart(para.getName(), new StringBody(para.getValue(), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            httpPost.setEntity(entity);

            // Same cookie handling as the form-encoded constructor: the saved session id, when
            // present, is sent as PHPSESSID.
            String cookie = SharedPreferencesUtil.getString(App.getInstance(), COOKIE_KEY);
            if (cookie != null) {
                httpPost.addHeader("Cookie", COOKIE_KEY + "=" + cookie);
            }
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int resCode = httpResponse.getStatusLine().getStatusCode();
                Log.i(TAG, "resCode = " + resCode);
                // This follows the same cookie rule as the form-encoded constructor.
                if (resCode == HttpStatus.SC_OK && (CMD == Server.CMD.login || CMD == Server.CMD.registerGetCode || CMD == Server.CMD.resetPwdGetCode || CMD == Server.CMD.tertiary)) {
                    CookieStore mCookieStore = httpClient.getCookieStore();
                    List<Cookie> cookies = mCookieStore.getCookies();
                    for (Cookie cc : cookies) {
                        if (cc != null && COOKIE_KEY.equals(cc.getName())) {
                            SharedPreferencesUtil.put(App.getInstance(), COOKIE_KEY, cc.getValue());
                        }
                    }
                }
                result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                Log.i(TAG, "result = " + result);
                Log.i(TAG, "request = " + request);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            Message msg = Message.obtain();
            msg.what = CMD;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
