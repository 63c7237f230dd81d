/*
 * Shows the end-of-battle results screen: reset() computes gold, stone and experience rewards,
 * applies them to Param, saves them and fills the text boxes. update() then animates the
 * experience bar from the old total up to the new one, and draw() renders either the online or the
 * local layout. touch() lets the player start the count early and leave once it ends. reset() must
 * run before each showing, because it picks _bg and _fg and sets every counter that update() and
 * draw() read.
 */
package com.melverio.defender2.game;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.data.XpData;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;
import com.melverio.game.util.EventUtil;

import javax.microedition.khronos.opengles.GL10;

public class Stats extends Scene {
	
	/**
	 * _bg and _fg are not set here; reset() points them at the online or local background and at
	 * the win or lose banner.
	 */
	private Bitmap bgLocal, bgOnline, fgWin, fgLose, _bg, _fg, _xpPanel, _xpPiece, _exPanelBg, pressContinue;
	private Bitmap _bonusBG, _lifeBG, _killBG, _xpBG, _winLogo;
	
	private GLText _name1Txt, _name2Txt, _time1Txt, _time2Txt, _lvTxt, _xpTxt, _getXpTxt;
	private GLText _goldTxt, _killTxt, _lifeTxt, _stoneTxt;
	
	private int _time1, _time2, _battleLevel;
	private String _name1, _name2;
	private boolean _isWin, _musicFlag;

	private int _xp, _xpAchv, _xpSkill;
	private int _goldBonus, _stoneBonus;
	/**
	 * Display-only copies of experience, level cap and level that lag behind Param while update()
	 * counts the gain in _step-sized chunks.
	 */
	private int _step, _showXp, _showMaxXp, _showLevel;
	private float _lvAlpha;
	/**
	 * True while the experience count is running; it hides the continue prompt and blocks touch()
	 * from leaving the scene.
	 */
	private boolean countFlag;
	
	/**
	 * Set by a touch after the first 1000 time units, so the count can start before the 4000 unit
	 * wait.
	 */
	private boolean pressFlag ;
	/**
	 * Ensures the handler message 500 is sent only once per showing.
	 */
	private boolean rateFlag; 
	
	/**
	 * Time accumulated from Game.getLastSpanTime() since reset(); it drives the touch delay, the
	 * message and the count start.
	 */
	private int _time;

	
	/**
	 * Loads every bitmap and text box once; their contents are filled per showing by reset().
	 */
	public Stats(GLTextures textures){

		bgLocal = new Bitmap(textures, R.drawable.statsbg);
		bgOnline = new Bitmap(textures, R.drawable.statspicbg);
		fgWin = new Bitmap(textures, R.drawable.gamewin);
		fgLose = new Bitmap(textures, R.drawable.lose);
		_xpPanel = new Bitmap(textures, R.drawable.stats_exbar);
		_xpPiece = new Bitmap(textures, R.drawable.exbarpiece);
		_exPanelBg = new Bitmap(textures, R.drawable.exbarpanel);
		pressContinue = new Bitmap(textures,R.drawable.contiuegame);

		_bonusBG = new Bitmap(textures, R.drawable.stats_bonus);
		_lifeBG = new Bitmap(textures, R.drawable.stats_life);
		_killBG = new Bitmap(textures, R.drawable.stats_kill);
		_xpBG = new Bitmap(textures, R.drawable.stats_xp);
		_winLogo = new Bitmap(textures, R.drawable.stats_win);
		
		
		_name1Txt = new GLText(185, 35, 184, 345);
		_name2Txt = new GLText(185, 35, 432, 345);
		_name1Txt.setFontColor(Color.rgb(24, 44, 60)).setAligh(AlignType.CENTER).setFontSize(24).setShowLine(1);
		_name2Txt.setFontColor(Color.rgb(24, 44, 60)).setAligh(AlignType.CENTER).setFontSize(24).setShowLine(1);
		
		_time1Txt = new GLText(150, 60, 202, 265);
		_time2Txt = new GLText(150, 60, 450, 265);
		_time1Txt.setAligh(AlignType.CENTER).setFontSize(38);
		_time2Txt.setAligh(AlignType.CENTER).setFontSize(38);
		
		_lvTxt = new GLText(185, 30);
		_lvTxt.setFontColor(Color.rgb(24, 44, 60)).setFontSize(25).setAligh(AlignType.Right);
		_xpTxt = new GLText(160, 20);
		_xpTxt.setFontSize(15).setAligh(AlignType.CENTER);
		_xpTxt.setShadowLayer(1f, 1f, 1f, Color.BLACK);
		
		_getXpTxt = new GLText(250, 26);
		_getXpTxt.setFontSize(22);
		_getXpTxt.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		_goldTxt = new GLText(78, 26);
		_goldTxt.setFontSize(22);
		_goldTxt.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		_killTxt = new GLText(78, 26);
		_killTxt.setFontSize(22);
		_killTxt.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		_lifeTxt = new GLText(78, 26);
		_lifeTxt.setFontSize(22);
		_lifeTxt.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		_stoneTxt = new GLText(60, 26);
		_stoneTxt.setFontSize(22);
		_stoneTxt.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		
	}

	@Override
	public void draw(GL10 gl) {
		
		_bg.draw(gl);
		// The online layout shows both players' names and times; the local layout shows life,
		// kills and the win or lose banner instead.
		if(Param.isOnlineMode){
 			_name1Txt.draw(gl);
 			_name2Txt.draw(gl);
 			_time1Txt.draw(gl);
 			_time2Txt.draw(gl);
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(105), getY(188), 0);
			gl.glColor4f(1f, 1f, 1f, _lvAlpha);
 			_lvTxt.draw(gl);
 			gl.glColor4f(1f, 1f, 1f, 1f);
 			gl.glPopMatrix();
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(325), getY(150), 0);
 			_getXpTxt.draw(gl);
 			gl.glPopMatrix();
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(348), getY(107), 0);
 			_goldTxt.draw(gl);
 			gl.glPopMatrix();
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(458), getY(107), 0);
 			_stoneTxt.draw(gl);
 			gl.glPopMatrix();
 			

 			gl.glPushMatrix();
 			gl.glTranslatef(getX(295), getY(190), 0);
 			//经验条
 			gl.glPushMatrix();
 			gl.glTranslatef(getX(4), getY(4), 0);
 			gl.glPushMatrix();
 			gl.glScalef(62, 1, 1);
 			_exPanelBg.draw(gl);
 			gl.glPopMatrix();
 			// The fill width is 62 scaled by the shown fraction; for example 30 of 120 gives 15.5
 			// against the full 62 of the background.
 			gl.glScalef(62*_showXp*1f/(_showMaxXp*1f), 1, 1);
 			_xpPiece.draw(gl);
 			gl.glPopMatrix();
 			_xpPanel.draw(gl);
 			gl.glPopMatrix();
 			

 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(340), getY(193), 0);
  			_xpTxt.draw(gl);
 			gl.glPopMatrix();
 			
 			//win or lose
 			gl.glPushMatrix();
 			float y = getY(410);
  			// The logo is centred by subtracting half its size, and sits over the left column on a
  			// win and the right column on a loss.
  			gl.glTranslatef(getX(_isWin ? 275 : 525) - _winLogo.getWidth() / 2f, y - _winLogo.getHeight() / 2f, 0);
 			_winLogo.draw(gl);
		}else{
			

			
			gl.glPushMatrix();
			// The whole local layout is shifted right by 50 units; this matrix stays open until
			// the shared pop after the branch.
			gl.glTranslatef(getX(50), 0, 0);
   			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(90), 0);
			_bonusBG.draw(gl);
			gl.glPopMatrix();
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(147), 0);
			_lifeBG.draw(gl);
			gl.glPopMatrix();
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(194), 0);
			_killBG.draw(gl);
			gl.glPopMatrix();
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(243), 0);
			_xpBG.draw(gl);
			gl.glPopMatrix();
			//经验条
 			gl.glPushMatrix();
 			gl.glTranslatef(getX(285), getY(290), 0);
 			gl.glPushMatrix();
 			gl.glTranslatef(getX(4), getY(4), 0);
 			gl.glPushMatrix();
 			gl.glScalef(62, 1, 1);
 			_exPanelBg.draw(gl);
 			gl.glPopMatrix();
 			gl.glScalef(62*_showXp*1f/(_showMaxXp*1f), 1, 1);
 			_xpPiece.draw(gl);
 			gl.glPopMatrix();
 			_xpPanel.draw(gl);
 			gl.glPopMatrix();
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(87), getY(290), 0);
			gl.glColor4f(1f, 1f, 1f, _lvAlpha);
 			_lvTxt.draw(gl);
 			gl.glColor4f(1f, 1f, 1f, 1f);
 			gl.glPopMatrix();
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(335), getY(95), 0);
  			_goldTxt.draw(gl);
 			gl.glPopMatrix(); 			
 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(465), getY(95), 0);
  			_stoneTxt.draw(gl);
 			gl.glPopMatrix();

 			gl.glPushMatrix();
			gl.glTranslatef(getX(314), getY(150), 0);
  			_lifeTxt.draw(gl);
 			gl.glPopMatrix();

 			gl.glPushMatrix();
			gl.glTranslatef(getX(314), getY(200), 0);
  			_killTxt.draw(gl);
 			gl.glPopMatrix();

 			gl.glPushMatrix();
			gl.glTranslatef(getX(314), getY(249), 0);
  			_getXpTxt.draw(gl);
 			gl.glPopMatrix();

 			
 			gl.glPushMatrix();
			gl.glTranslatef(getX(336), getY(291), 0);
  			_xpTxt.draw(gl);
 			gl.glPopMatrix();
 			
 			//win flag or lose flag
 			gl.glPushMatrix();
  			// Centres the win or lose banner on the point (350, 365).
  			gl.glTranslatef(getX(350) - _fg.getWidth() / 2f, getY(365) - _fg.getHeight() / 2f, 0);
 			_fg.draw(gl);
 			gl.glPopMatrix();
		}
		
 			// Closes the one matrix each branch leaves open: the win logo's online, the 50-unit
 			// shift of the local layout offline, so this single pop balances whichever branch ran.
 			gl.glPopMatrix();
 			
   			// The continue prompt appears only after the count has finished, matching when touch()
   			// accepts a release.
   			if(!countFlag){
   				gl.glPushMatrix();
   				gl.glTranslatef(getX(400) - pressContinue.getWidth() / 2f, getY(4), 0);
   		 		// Triangle wave between 0 and 1 over each 1000 units of game time: remainder 0
   		 		// gives 1, 250 gives 0.5, 500 gives 0.
   		 		float alpha=Math.abs(Game.getGameTime()%1000 - 500)/500f; 
   				gl.glColor4f(alpha, alpha, alpha, alpha);
   				pressContinue.draw(gl);
   		  		gl.glPopMatrix(); 
   			}
 
				

	}

	public void reset() {
		rateFlag = false;
		_time = 0;
		_isWin = Param.isWin;
		
		_xpAchv = 0;
		_xpSkill = 0;
		
		pressFlag = false;
		
		
		if(Param.isOnlineMode){
			
	
			
			// The level is captured before the promotion below, so the rewards use the level that
			// was actually played.
			_battleLevel = Param.btLevel;
			
 			_time1 = (int)(Param.time / 1000);
			_time2 = Report.getReadRep().time;
			_name1 = Save.loadName();
			_name2 = Report.getReadRep().name;
			
			// Surviving 180 or more promotes the player one battle level, up to 15, and clears the
			// best time; otherwise only a new best time is saved.
			if(_time1 >= 180 && Param.btLevel < 15){
				Param.btLevel++;
				Save.saveData("battleLevel", Param.btLevel);
				
				Param.btTime = 0;
				Save.saveData("battleTime", Param.btTime);
			}else{
				
				if(_time1 > Param.btTime){
					Param.btTime = _time1;
					Save.saveData("battleTime", Param.btTime);
				}
			}
			
			_bg = bgOnline;
			// A tie with the opponent's time counts as a win.
			_isWin = _time1 >= _time2;
			if(_isWin){
				Param.win++;
				Save.saveData("winGame", Param.win);
			}else{
				Param.lose++;
				Save.saveData("loseGame", Param.lose);
			}
			
			
			if(_isWin){
				// Level 3, 90 survived, 10 kills gives 3*200*90/180 + 10 = 310 gold and 75 + 5 =
				// 80 xp; a loss gives 24 + 5 = 29 xp.
				_goldBonus = (int)(_battleLevel * 200 * _time1 / 180f + Param.kills);
				_stoneBonus = 1;
				_xp = (int)(_battleLevel * 50 * _time1 / 180f + Param.kills / 2);
			}else{
				_goldBonus = Param.kills;
				_stoneBonus = 0;
				_xp = (int)(_battleLevel *  16* _time1 / 180f + Param.kills / 2);
			}
			
			if(Param.extraBattleXp > 0)
				_xpAchv = (int)(_xp * Param.extraBattleXp / 100f) + 1;
			
 			_name1Txt.resetText();
			_name1Txt.addText(_name1);
			_name2Txt.resetText();
			_name2Txt.addText(_name2);
		}else{
			_bg = bgLocal;
			if(_isWin){
				_fg = fgWin;
				// Every tenth stage pays more. Stage 10 gives 220 gold plus kills, 3 stones and 40
				// xp plus half the kills; stage 7 gives 99 gold plus kills and 27 xp plus half the
				// kills.
				if(Param.stage % 10 == 0){
					_goldBonus = Param.stage * 17 + 50 + Param.kills;
					_stoneBonus = 3;
					_xp = (Param.stage * 2 + 20) + Param.kills / 2;
				}else{
					_goldBonus = Param.stage * 7 + 50 + Param.kills;
					_stoneBonus = 2;
					_xp = (Param.stage + 20) + Param.kills / 2;
				}
				
				// The stage advances only after its own rewards are computed.
				Param.stage++;
				Save.saveData("stage", Param.stage);
			}else{
				_fg = fgLose;
				_goldBonus = Param.kills;
				_stoneBonus = 0;
				_xp = Param.kills / 2;
			}
			
			if(Param.extraLocalXp > 0)
				_xpAchv = (int)(_xp * Param.extraLocalXp / 100f) + 1;
		}
		
		if(ItemParam.getLevel(12) > 0)
			_xpSkill = (int)(_xp * SkillData.getValue(12) / 100f) + 1;
		

		Param.gold += _goldBonus;
		Param.stone += _stoneBonus;
		
		// The pre-reward values are kept for display so the bar can animate upward from them.
		_showXp = Param.xp;
		_showMaxXp = XpData.getMaxXp(Param.level);
		_showLevel = Param.level;
		
		Param.xp += _xp + _xpAchv + _xpSkill;
		// The loop carries over several level-ups at once: with a cap of 100 at each level, 90
		// plus 130 gained ends at 20, two levels higher.
		while(Param.xp >= XpData.getMaxXp(Param.level)){
			Param.xp -= XpData.getMaxXp(Param.level);
			Param.level++;
			EventUtil.logEvent("Player_Level", "Lv_" + Param.level, 0);
		}
		Save.pauseSaveData();
		Save.saveData("level", Param.level);
		Save.saveData("exp", Param.xp);

		

		_time1Txt.resetText();
		// Formats seconds as m:ss with a zero-padded seconds part, so 125 becomes 2:05.
		_time1Txt.addText((_time1 / 60) + ":" + (_time1 % 60 > 9 ? (_time1 % 60) : ("0" + _time1 % 60)));
		_time2Txt.resetText();
		// The opponent's time is hidden as ??:?? when it exceeds the single-battle limit.
		if(Param.singleBattleTime / 1000 < _time2)
			_time2Txt.addText("??:??");
		else
			_time2Txt.addText((_time2 / 60) + ":" + (_time2 % 60 > 9 ? (_time2 % 60) : ("0" + _time2 % 60)));
		_lvTxt.resetText();
		if(Param.isOnlineMode){
			_lvTxt.setFont("Cooper.otf").setShadow(false);
		}else{
			_lvTxt.setFont("ants.TTF").setShadowLayer(3f, 1f, 1f, Color.WHITE);	
			
			_lifeTxt.resetText(); 
			_lifeTxt.addText(Param.lifePercent + "%");
			
			_killTxt.resetText();
			_killTxt.addText(Param.kills + " ");
		}
		
		_lvTxt.addText("等级 " + _showLevel);
		_xpTxt.resetText();
		_xpTxt.addText(_showXp + "/" + _showMaxXp);
		_getXpTxt.resetText();
 		// Zero bonuses are left out, so the text reads, for example, 80 +9 or just 80.
 		_getXpTxt.addText(_xp + (_xpAchv == 0 ? "" : " +" + _xpAchv) + (_xpSkill == 0 ? "" : " +" + _xpSkill));
		_stoneTxt.resetText();
		_stoneTxt.addText(_stoneBonus + "");
		_goldTxt.resetText();
		_goldTxt.addText(_goldBonus + "");
		_musicFlag = true;
		Param.CURRENT_MUSIC = null;
		
		// _xp now holds the whole gain to be counted. The step is a fiftieth of it, but at least
		// 1: 120 xp counts in steps of 2 over 60 updates, and 30 xp counts in steps of 1.
		_xp += _xpAchv + _xpSkill;
		_step = _xp / 50 > 0 ? _xp / 50 : 1;
		countFlag = true;
		_lvAlpha = 1f;
		Game.stagePassDataSend();
		
	}

	
	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1,
			float y1) {
		
		// Presses during the first 1000 units are ignored so the screen is not skipped by a touch
		// carried over from the battle.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if(_time>1000)
			pressFlag = true;
		}

		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(!countFlag){
				// Players above level 1 who have no help7 value saved go to the online data scene
				// first; all others go to research.
				if(Param.level > 1 && Save.loadData("help7") == 0){
					Game.tranScene(Game.ONLINE_DATA, 0);
				}else{
					Game.tranScene(Game.RESEARCH, 0);
				}
			}
		}
		return false;
	}

	@Override
	public void update() {
		// Time is accumulated before the test, so message 500 goes out on the first update past
		// 500 units.
		if ((_time+=Game.getLastSpanTime()) > 500 && !rateFlag) {
			rateFlag = true;
			Game.getHandler().sendMessage(
					Game.getHandler().obtainMessage(500));
		}
		
		if((_time > 4000  || pressFlag) && countFlag){
			Game.sound.playSound(Sounds.EXP_COUNT);
			// The last update adds the remainder instead of a full step, so the shown total lands
			// exactly on the real one.
			if(_xp > _step){
				_xp -= _step;
				_showXp += _step;				
			}else{
				_showXp += _xp;
				_xp = 0 ;
				Game.sound.stopBackground(Sounds.EXP_COUNT);
				countFlag = false;
			}
			
			// Only one display level-up is handled per update; the level text is dimmed to 0.3 and
			// fades back below.
			if(_showXp >= XpData.getMaxXp(_showLevel)){
				_showXp -= XpData.getMaxXp(_showLevel);
				_showLevel++;
				Game.sound.playSound(Sounds.LEVEL_UP);
				
				_showMaxXp = XpData.getMaxXp(_showLevel);
				_lvTxt.resetText();
				_lvTxt.addText("Level " + _showLevel );
				_lvAlpha = 0.3f;
			}
 			_xpTxt.resetText();
			_xpTxt.addText(_showXp + "/" + _showMaxXp);
		}
		
		if(_lvAlpha < 1f){
			// Alpha regains the lost 0.7 over 700 time units.
			_lvAlpha += Game.getLastSpanTime() / 1000f; 
		}

		// The result sound waits until the scene transition has reached this scene and plays only
		// once per reset().
		if(_musicFlag && Game.TargetScene == Game.CurrentScene){
			Game.sound.stopAll();
			Game.sound.playSound(_isWin? Sounds.GAME_COMP : Sounds.GAME_OVER);
			_musicFlag = !_musicFlag;
		}
	}
	


}
