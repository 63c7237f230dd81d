/*
 * Shows a full-screen cover image, then goes straight to AppActivity when the library file already
 * sits in app storage; otherwise it downloads a zip, unpacks it into the same folder, and only
 * then starts AppActivity. Download callbacks become Messages on mHandler, which updates the
 * progress dialog and, on result code 200, unzips and launches. showDownloadDialog sets
 * progressBar, tv_progress, tv_size and dialog_download, so it must run before the download sends
 * messages. A missing connection, an error code or a failed unzip ends in an error dialog whose
 * only button closes the activity.
 */
package com.valvara.comm.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.logicbox.MyAppLication;
import com.welmerel.logicbox.R;
import com.worldgame.dreampet.AppActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class LoadingActivity extends Activity {

	private ProgressBar progressBar;
	private TextView tv_progress;
	private TextView tv_size;

	// A run points the system property at a server on this machine.
	private String downloadUrl = System.getProperty("logicbox.downloadUrl", "http://files.example:8081/e/download/so/xxlzcwlm.zip");
	/**
	 * All three files share one folder under the app's internal files dir, and the launch check
	 * only looks for soFile, so the zip must unpack xxlzcwlm.so into this folder for later
	 * launches to skip the download.
	 */
	private File path = new File(MyAppLication.myAppLication.getFilesDir(), "_xxlzcwlm");
	private File soFile = new File(path, "xxlzcwlm.so");
	private File zipFile = new File(path, "xxlzcwlm.zip");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		AssetManager am = getAssets();
		try {
			// The cover is decoded from an asset stream, which is closed afterwards; a missing
			// asset drops into the catch below.
			InputStream is = am.open("res/images/launcher/cover.jpg");
			mainLayout.setBackgroundDrawable(Drawable.createFromStream(is, null));
			is.close();
		} catch (IOException e) {
			mainLayout.setBackgroundDrawable(Drawable.createFromStream(null, null));
		}
		setContentView(mainLayout);

		// Both checks are needed, because a directory with that name would pass exists() but must
		// not count as the library.
		if (soFile.exists() && soFile.isFile()) {
			AppLog.d("本地so已经存在");
			startMainActivity();
		} else {
			AppLog.d("本地so不存在");
			// Without a connection no download is tried, and the user only sees the error dialog.
			if (Utils.isConnectInternet(LoadingActivity.this)) {
				// Called before the download starts so the views mHandler writes to already exist
				// when the first message arrives.
				showDownloadDialog();

				// Each listener callback only wraps its value in a Message, and its what value of
				// 0, 1 or 2 picks the branch in mHandler, so all view work happens in
				// handleMessage rather than in the callback.
				Download downloadFile = new Download(zipFile, downloadUrl, new DownloadListener() {
					@Override
					public int fileSize(int size) {
						Message message = new Message();
						message.what = 1;
						message.arg1 = size;
						mHandler.sendMessage(message);
						return size;
					}

					@Override
					public int downloadPercent(int progress) {
						Message message = new Message();
						message.what = 0;
						message.arg1 = progress;
						mHandler.sendMessage(message);
						return progress;
					}

					@Override
					public int errorCode(int code) {
						Message message = new Message();
						message.what = 2;
						message.arg1 = code;
						mHandler.sendMessage(message);
						return code;
					}
				});
				downloadFile.start();
			} else {
				showNetErrorDialog();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the loader cannot be left mid-download; the error dialog's button is
		// the only exit this class offers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void startMainActivity() {
		Intent intent = new Intent(LoadingActivity.this, AppActivity.class);
		// finish() right after starting AppActivity removes the loader from the back stack, so
		// pressing back in the game does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	// what: 0 = download percent, 1 = file size in bytes, 2 = result code
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built without a Looper, so it binds to the thread that constructs the
			// activity, the main thread, and these view updates run there.
			switch (msg.what) {
				case 0:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						progressBar.setProgress(msg.arg1, true);
					} else {
						progressBar.setProgress(msg.arg1);
					}
					tv_progress.setText(msg.arg1 + "%");
					break;
				case 1:
					// Bytes are turned into megabytes with two decimals: 5242880 / 1048576 = 5.0,
					// shown as 5.00M; 1572864 gives 1.50M and 0 gives 0.00M.
					float size = msg.arg1 / (1024 * 1024f);
					String fSize = new DecimalFormat("##0.00").format(size);
					tv_size.setText(fSize + "M");
					break;
				case 2:
					// 400 and 404 both lead to the error dialog and 200 means the zip is complete;
					// any other code leaves the screen as it is.
					if (msg.arg1 == 400) {
						showNetErrorDialog();
					} else if (msg.arg1 == 404) {
						showNetErrorDialog();
					} else if (msg.arg1 == 200) {
						Toast.makeText(LoadingActivity.this, "下载完成，解析中...",
								Toast.LENGTH_SHORT).show();

						// The unzip runs inside handleMessage, so the dialog stays up until it
						// returns; only success dismisses it and opens the game.
						if (Utils.unzipFile(zipFile, path.getAbsolutePath())) {
							dialog_download.dismiss();
							startMainActivity();
						} else {
							Toast.makeText(LoadingActivity.this, "解析失败，需要重新下载",
									Toast.LENGTH_SHORT).show();
							showNetErrorDialog();
						}
					}
					break;
			}
		}
	};

	private void showDownloadDialog() {
		dialog_download = new AlertDialog.Builder(LoadingActivity.this,
				R.style.OutsideTranslucentDialogStyle).create();
		View dialog_view = View.inflate(LoadingActivity.this, R.layout.zsy_base_dialog_download, null);
		dialog_download.setView(dialog_view);
		dialog_download.show();
		dialog_download.setCancelable(false);
		dialog_download.setCanceledOnTouchOutside(false);
		Window window = dialog_download.getWindow();
		window.setLayout(Utils.dp2px(LoadingActivity.this, 276),
				Utils.dp2px(LoadingActivity.this, 186));

		progressBar = (ProgressBar) dialog_view.findViewById(R.id.progressBar);
		tv_progress = (TextView) dialog_view.findViewById(R.id.tv_progress);
		tv_size = (TextView) dialog_view.findViewById(R.id.tv_size);
	}

	private void showNetErrorDialog() {
		// dialog_download is still null if the error comes before showDownloadDialog has run.
		if (dialog_download != null) {
			dialog_download.cancel();
		}

		final AlertDialog dialog = new AlertDialog.Builder(LoadingActivity.this,
				R.style.OutsideTranslucentDialogStyle).create();
		View dialog_view = View.inflate(LoadingActivity.this, R.layout.zsy_base_dialog_neterror, null);
		dialog.setView(dialog_view);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setLayout(Utils.dp2px(LoadingActivity.this, 276),
				Utils.dp2px(LoadingActivity.this, 186));

		ImageView ok = (ImageView) dialog_view.findViewById(com.valvara.comm.R.id.iv_neterror_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Nothing is retried here; the next launch of this activity repeats the soFile
				// check and the download.
				LoadingActivity.this.finish();
			}
		});
	}

	/**
	 * Assigned in showDownloadDialog and read by mHandler and showNetErrorDialog; it stays null
	 * until that first call.
	 */
	private AlertDialog dialog_download;
}
