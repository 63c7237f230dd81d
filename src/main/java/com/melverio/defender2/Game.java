/*
 * Runs the game's scene machine on top of the OpenGL game loop. The constructor loads shared data
 * tables and builds one object per scene, plus a second MainGame that replays a match in a small
 * window. tranScene queues a move to another scene and sends ad messages to the activity's
 * handler. Each frame, updateFrame and drawFrame slide the target scene in over the current one
 * until it reaches x = 0, then make it current. Scene state lives in static fields, so every
 * caller shares one scene machine.
 */
package com.melverio.defender2;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.LogoData;
import com.melverio.defender2.data.MagicData;
import com.melverio.defender2.data.MissionData;
import com.melverio.defender2.data.MonsterData;
import com.melverio.defender2.game.Cover;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.Loading;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.game.OnlineData;
import com.melverio.defender2.game.Research;
import com.melverio.defender2.game.Shop;
import com.melverio.defender2.game.Stats;
import com.melverio.defender2.game.research.EquipButton;
import com.melverio.defender2.onlinedata.AchvData;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.CriticalEffect;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.AbstractGame;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.sound.SoundFactory;
import com.melverio.game.sound.SoundManager;
import com.melverio.game.util.EventUtil;
import com.welmerel.logicbox.R;
import com.valvara.comm.api.Shouweizhe2Api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Game extends AbstractGame{

	/**
	 * Scene ids double as indexes into _sceneList, so each value must equal the position of its
	 * scene in that array.
	 */
	public static final int COVER = 0;
	public static final int MAIN_GAME = 1;
	public static final int RESEARCH = 2;
	public static final int STATS = 3;
	public static final int LOADING = 4;
	public static final int SHOP = 5;
	public static final int ONLINE_DATA = 6;

	/**
	 * One shared generator, created once when the class loads and used through the class name.
	 */
	public static Random Random;
	
	static {
		Random = new Random();
	}
	
	/**
	 * Second MainGame in replay and online mode; it is only updated and drawn while the main game
	 * scene is current (see replayUpdate and drawSmallWin).
	 */
	public static MainGame _replayGame;
	public static MainGame _mainGame;
	public static Research _research;
	private static Cover _cover;
	private static Stats _stats;
	private static Loading _loading;
	private static Shop _shop;
	private static OnlineData _onlineData;
	
	/**
	 * The two differ only while a slide is running; once the target reaches x = 0, updateFrame
	 * sets CurrentScene to it.
	 */
	public static int CurrentScene = COVER;
	public static int TargetScene = COVER;
	public static int TransDirection;
	
	private static Scene[] _sceneList;
	
	private static Bitmap _battleFrame;	

	public static SoundManager sound;

	private GLTextures _textures;
	private Context _context;
	
	/**
	 * Set when a transition into the main game starts; until drawFrame reloads textures and clears
	 * it, the target scene is neither updated nor drawn.
	 */
	private static boolean texturesResetFlag;
	
	public Game(GameActivity context, GLTextures textures, Handler handler){
		super(context, handler);
		_textures = textures;
		_context = context;
		sound = SoundFactory.getInstance(context, Sounds.ALL_SOUNDS);

		_battleFrame = new Bitmap(textures, 463);

		CriticalEffect.init(textures);

		Scene.sceneInit();
		
		MonsterData.init(textures);
		BowData.init(textures);
		EquipButton.init(textures);
		MagicData.init(textures);
		MissionData.init();
		LogoData.init(textures);
		Report.init();
		AchvData.initLogo(textures);
		
		GLText.setDefaultTypeface("Cooper.otf");
		
		_cover = new Cover(this, textures, handler);
		_mainGame = new MainGame(this, context, textures, handler);
		_mainGame.setOnlineMode(false);
		_replayGame = new MainGame(this, context, textures, handler);
		_replayGame.setReplayMode(true);
		_replayGame.setOnlineMode(true);
		_research = new Research(textures);
		_stats = new Stats(textures);
		_loading = new Loading(textures);
		_shop = new Shop(context, textures);
		_onlineData = new OnlineData(_context, textures, _mainGame);
		
		// Order must match the scene id constants: index 0 is the cover, through index 6 for
		// online data.
		_sceneList = new Scene[] { 
				_cover,
				_mainGame, 
				_research,
				_stats,
				_loading,
				_shop,
				_onlineData,
				};

		Help.init(textures, handler);
		
		CoordinateMapper mapper = ScaleFactory.COORD_MAPPER;

		this.width = mapper.genGameLengthX(ScaleFactory.GAME_WIDTH);
		this.height = mapper.genGameLengthY(ScaleFactory.GAME_HEIGHT);
		
		// Both ids start at LOADING, so no slide runs and the loading scene is the first one
		// updated and drawn.
		CurrentScene = Game.LOADING;
		TargetScene = Game.LOADING;
		
		texturesResetFlag = false;
		
		// Ads are enabled only when the stored "isShowAd" value is 0; the 3 passed with the key is
		// any other value, which disables them.
		Param.isShowAd = Save.loadData("isShowAd", 3) == 0;
	}
	
	/**
	 * Plain Euclidean distance; for (0,0) and (3,4) it returns 5.
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float)Math.sqrt(x * x + y * y);
	}

	private float width;

	private float height;
	
	/**
	 * Overlays the replay game on the main game, scaled to 0.375 and offset, then draws the frame
	 * bitmap around it; outside the main game scene it draws nothing.
	 */
	public static void drawSmallWin(GL10 gl) {
		if (Game.CurrentScene != Game.MAIN_GAME) {
			return;
		}
		gl.glPushMatrix();
		
			gl.glTranslatef(Scene.getX(505f), Scene.getY(300f), 0);
			gl.glScalef(0.375f, 0.375f, 1);
			_replayGame.draw(gl);
			
		gl.glPopMatrix();
		
	    gl.glPushMatrix();
			
			// Translating to y = 240, scaling, then translating back scales the frame by 1.03
			// about that line rather than about the origin.
			gl.glTranslatef(0, Scene.getY(240f), 0);
			gl.glScalef(1.03f, 1.03f, 1);
			gl.glTranslatef(0, -Scene.getY(240f), 0);
			
			gl.glTranslatef(Scene.getX(460f), Scene.getY(280f), 0);
			_battleFrame.draw(gl);
			
		gl.glPopMatrix();
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes of s as 32 lowercase hex digits, or null if the digest
	 * cannot be created.
	 */
	public final static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        byte[] bytes = null;
	        try {
	            bytes = s.getBytes("UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	            
	            bytes = new byte[0];
	        }
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
	        digest.update(bytes);
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	        char[] hexChars = new char[16 * 2];
	        int v;
	        int i, j;
	        
	        // Each of the 16 digest bytes becomes two hex digits; masking with 0xFF makes the byte
	        // 0xAB give v = 171, so v >>> 4 = 10 gives 'a' and v & 0x0F = 11 gives 'b'.
	        for (i = 0, j = 0; i < 16; i++) {
	            v = messageDigest[i] & 0xFF;
	            hexChars[j++] = hexArray[v >>> 4]; // >>> 无符号右移
	            hexChars[j++] = hexArray[v & 0x0F];
	        }
	        return  new String(hexChars);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * Advances the replay game only while the main game scene is current, matching when
	 * drawSmallWin shows it.
	 */
	public static void replayUpdate() {
		if (Game.CurrentScene != Game.MAIN_GAME) {
			return;
		}
		_replayGame.update();
	}
	
	/**
	 * Ends the current match. It saves, resumes the loop and hides the ad, then in online mode
	 * records a loss and returns to the online data scene.
	 */
	public static void retryAct() {

		Save.pauseSaveData();
		Game.resume();
		_handler.sendMessage(_handler.obtainMessage(2));
		
		if (Param.isOnlineMode) {
			
			Param.lose ++;
			Save.saveData("loseGame", Param.lose);
			Game.tranScene(Game.ONLINE_DATA, 1);
		
		} else {
			
			// Offline, later stages go back to research, while stage 1 restarts the match in place
			// without a transition.
			if (Param.stage > 1) {
				Game.tranScene(Game.RESEARCH, 1);
			
			} else {
				
				_mainGame.reset();
			}
		}
	}
	
	/**
	 * Logs the match result as an analytics event: the battle level when online, otherwise the
	 * stage and remaining life percent under a pass or a retry event.
	 */
	public static void stagePassDataSend() {
		
		if (Param.isOnlineMode) {

			EventUtil.logEvent("对战", "battleLv_" + Param.btLevel, 0);
			
		} else {
			
			if (Param.isWin) {
				
				EventUtil.logEvent("Stage_Pass", "stage_" + Param.stage, Param.lifePercent);

			} else {
				
				EventUtil.logEvent("Stage_retry", "stage_" + Param.stage, Param.lifePercent);
			}
		}
	}
	
	/**
	 * Starts a slide to target: it places the target off screen, hides the ad, runs the per-scene
	 * reset, then sets TransDirection and TargetScene.
	 */
	public static void tranScene(int target, int direction) {
																					
		if (target == SHOP) {
			
			tranSceneShop(target);
			return;
		}
		
		// Direction 0 puts the target one screen to the right so it slides left; 1 puts it one
		// screen to the left so it slides right.
		switch (direction) {
		
			case 0: _sceneList[target].sceneX = Scene.screenWidth; break;

			case 1: _sceneList[target].sceneX = -Scene.screenWidth; break;
		}

		// Message 2 is handled by the activity as hiding the ad; message 3 shows an ad with arg1
		// as its argument.
		Game.resume();
		_handler.sendMessage(_handler.obtainMessage(2));

		switch (target) {

			case Game.COVER : {

				_cover.reset();
				_handler.sendMessage(_handler.obtainMessage(3, 1, 0));
				
				break;
			}
			case Game.MAIN_GAME: {
				
				EventUtil.dispatch();
				_handler.sendMessage(_handler.obtainMessage(2));
				_replayGame.reset();
				_mainGame.reset();
				
				// Makes drawFrame reload textures before the slide into the main game begins.
				texturesResetFlag = true;
				break;
			}
			case Game.STATS: { 
				
				EventUtil.dispatch();
				_stats.reset();
				_handler.sendMessage(_handler.obtainMessage(3, 4, 0));
				break;
			}
			case Game.SHOP:  {
				
				_shop.init();
				_handler.sendEmptyMessage(AppConfig.getResId(R.drawable.bg_quick_settings));
				break;
			}
			case Game.ONLINE_DATA: {
				
				_handler.sendMessage(_handler.obtainMessage(3, 0, 0));
				_onlineData.reset();
				break;
			}
			case Game.RESEARCH: {
				
				_research.init();
				
				if (Param.stage > 1) {
					_handler.sendMessage(_handler.obtainMessage(3, 1, 0));
				}
				
				break;
			}
		}
		// Set last, so the frame loop only starts the slide after the target has been reset.
		TransDirection = direction;
		TargetScene = target;
	}
	
	/**
	 * The shop is never slid to; the request is forwarded as a purchase of "shop" to the external
	 * app config, and TargetScene is left unchanged.
	 */
	private static void tranSceneShop(int target) {
																			
		if (target == SHOP) {
			
			Shouweizhe2Api.getAppConfig().buyItem("shop");
			return;
		}
	}
	
	/**
	 * Updates first so that positions changed this frame are drawn. Both scenes are drawn during a
	 * slide, except while a texture reload is pending.
	 */
	@Override
	public void drawFrame(GL10 gl) {
		
		updateFrame();
		_sceneList[CurrentScene].SceneDraw(gl);
		// During a pending reload only the current scene is drawn; the reload runs after it, and
		// clearing the flag lets the slide start on the next frame.
		if (CurrentScene != TargetScene && !texturesResetFlag) {
			_sceneList[TargetScene].SceneDraw(gl);
		}
		
		if (texturesResetFlag && CurrentScene != TargetScene) {

			_textures.resetTexturesLoad(gl);
			texturesResetFlag = false;
		}
	}
	
	/**
	 * Forwards touches in game coordinates to the current scene; the second pointer's coordinates
	 * are passed only when two or more pointers are down, else 0.
	 */
	public void touch(MotionEvent event){
		
		// ｙ坐标转换
		float x = event.getX();
		// The y value is flipped so that 0 is at the bottom of the game area, matching the GL
		// drawing coordinates.
		float y = Scene.getY(ScaleFactory.GAME_HEIGHT) - event.getY();
		float x1 = 0;
		float y1 = 0;
		
		// 多点触控
		if (event.getPointerCount() > 1) {
			
			x1 = event.getX(1);
			y1 = Scene.getY(ScaleFactory.GAME_HEIGHT) - event.getY(1);
			
		}
		
		// Touches are dropped while a slide is running, so neither scene reacts mid-transition.
		if (CurrentScene != TargetScene) {
			return;
		}
		
		_sceneList[CurrentScene].touch(event, x, y, x1, y1);
	}

	/**
	 * Updates the current scene when idle; during a slide it updates only the target and moves
	 * both scenes by the same step.
	 */
	@Override
	public void updateFrame() {
		
		super.updateFrame();
		
		if (TargetScene == CurrentScene) {
			
			_sceneList[CurrentScene].update();
		}

		// No slide step while a texture reload is pending; the transition waits for drawFrame to
		// clear the flag.
		if (TargetScene == CurrentScene || texturesResetFlag) {
			return;
		}
		
		_sceneList[TargetScene].update();

		switch (TransDirection) {

			case 0:
				// Step is proportional to the remaining distance, so the slide eases out; with a
				// span of 16 and sceneX = 800 the step is 160, and the floor of 20 makes sure it
				// finishes.
				float speed1 = getLastSpanTime() * _sceneList[TargetScene].sceneX / 80f;
				if (speed1 < 20) {
					speed1 = 20;
				}
				_sceneList[TargetScene].sceneX -= speed1;
				_sceneList[CurrentScene].sceneX -= speed1;
				if (_sceneList[TargetScene].sceneX <= 0) {
					_sceneList[TargetScene].sceneX = 0;
					CurrentScene = TargetScene;			
				}
				break;
			case 1:
				// sceneX is negative here, so negating gives a positive step; with a span of 16
				// and sceneX = -800 the step is 160 to the right.
				float speed2 = -getLastSpanTime() * _sceneList[TargetScene].sceneX / 80f;
				if (speed2 < 20) {
					speed2 = 20;
				}
				_sceneList[TargetScene].sceneX += speed2;
				_sceneList[CurrentScene].sceneX += speed2;
				if (_sceneList[TargetScene].sceneX >= 0) {
					_sceneList[TargetScene].sceneX = 0;
					CurrentScene = TargetScene;
				}
				break;
		}
	}
}
