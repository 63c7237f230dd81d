/*
 * Shows a popup card for one achievement on OpenGL ES. show() loads the logo, progress, title,
 * description and reward text from AchvData and marks the card visible. close() clears that flag.
 * draw() runs every frame and calls update() to move _showAlpha toward 1 or 0. It then draws the
 * card centred on the frame point, tinted and scaled by that alpha, and skips all drawing once the
 * alpha is 0.
 */
package com.melverio.defender2.onlinedata;

import android.graphics.Color;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

public class AchvFrame {

	private Bitmap _bg;
	
	private Bitmap _logo;
	private float _logoX;
	private float _logoY;
	
	private float _expX;
	private float _expY;
	private GLText _expTxt;
	
	private float _frameX;
	private float _frameY;
	private GLText _titleTxt;
	private GLText _desTxt;
	private GLText _rwdTxt;
	
	private Bitmap _panelBg;
	private Bitmap _panelFg;
	private Bitmap _piece;
	
	
	private int _curNum;
	private int _maxNum;
	
	private boolean _isShow;
	/**
	 * Ranges from 0 to 1 and sets both the tint and the scale of the card.
	 */
	private float _showAlpha;
	
	public AchvFrame(GLTextures textures){
		
		_bg = new Bitmap(textures, 163);
		_logoX = Scene.getX(80);
		_logoY = Scene.getY(143);
		
		_expX = Scene.getX(61);
		_expY = Scene.getY(55);
		
		_frameX = Scene.getX(400);
		_frameY = Scene.getY(200);
		
		_panelBg = new Bitmap(textures, 165); 
		_panelFg = new Bitmap(textures, 166); 
		_piece = new Bitmap(textures, 164); 
		
		_expTxt = new GLText(340, 20);		
		_expTxt.setFontSize(18);
		_expTxt.setFontColor(Color.BLACK);		
		_expTxt.setAligh(AlignType.CENTER);
		_expTxt.setLineSpace(-4);
		_expTxt.setShadowLayer(3, 0,0, Color.WHITE);
				
		_titleTxt = new GLText(260, 30);
		_titleTxt.setFontColor(Color.YELLOW);
		_titleTxt.setAligh(AlignType.CENTER);
		_titleTxt.setShadowLayer(1, 2, 2, Color.BLACK);
		_titleTxt.setLineSpace(2);
		
		_desTxt = new GLText(275, 68);
		_desTxt.setFontSize(18);
		_desTxt.setShadowLayer(1, 2, 2, Color.BLACK);
		_desTxt.setLineSpace(-2);
		
		_rwdTxt = new GLText(343, 25);
		_rwdTxt.setFontSize(18);
		_rwdTxt.setShadowLayer(1, 2, 2, Color.BLACK);
		
		reset();
	}
	
	public void close(){
		_isShow = false;
	}
	
	public void reset(){
		_showAlpha = 0.0f;
		_isShow = false;
			
		_logo = AchvData.getLogo(0, 0);
	}
	
	/**
	 * Amounts above the maximum are clamped and shown as "Max". For example, amount 7 with a
	 * maximum of 5 shows "Max" with a full bar, while 3 with a maximum of 5 shows "3/5".
	 */
	public void show(int category, int id, int amount){
		_logo = AchvData.getLogo(category, id);
		
		_curNum = amount;
		_maxNum = AchvData.getMaxAmount(category, id);
		_expTxt.resetText();
		
		if(_curNum > _maxNum){
			_curNum = _maxNum;
			_expTxt.addText("Max");
		}else
			_expTxt.addText(_curNum + "/" + _maxNum);
		
		_titleTxt.resetText();
		_titleTxt.addText(AchvData.getTitle(category, id));
		
		_desTxt.resetText();
		AchvData.setDes(_desTxt, category, id);
		
		_rwdTxt.resetText();
		AchvData.setRwd(_rwdTxt, category, id);
		
		_isShow = true;
	}
	
	private void update(){
		
		if(_isShow){			
			
			if(_showAlpha < 1){
				// A full fade takes 100 ms, so a 16 ms frame adds 0.16.
				_showAlpha += Game.getLastSpanTime()/100.f;
				if(_showAlpha > 1){
					_showAlpha = 1;
				}
			}			
		}else{
			
			if(_showAlpha > 0){
				
				_showAlpha -= Game.getLastSpanTime()/100.f;
				if(_showAlpha < 0){
					_showAlpha = 0;
				}
			}			
		}
	}
	
	public void draw(GL10 gl){
		
		update();
		
		if(_showAlpha > 0){
			gl.glPushMatrix();
			
			gl.glTranslatef(_frameX, _frameY, 0);
			// The scale runs from 0.8 at alpha 0 to 1.0 at alpha 1. The next translate then
			// centres the background on the frame point.
			gl.glScalef(0.8f + _showAlpha/5.0f, 0.8f + _showAlpha/5.0f, 0);
			gl.glTranslatef(-_bg.getWidth()/2.0f, -_bg.getHeight()/2.0f, 0);
			
			// Multiplies every channel by alpha, so the card fades to transparent black.
			gl.glColor4f(_showAlpha,_showAlpha, _showAlpha, _showAlpha);			
			
			_bg.draw(gl);
			
			gl.glPushMatrix();			
			gl.glTranslatef(_logoX - _logo.getWidth()/2.0f, _logoY - _logo.getHeight()/2.0f, 0);
			_logo.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(_expX, _expY, 0);
			
			_panelBg.draw(gl);
			
			// Shifts the bar one scene unit right. The shift is undone before the foreground is
			// drawn.
			gl.glTranslatef(Scene.getX(1), 0, 0);
			gl.glPushMatrix();
			// Stretches the bar piece horizontally by progress times 42.5. For example, 3 of 5
			// scales it by 25.5.
			gl.glScalef(_curNum*42.5f/(_maxNum*1.0f), 1, 1);
			_piece.draw(gl);
			gl.glPopMatrix();
			
			gl.glTranslatef(-Scene.getX(1), 0, 0);
			
			_panelFg.draw(gl);		
			
			_expTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(166),  Scene.getY(155), 0);
			_titleTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(166),  Scene.getY(87), 0);
			_desTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(60),  Scene.getY(27), 0);
			_rwdTxt.draw(gl);
			gl.glPopMatrix();
			
			// Restores an untinted color so later drawing is not faded.
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
		}	
		
	}


}
