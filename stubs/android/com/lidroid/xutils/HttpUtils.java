// Stand-in for xUtils' HttpUtils download (xUtils is served by no registry): a small working download
// of a URL to a file on a worker thread, reporting start, progress, success and failure on the main
// thread.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callback) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		callback.onStart();
		new Thread(new Runnable() {
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new HttpException("HTTP " + conn.getResponseCode());
					}
					final long total = conn.getContentLengthLong();
					long current = 0;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1 && !handler.isCancelled()) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							// onLoading is posted after every 8 KB block, while xUtils limits
							// progress calls to the callback's rate, by default once a second.
							main.post(new Runnable() {
								public void run() {
									callback.onLoading(total, now, false);
								}
							});
						}
					}
					// A cancelled download ends in onFailure with the message "cancelled" here;
					// xUtils calls the callback's onCancelled instead.
					if (handler.isCancelled()) {
						throw new HttpException("cancelled");
					}
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
					main.post(new Runnable() {
						public void run() {
							callback.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
		return handler;
	}
}
