/*
 * Fetches one URL on its own thread and reports everything to the listener. A status other than
 * 200 ends at once with errorCode 404 or 400 and leaves the file alone. Otherwise it sends the
 * size, streams the body into the file through Utils.copy, which sends the percents, and ends with
 * 200. An IOException at any step ends with 400.
 */
package com.valvara.comm.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on its own thread, creating the file's folder.
 */
public class Download extends Thread {

	private final File file;
	private final String url;
	private final DownloadListener listener;

	public Download(File file, String url, DownloadListener listener) {
		this.file = file;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				AppLog.w("下载失败:" + code + " " + url);
				listener.errorCode(code == HttpURLConnection.HTTP_NOT_FOUND ? 404 : 400);
				return;
			}
			// This is -1 when the server sends no length, and copy then reports no percents.
			int size = conn.getContentLength();
			listener.fileSize(size);
			file.getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				Utils.copy(in, out, listener, size);
			}
			listener.errorCode(200);
		} catch (IOException e) {
			AppLog.w("下载失败:" + e);
			listener.errorCode(400);
		}
	}
}
