/*
 * Runs HTTP POST requests off the calling thread by sending each one to a shared pool.
 * `getInstance` hands out one lazily created instance. Both request methods create the pool on
 * first use and build the full address by joining `Server.SERVER_URL` with the relative path. Each
 * method then queues one task that constructs an `HttpBase` with the command code, parameters,
 * optional file map and the caller's `Handler`.
 */
package cyratia.com.jindouyun.net;

import android.os.Handler;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 类的描述:网络请求线程池,作为程序总体的网络调度控制
 * */
public class HttpThreadPool {
    /**
     * Created on the first `getInstance` call; every later call returns this same object.
     */
    private static HttpThreadPool httpThreadPool;
    /**
     * Shared by both request methods and created by whichever of them runs first. A cached pool
     * reuses idle threads and starts new ones when all are busy.
     */
    ExecutorService executorService = null;

    private HttpThreadPool() {
    }

    public static HttpThreadPool getInstance() {
        if (httpThreadPool == null) {
            httpThreadPool = new HttpThreadPool();
        }
        return httpThreadPool;
    }

    /**
     * 方法描述:以post方式请求网络
     */
    public void doHttpPost(final String url, final int CMD,
                                  final LinkedList<BasicNameValuePair> paramList, final Handler handler) {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        final String urlServer = Server.SERVER_URL + url;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The created `HttpBase` is not kept; only its constructor call runs on the pool
                // thread.
                new HttpBase(urlServer, CMD, paramList, handler);
            }
        });
    }
    /**
     * 方法描述:以post+文件方式请求网络
     */
    public void doHttpPostWithFiles(final String url, final int CMD,
                                  final LinkedList<BasicNameValuePair> paramList,final Map<String, String> fileMap, final Handler handler) {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        final String urlServer = Server.SERVER_URL + url;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Same as the plain post path, but the file map is also handed to `HttpBase`.
                new HttpBase(urlServer, CMD, paramList, fileMap, handler);
            }
        });
    }

}
