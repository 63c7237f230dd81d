package com.welmerel.logicbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melverio.defender2.Game;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.Param;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.game.maingame.Monster;
import com.melverio.defender2.sprite.Button;
import com.melverio.defender2.sprite.Scene;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.StubGL10;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.scenes.SmartScene;
import com.melvotec.fortconquere.stages.StageData;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.Unit;
import com.melvotec.fortconquere.units.UnitConstants;
import com.valvara.comm.api.Utils;
import com.valvara.comm.gdt.GDTSplashActivity;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the program from its launcher, or a game as the box does (a splash with the mainClass extra),
 * with the manifest's permissions granted; acts out a script and prints what shows after each step,
 * following each Activity that a step starts; at the end writes a PNG of what shows (-Dstart.png,
 * default target/start.png). Run by the README's commands; plain mvn test skips it. A local server
 * gives the network time and the downloaded game's zip.
 * -Dstart.main: the Activity the splash opens (default none: the launcher opens the box; the tower
 * defence is com.melverio.defender2.GameActivity, the lane battler com.melvotec.fortconquere.GameActivity).
 * -Dstart.script: steps split by ';' (a ';' inside a step is written \;):
 *   page MSG  the box's page sends MSG to the app (its replies print as "page:")
 *   tap X,Y   a touch at X,Y of the 800x480 design screen (the lane battler's camera), from its top-left corner
 *   drag X,Y X2,Y2  a touch pressed at X,Y, moved to X2,Y2 over 10 frames and released there
 *   wait MS   MS of frames (50 ms each); the lane battler's also take MS of real time, as its HUD slides in on a timer
 *   type TEXT  TEXT in the text box of the dialog that shows
 *   back      the Back key
 *   click ID  a click on the view with that id in the popup or dialog that shows
 *   aim MS    MS of frames, tapping the monster nearest the wall every 100 ms
 *   day N     the network clock N days on (it gives the sign-in's today)
 *   restart   the program is closed and started again as at first
 *   pick      the image picker answers with a picture (pick none: the pick is cancelled)
 *   install PKG  an app with that package is installed (the market app the feedback opens)
 *   offline   the network goes away
 *   missing   the downloaded game's zip is gone from the server (404)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static LocalServer server;
	/** The Activity that shows. */
	public Activity activity;
	private ActivityController<? extends Activity> controller;
	/** The Activities under the one that shows, and what the start opened. */
	private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
	private String main;
	private final StringBuilder opened = new StringBuilder();
	/** Whether each step prints what shows (the tests that drive the program through this class turn it off). */
	public boolean print = true;
	private GLSurfaceView.Renderer renderer;
	private final GL10 gl = StubGL10.create();
	private int width, height, toasts;

	@Test
	public void start() throws Exception {
		launch(System.getProperty("start.main"));
		run(System.getProperty("start.script", "wait 3000"));
		png(System.getProperty("start.png", "target/start.png"));
	}

	/** Opens the splash (with the mainClass extra, if one is given) and what it opens. */
	public void launch(String mainClass) throws Exception {
		if (server == null) {
			server = new LocalServer();
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry("xxlzcwlm.so"));
				out.write(new byte[4096]);
			}
			server.files.put("/e/download/so/xxlzcwlm.zip", zip.toByteArray());
		}
		server.days = 0;
		Utils.timeUrl = server.url("/");
		System.setProperty("logicbox.downloadUrl", server.url("/e/download/so/xxlzcwlm.zip"));
		main = mainClass;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GDTSplashActivity.class);
		if (mainClass != null) {
			intent.putExtra("isLaunch", true).putExtra("mainClass", mainClass);
		}
		open(intent);
	}

	/** Starts the Activity the intent names, and the one each splash opens, with its GL surface if it has one. */
	private void open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		activity = controller.get();
		if (activity instanceof GDTSplashActivity) {
			open(Shadows.shadowOf(activity).getNextStartedActivity());
			return;
		}
		width = activity.getResources().getDisplayMetrics().widthPixels;
		height = activity.getResources().getDisplayMetrics().heightPixels;
		renderer = renderer(activity.getWindow().getDecorView());
		if (renderer != null) {
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, width, height);
		}
		print("start " + activity.getClass().getName());
	}

	/** Acts out the steps. */
	public void run(String script) throws Exception {
		for (String step : script.split("(?<!\\\\);")) {
			step = step.replace("\\;", ";");
			String[] w = step.trim().split("[ ,]+");
			if (activity.isFinishing() && !w[0].equals("restart") || w[0].isEmpty()) {
				continue;
			}
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			if (w[0].equals("restart")) {
				for (below.push(controller); !below.isEmpty(); ) {
					below.pop().pause().stop().destroy();
				}
				launch(main);
			} else if (w[0].equals("tap")) {
				tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			} else if (w[0].equals("drag")) {
				drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			} else if (w[0].equals("type")) {
				editText(dialog().getWindow().getDecorView()).setText(step.trim().substring(5));
			} else if (w[0].equals("wait")) {
				frames(Long.parseLong(w[1]));
			} else if (w[0].equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (w[0].equals("click")) {
				int id = activity.getResources().getIdentifier(w[1], "id", activity.getPackageName());
				PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				(popup != null && popup.isShowing() ? popup.getContentView() : dialog().getWindow().getDecorView()).findViewById(id).performClick();
			} else if (w[0].equals("page")) {
				EgretNativeAndroid.last.sendFromPage("sendToNative", step.trim().substring(5));
			} else if (w[0].equals("pick")) {
				Intent data = null;
				if (w.length == 1) {
					File image = new File(activity.getCacheDir(), "picked.png");
					try (FileOutputStream out = new FileOutputStream(image)) {
						Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					data = new Intent().setData(Uri.fromFile(image));
				}
				Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivityForResult().intent,
						data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
			} else if (w[0].equals("install")) {
				PackageInfo info = new PackageInfo();
				info.packageName = w[1];
				Shadows.shadowOf(activity.getPackageManager()).installPackage(info);
			} else if (w[0].equals("offline")) {
				Shadows.shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			} else if (w[0].equals("missing")) {
				server.files.clear();
			} else if (w[0].equals("aim")) {
				aim(Long.parseLong(w[1]));
			} else if (w[0].equals("day")) {
				server.days += Long.parseLong(w[1]);
			}
			// Runs what the step posted, lets the threads it started (the network clock, a download) end, then runs what they posted.
			ShadowLooper.idleMainLooper();
			follow();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t) && !t.isDaemon()) {
					t.join(5000);
				}
			}
			ShadowLooper.idleMainLooper();
			follow();
			print(step.trim());
		}
	}

	/** Goes on to each Activity that the one that shows has started, and back to the one below when it finishes. */
	private void follow() throws Exception {
		Intent next;
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				opened.append("  opens another app: ").append(next).append('\n');
				continue;
			}
			below.push(controller.pause().stop());
			open(next);
		}
		if (activity.isFinishing() && !below.isEmpty()) {
			while (activity.isFinishing() && !below.isEmpty()) {
				controller.pause().stop().destroy();
				controller = below.pop();
				activity = controller.get();
			}
			controller.restart().resume();
			print("back to " + activity.getClass().getName());
		}
	}

	private void frames(long ms) throws InterruptedException {
		for (long t = 0; t < ms && !activity.isFinishing(); t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (activity instanceof com.melvotec.fortconquere.GameActivity) {
				Thread.sleep(50);
			}
			if (renderer != null) {
				renderer.onDrawFrame(gl);
			}
		}
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x, float y, float x2, float y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			frames(20);
			touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x * width / 800, y * height / 480, 0);
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dispatchTouchEvent(e);
		} else {
			activity.dispatchTouchEvent(e);
		}
		e.recycle();
	}

	private void aim(long ms) throws Exception {
		for (long t = 0; t < ms && !activity.isFinishing(); t += 100) {
			Monster.M m = Game.CurrentScene == Game.MAIN_GAME ? ((Monster) field(Game._mainGame, "_monster")).front() : null;
			if (m != null) {
				tap(m.x, 480 - m.y);
			}
			frames(100);
		}
	}

	private void print(String step) throws Exception {
		if (!print) {
			return;
		}
		StringBuilder out = new StringBuilder("> ").append(step).append('\n').append(opened);
		opened.setLength(0);
		if (activity.isFinishing()) {
			out.append("  the activity has finished\n");
		} else if (activity instanceof GameActivity) {
			defender(out);
		} else if (activity instanceof com.melvotec.fortconquere.GameActivity) {
			fort(out);
		} else {
			out.append("  ").append(activity.getClass().getSimpleName()).append(":\n");
			tree(activity.findViewById(android.R.id.content), "    ", out);
		}
		if (activity instanceof MainActivity) {
			for (String call : EgretNativeAndroid.last.calls) {
				out.append("  page: ").append(call).append('\n');
			}
			EgretNativeAndroid.last.calls.clear();
		}
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			out.append("  popup:\n");
			tree(popup.getContentView(), "    ", out);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("  dialog:\n");
			View custom = dialog.findViewById(android.R.id.custom);
			tree(custom != null ? custom : dialog.getWindow().getDecorView(), "    ", out);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
	}

	/** The latest dialog, while it shows over the Activity that shows (one left open by a closed Activity is not). */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		Context owner = dialog == null ? null : dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog != null && dialog.isShowing() && owner == activity ? dialog : null;
	}

	/** The tower defence: its scene, the player's state, and the texts and buttons the scene holds. */
	private void defender(StringBuilder out) throws Exception {
		Scene[] scenes = (Scene[]) field(Game.class, "_sceneList");
		out.append("  scene: ").append(scenes[Game.CurrentScene].getClass().getSimpleName());
		if (Game.TargetScene != Game.CurrentScene) {
			out.append(" -> ").append(scenes[Game.TargetScene].getClass().getSimpleName());
		}
		out.append(Game.isPaused() ? " (paused)" : "").append(Param.isOnlineMode ? " (online)" : "").append('\n');
		out.append("  gold ").append(Param.gold).append("  stones ").append(Param.stone).append("  stage ").append(Param.stage)
				.append("  level ").append(Param.level).append("  xp ").append(Param.xp).append("  battle Lv.").append(Param.btLevel);
		if (Game.CurrentScene == Game.MAIN_GAME) {
			MainGame game = Game._mainGame;
			out.append("  life ").append(Param.lifePercent).append("%  kills ").append(Param.kills).append("  monsters ")
					.append(((Monster) field(game, "_monster")).count()).append(game._isGameOver ? "  (over)" : "");
		}
		out.append("\n  shows:");
		shows(scenes[Game.CurrentScene], 0, out);
		if (Help.isShow()) {
			out.append("\n  help: ").append(text((GLText) field(Help.class, "_text")));
		}
		out.append('\n');
	}

	private void shows(Object o, int depth, StringBuilder out) throws Exception {
		for (Field f : o.getClass().getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			Object v = f.get(o);
			if (v instanceof GLText && !text((GLText) v).isEmpty()) {
				out.append(" [").append(text((GLText) v)).append(']');
			} else if (v instanceof Button) {
				button((Button) v, out);
			} else if (v instanceof Button[]) {
				for (Button b : (Button[]) v) {
					button(b, out);
				}
			} else if (v != null && depth == 0 && !(v instanceof Scene) && v.getClass().getName().startsWith("com.melverio.defender2")) {
				Field show = null;
				try {
					show = v.getClass().getDeclaredField("_isShow");
					show.setAccessible(true);
				} catch (NoSuchFieldException e) {
					// always shown
				}
				if (show == null || show.getBoolean(v)) {
					shows(v, 1, out);
				}
			}
		}
	}

	/**
	 * The lane battler: its scene, the player's state, what the scene and the camera's HUD show
	 * (frame names, texts, numbers and cards at their middles in camera units) and each lane's units.
	 */
	private void fort(StringBuilder out) throws Exception {
		Camera camera = ((com.melvotec.fortconquere.GameActivity) activity).getCamera();
		SmartScene scene = com.melvotec.fortconquere.GameActivity.sCurrentScene;
		out.append("  scene: ").append(scene == null ? null : scene.getClass().getSimpleName());
		if (scene == com.melvotec.fortconquere.GameActivity.mGameScene) {
			out.append(" (").append(GameScene.mState).append(", ").append(StageData.getTotalTime()).append(" s)");
		}
		out.append("  camera x ").append((int) camera.getMinX()).append("  guide step ").append(Guide.getCurrentStep())
				.append(Guide.isHide() ? " (hidden)" : "").append('\n');
		out.append("  coins ").append(Player.getCoins()).append("  crystals ").append(Player.getCrystals()).append("  stage ")
				.append(com.melvotec.fortconquere.GameActivity.sCurrentStage).append("  level ").append(Player.getPlayerLevel()).append("  exp ")
				.append(Player.getPlayerExp()).append("  stamina ").append(Player.getPlayerStamina()).append('/')
				.append(Player.getPlayerFullStamina());
		Player player = ((com.melvotec.fortconquere.GameActivity) activity).mPlayer;
		if (scene == com.melvotec.fortconquere.GameActivity.mGameScene && player != null && player.getFort() != null) {
			out.append("  stones ").append((int) player.getResource()).append("  forts ").append((int) player.getFort().getHealth())
					.append(" : ").append((int) com.melvotec.fortconquere.GameActivity.mGameScene.mEnemy.getFort().getHealth());
		}
		out.append("\n  shows:");
		entities(scene, camera.getMinX(), camera.getMinY(), out);
		if (camera.hasHUD() && camera.getHUD().getChildCount() > 0) {
			out.append("\n  hud:");
			entities(camera.getHUD(), 0, 0, out);
		}
		for (int i = 0; scene == com.melvotec.fortconquere.GameActivity.mGameScene && i < 5; i++) {
			List<?> units = (List<?>) field(com.melvotec.fortconquere.GameActivity.mGameScene.mLanes[i], "mUnits");
			if (!units.isEmpty()) {
				out.append("\n  lane ").append(i).append(':');
				for (Object o : units) {
					Unit u = (Unit) o;
					out.append(' ').append(u.isEnemy() ? "<" : ">").append(race(u)).append(" col ").append(u.mPosCol).append(" hp ")
							.append((int) u.getHealth());
				}
			}
		}
		out.append('\n');
	}

	private void entities(IEntity e, float dx, float dy, StringBuilder out) throws Exception {
		for (int i = 0; i < e.getChildCount(); i++) {
			IEntity c = e.getChild(i);
			if (!c.isVisible() || com.melvotec.fortconquere.GameActivity.mGameScene != null && e == com.melvotec.fortconquere.GameActivity.mGameScene.mAnimalLayer) {
				continue;
			}
			String name = null;
			if (c instanceof Card) {
				Card card = (Card) c;
				name = "card:" + (card.getUnit() == null ? "blank" : race(card.getUnit()))
						+ (card.getCardFront() != null && card.getCardFront().hasParent() ? "(covered)" : "");
			} else if (c instanceof NumberSprite) {
				name = "#" + field(c, "mNumber");
			} else if (c instanceof Text) {
				name = "[" + ((Text) c).getText().replace('\n', ' ') + "]";
			} else if (c instanceof BaseSprite && ((BaseSprite) c).getTextureRegion().getTexture() instanceof PlistTexture && c.getAlpha() > 0) {
				name = frame((BaseSprite) c);
			}
			float w = c instanceof IShape ? ((IShape) c).getWidth() : 0, h = c instanceof IShape ? ((IShape) c).getHeight() : 0;
			float[] a = toScene(c, 0, 0), b = toScene(c, w, h);
			if (name != null && Math.max(a[0], b[0]) >= dx && Math.min(a[0], b[0]) <= dx + 800 && Math.max(a[1], b[1]) >= dy
					&& Math.min(a[1], b[1]) <= dy + 480) {
				out.append(' ').append(name).append('@').append((int) ((a[0] + b[0]) / 2 - dx)).append(',').append((int) ((a[1] + b[1]) / 2 - dy));
			}
			if (!(c instanceof Card || c instanceof NumberSprite)) {
				entities(c, dx, dy, out);
			}
		}
	}

	/** A point of e's own units in the units of the scene (or HUD) that holds it; turns are left out. */
	private static float[] toScene(IEntity e, float x, float y) {
		for (IEntity p = e; p != null; p = p.getParent()) {
			x = p.getX() + p.getScaleCenterX() + (x - p.getScaleCenterX()) * p.getScaleX();
			y = p.getY() + p.getScaleCenterY() + (y - p.getScaleCenterY()) * p.getScaleY();
		}
		return new float[] { x, y };
	}

	/** The sheet's frame whose place the sprite shows (each frame of a sheet has its own place). */
	private static String frame(BaseSprite s) throws Exception {
		BaseTextureRegion r = s.getTextureRegion();
		boolean composed = r instanceof PlistComposedTextureRegion;
		int x = composed ? ((TiledTextureRegion) r).getTexturePositionOfCurrentTileX() : r.getTexturePositionX();
		int y = composed ? ((TiledTextureRegion) r).getTexturePositionOfCurrentTileY() : r.getTexturePositionY();
		for (Map.Entry<?, ?> f : ((Map<?, ?>) field(r.getTexture(), "mFrames")).entrySet()) {
			int[] rect = (int[]) f.getValue();
			if (rect[0] == x && rect[1] == y) {
				return f.getKey().toString().replace(".png", "");
			}
		}
		return "?";
	}

	private static String race(Unit u) {
		return UnitConstants.sCampRaceNames[u.getCamp()][u.mRace - UnitConstants.CAMP_RACE_START[u.getCamp()]];
	}

	private static void button(Button b, StringBuilder out) {
		out.append(" <").append(b.label).append(" @").append((int) b.x + Button.WIDTH / 2).append(',')
				.append(480 - (int) b.y - Button.HEIGHT / 2).append('>');
	}

	/** The text a GLText shows. */
	public static String text(GLText t) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object run : (List<?>) field(t, "_runs")) {
			s.append(field(run, "text"));
		}
		return s.toString().replace('\n', ' ').trim();
	}

	private void tree(View v, String indent, StringBuilder out) {
		out.append(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0 && v.getId() != android.R.id.custom) {
			out.append(" #").append(v.getId() < 0x01000000 ? String.valueOf(v.getId()) : activity.getResources().getResourceEntryName(v.getId()));
		}
		if (v instanceof TextView) {
			out.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
		}
		Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
		if (d != null && Shadows.shadowOf(d).getCreatedFromResId() > 0) {
			out.append(" [").append(activity.getResources().getResourceEntryName(Shadows.shadowOf(d).getCreatedFromResId())).append(']');
		}
		out.append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tree(((ViewGroup) v).getChildAt(i), indent + "  ", out);
			}
		}
	}

	private static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private static GLSurfaceView.Renderer renderer(View v) {
		if (v instanceof GLSurfaceView.Renderer) {
			return (GLSurfaceView.Renderer) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GLSurfaceView.Renderer r = renderer(((ViewGroup) v).getChildAt(i));
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** A field of the object (or of the class, given a Class), private or not. */
	public static Object field(Object o, String name) throws Exception {
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o instanceof Class ? null : o);
	}

	/** Draws the Activity, with the popup at the bottom and the dialog in the middle over it, into a PNG. */
	private void png(String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = dialog();
		View[] views = { popup != null && popup.isShowing() ? popup.getContentView() : null,
				dialog != null ? dialog.getWindow().getDecorView() : null };
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				canvas.save();
				canvas.translate((width - views[i].getWidth()) / 2f, i == 0 ? height - views[i].getHeight() : (height - views[i].getHeight()) / 2f);
				views[i].draw(canvas);
				canvas.restore();
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
