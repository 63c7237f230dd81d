/*
 * Hosts the game: it builds the GL view, textures and Game, and routes touches, keys and lifecycle
 * events to them. onCreate creates a Handler that Game uses to request ad, purchase, share,
 * sign-in and rating actions by message code. Every lifecycle callback also notifies the external
 * app config. The back key moves between scenes with Game.tranScene, and onPause saves or forfeits
 * the running match. Game, view, textures and handler are kept in static fields so resetGame can
 * rebuild the game without the activity instance.
 */
package com.melverio.defender2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.melverio.api.promptclient.more.MoreHelper;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.util.RateUtil;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.maingame.Panel;
import com.melverio.game.global.GlobalSession;
import com.melverio.game.layout.GameLayout;
import com.melverio.game.opengl.GL2DView;
import com.melverio.game.util.EventUtil;
import com.welmerel.logicbox.R;
import com.valvara.comm.api.AppLog;
import com.valvara.comm.api.Shouweizhe2Api;

public class GameActivity extends Activity {

	public final static int DLG_CANNOT_CONNECT_ID = 123;
	public final static int DLG_BILLING_NOT_SUPPORTED_ID = 124;
	/**
	 * Stay null when GlobalSession.init fails in onCreate, which the null checks in
	 * dispatchTouchEvent, onPause and onResume allow for.
	 */
	private static Game _game;
	static GL2DView _glView;
	private static GameActivity _context;
	/**
	 * Read elsewhere as a static flag; written only in onWindowFocusChanged and cleared in
	 * onDestroy.
	 */
	public static boolean windowHasFocus;
	
	public static Context getContext(){
		return _context;
	}
	private static Handler _handler;
	
	static GLTextures _textures;
	
	/**
	 * Builds a new Game with the existing textures and handler and rebinds it to the GL view,
	 * after notifying the external app config.
	 */
	public static void resetGame() {
		
		Shouweizhe2Api.getAppConfig().resetGame();
		_game = new Game(_context, _textures, _handler);
		_glView.rebindGame(_game, _textures);
	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The game only sees touches that no view consumed. With no game yet, the touch rebuilds
		// one instead of being delivered; with no GL view either (session init failed), it is dropped.
		if (!super.dispatchTouchEvent(event)) {
			
			if (_game != null) { 
				_game.touch(event);
			} else if (_glView != null) {
				resetGame();
			}
		}
		
		return false;
	}
	
	/**
	 * Everything after the volume and data setup depends on GlobalSession.init succeeding;
	 * otherwise no layout, handler, view or game is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		_context = this;
		
		// 常用配置
		Shouweizhe2Api.getAppConfig().onCreate(_context);
		
		// 设置音量键为游戏音乐控制
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		DataProvider.init(this);
		
		if (GlobalSession.init(this)){
			EventUtil.init(this);
			Window window = getWindow();
			window.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
					LayoutParams.FLAG_KEEP_SCREEN_ON);
			GameLayout glayout = new GameLayout(this);
			
			setContentView(glayout.gen());
			
			Param.isCreate = true;
			

			// Created before Game, because the Game constructor takes it and its scenes post their
			// message codes to it.
			_handler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					
					    case 3: {
					    	
					    	AdController.showAd(msg.arg1);
						    break;
					    }
					
					    case 2: {
						    AdController.hideAd();
						    break;
					    }

					    // 未弹出提示时显示插屏广告，否则继续购买
					    case 500: {
					    	if (!PromptUtil.show(GameActivity.this)){
					    		AdController.INSTANCE.showInterstitial();
					    		break;
					    	}
					    }	
						// Also reached by falling through from case 500 when a prompt was shown,
						// which requests purchase "20".
						case 20: {
							
							AppLog.d("gif1");
							
							Shouweizhe2Api.getAppConfig().buyItem("20");
							
							break;
						}
						case 21: {
							
							AppLog.d("gif2");
							
							Shouweizhe2Api.getAppConfig().buyItem("21");
							break;
						}

						case 22: {
							
							AppLog.d("gif3");
							
							Shouweizhe2Api.getAppConfig().buyItem("22");
							break;
						}
											
						case 0: {
							
							Shouweizhe2Api.getAppConfig().showMore();
							break;
						}
						
						case 23: {
							
							Shouweizhe2Api.getAppConfig().sign();
							AppLog.d("sign");
							break;
						}

						case 1: {
							
							Shouweizhe2Api.getAppConfig().share();
							break;
						}

						case 4: {
							
							if (Shouweizhe2Api.getAppConfig().rate()) {
								
								RateUtil.Rate(GameActivity.this);
							}
							break;
						}
					}
				}
			};
			
			// Must run before Game is built, since the Game constructor reads saved data through
			// Save.
			Save.init(this);
			Param.isMoreHighLight = MoreHelper.isMoreHighlighted(this);
			_glView = (GL2DView) findViewById(R.drawable.bg_progressbar);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            _glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE); 
	        }
			
			// Textures are created here and handed both to Game and to the view's bind call, so
			// resetGame can reuse the same set.
			_textures = new GLTextures();
			_game = new Game(this, _textures, _handler);
			_glView.bindGame(_game, _textures);
			AdController.initAd(this);
			AdController.INSTANCE.loadInterstitial(this);
		
		}

	}

	@Override
	protected void onDestroy() {
	    Param.CURRENT_MUSIC = null;
	    windowHasFocus = false;
	    AdController.INSTANCE.stoplInterstitial();
		super.onDestroy();
		
		//通知外接接口
		Shouweizhe2Api.getAppConfig().onDestroy();
	}

	/**
	 * Search is swallowed. Back closes help if it is shown, is ignored during a slide, and
	 * otherwise maps each scene to a previous one. The main game pauses instead of leaving, and
	 * loading ignores back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AppLog.d("CurrentScene:" + Game.CurrentScene + "  TargetScene:" + Game.TargetScene + "  _isGameOver:" + Game._mainGame._isGameOver);

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK && Help.isShow()) {
			
			Help.backKeyDown();
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			     //外接接口，用于控制多机的退出返回
			Shouweizhe2Api.getAppConfig().onKeyDown(Game.CurrentScene, Game.TargetScene);
			
			// A back press during a transition would start a second transition from a half-moved
			// scene, so it is consumed.
			if (Game.CurrentScene != Game.TargetScene) {
				
				return true;
			}
			
			// The cover breaks out of the switch and reaches the exit check below; every other
			// case consumes the key.
			switch (Game.CurrentScene) {

				case Game.COVER: {

					break;
				}

				case Game.MAIN_GAME: {

					if (!Game._mainGame._isGameOver) {
					   	
						Panel.pauseGame();
					}

					return true;
				}

				case Game.RESEARCH: {

					Game.tranScene(Game.ONLINE_DATA, 1);

					return true;
				}

				case Game.SHOP: {
				    
					Game.tranScene(Game.RESEARCH, 1);
					
					return true;
				}
				case Game.LOADING: {

					return true;
				}
				
				case Game.ONLINE_DATA: {
					
					Game.tranScene(Game.COVER, 1);
					return true;
				}
				case Game.STATS: {
					
					Game.tranScene(Game.RESEARCH, 1);

					return true;
				}
			}
		}

		// On the cover, the system's default handling, such as finishing the activity, runs only
		// if the app config allows exit; otherwise the key is consumed.
		if (Game.TargetScene == Game.COVER) {
			
			if(Shouweizhe2Api.getAppConfig().isExit()){
			
				return super.onKeyDown(keyCode, event);

			} else {
				return true;
			}

		} else {
			
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * True only between onResume and onPause, so focus regained while paused does not restart
	 * music.
	 */
	private boolean betweenResumeAndPause=false;
	/**
	 * Offline, a running match is saved and paused with an ad unless it is over or help is shown.
	 * Online, leaving counts as a lost match through Game.retryAct.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		
		//外接接口
		Shouweizhe2Api.getAppConfig().onPause();
		
		if (!Param.isOnlineMode) {
			
			if (Game.CurrentScene == Game.MAIN_GAME) {
				
    	        Save.pauseSaveData();

	    		if (!Game._mainGame._isGameOver) {

	    			if (!Help.isShow()) {
	    				AdController.showAd(0);
				    	Panel.pauseGame();
	    			}
	    		}
	        }
		} else {
			
			if (Game.CurrentScene == Game.MAIN_GAME) {
				Game.retryAct();
			}
		}

		Game.sound.stopAll();
		Param.isCreate = false;
		if (null!=_glView) {            
			_glView.onPause();   
		}
		
		betweenResumeAndPause=false;
	}
	/**
	 * The GL view resumes before the flag is set and before the superclass call.
	 */
	@Override
	protected void onResume() {
		if (null!=_glView) {  	        
			_glView.onResume();           
		}  

		betweenResumeAndPause=true;
		
		super.onResume();
		
		//外接接口
		Shouweizhe2Api.getAppConfig().onResume();

	}

	/**
	 * Records the session start time that onStop uses to report play time.
	 */
	@Override
	protected void onStart() {
		
	    EventUtil.logStart();
	    
	    //统计功能----单机 游戏时间
	    
	    Param.singeGameTime = System.currentTimeMillis();
	    
		super.onStart();
		
		//外接接口
		Shouweizhe2Api.getAppConfig().onStart();
	}

	/**
	 * Play time is logged in whole seconds; a 125000 ms session reports 125. Events are dispatched
	 * before the exit log.
	 */
	@Override
	protected void onStop() {

	    //统计游戏时间
	    
		EventUtil.logEvent("GameTime", "sec", (int)(System.currentTimeMillis() - Param.singeGameTime)/1000);
		
		EventUtil.dispatch();
    	EventUtil.logExit();
		
		super.onStop();
		
		//外接接口
		Shouweizhe2Api.getAppConfig().onStop();
	}
	
	/**
	 * Music restarts only when focus returns while resumed, a track is set and the game loop is
	 * not paused.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		windowHasFocus = hasFocus;
		
		if (hasFocus&&betweenResumeAndPause) {
			if (Param.CURRENT_MUSIC != null) {
				if(!Game.isPaused()){
					Game.sound.playSound(Param.CURRENT_MUSIC);	
				}
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
		AppLog.d("onWindowFocusChanged");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//外接接口
		Shouweizhe2Api.getAppConfig().onActivityResult(requestCode, resultCode, data);

	}
	
	public void buyItem(String aId) {
	}
}
