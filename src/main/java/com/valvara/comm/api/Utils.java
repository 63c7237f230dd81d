package com.valvara.comm.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

	/** The site whose Date header gives the network time; the system property points a run elsewhere. */
	public static String timeUrl = System.getProperty("logicbox.timeUrl", "http://www.baidu.com");

	public static boolean isConnectInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The network time in ms from the server's Date header; 0 or less when it can't be had. Not on the UI thread. */
	public static long getBaiduWebsiteMs() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(timeUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			long ms = conn.getDate();
			conn.disconnect();
			AppLog.d("网络时间:" + ms);
			return ms;
		} catch (IOException e) {
			AppLog.w("获取网络时间失败:" + e);
			return -1;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isInstalled(String pkg, Context context) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getMarketUri(Context context) {
		return "market://details?id=" + context.getPackageName();
	}

	/** Opens this app's page in the given market app. */
	public static void jumpToAppMarket(Context context, String marketPkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUri(context)));
		intent.setPackage(marketPkg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The day of ms as yyyyMMdd: fixed width, year first, so days compare as strings. */
	public static String getToday(long ms) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(ms));
	}

	public static boolean unzipFile(File zip, String destDir) {
		File out = null;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					copy(in, os, null, 0);
				}
			}
			return true;
		} catch (IOException e) {
			AppLog.w("解压失败:" + e);
			// A file cut off mid-way must not pass for a whole one at the next start.
			if (out != null) {
				out.delete();
			}
			return false;
		}
	}

	/** Copies in to out; with a listener, reports the percent of total as it goes. */
	static void copy(InputStream in, OutputStream out, DownloadListener listener, int total) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		long done = 0;
		int percent = -1;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			if (listener != null && total > 0 && (int) (done * 100 / total) != percent) {
				percent = (int) (done * 100 / total);
				listener.downloadPercent(percent);
			}
		}
	}

	private static SoundPool soundPool;

	private static SoundPool soundPool() {
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME).build()).build();
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (status == 0) {
						pool.play(sampleId, 1f, 1f, 1, 0, 1f);
					}
				}
			});
		}
		return soundPool;
	}

	/** Plays a sound from the assets, e.g. "mfx/3button.ogg". */
	public static void loadAndPlaySound(Context context, String assetPath) {
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(assetPath);
			soundPool().load(fd, 1);
			fd.close();
		} catch (IOException e) {
			AppLog.w("音效加载失败:" + assetPath);
		}
	}

	/** Plays a sound from res/raw. */
	public static void loadAndPlaySound(Context context, int rawResId) {
		soundPool().load(context, rawResId, 1);
	}
}
