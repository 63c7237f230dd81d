/*
 * Schedules monster spawns for a stage by calling Monster.addMonster directly and by queuing
 * formations through a Formation. reset() must run first, because it loads _mission and _btMission
 * and sets the timers. update() then chooses a path. When both _game.needRec() and _game.isRep()
 * are false, noFormUpdate spawns single monsters on a countdown. In that case formUpdate walks the
 * mission sections, queues formations and extra type-6 monsters, and finally queues stage bosses
 * and sets _game._isGameFinish. Otherwise onlineUpdate drives genBoss, genSingleMonster and
 * genFormMonsters from a 50 ms step clock and the battle mission data. Both paths share
 * _formLagTime and _noFormTime.
 */
package com.melverio.defender2.game.maingame;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.data.MissionData;
import com.melverio.defender2.game.MainGame;

/**
 *    添加怪物
 */
public class Mission {
    private int _sectionPoint;
    private MissionData.SigMission _mission;

    /**
     * Static, so getBtMission() exposes the battle mission loaded by the last reset() without
     * needing an instance.
     */
    private static MissionData.SigBattleMission _btMission;
    public static int totalTime;

    private MainGame _game;
    private Monster _monster;
    private Formation form;

    /**
     * Time in ms that must pass before the next formation or single spawn. It is compared with
     * game time in the normal path and with _fakeTime in the online path.
     */
    private int _formLagTime; 

    private int _monsterNum; 
    private int _monsterType;
    private boolean _bossFlag;
    
    /**
     * Online single-spawn interval in ms. It shrinks by 0.5 per 50 ms step and is floored at 500.
     */
    private float _freqOrigin;
    private int _frequency;
    /**
     * Countdown in ms to the next single spawn. When it reaches zero or below a monster is added
     * and the interval is added back, so any overshoot carries into the next wait.
     */
    private int _noFormTime;
    private int noFormType;
    private int noFormFre;
    private int _formTimeOL;
    private int _singleTimeOL;
    private int _numOrigin;
    private int _btMonNum;

    /**
     * Online clock that only advances in FAKE_ONE_FRAME_TIME steps, which keeps online spawning
     * tied to fixed steps instead of frame timing.
     */
    private long _fakeTime;
    private static final int FAKE_ONE_FRAME_TIME = 50;

    public Mission(Monster monster, MainGame game) {
       _game=game;
       _monster=monster;
       form= new Formation(_monster,_game);
    }

    /**
     * Runs one mission section per call once its start time (mission.time is in seconds) has
     * passed. The previous formation must also have ended, per _formLagTime. When the sections run
     * out, it queues the closing bosses once.
     */
    private void formUpdate() {
        if (_sectionPoint < _mission.totalSection) {
            if ((Game.getGameTime() > _mission.time[_sectionPoint] * 1000)
                    && (Game.getGameTime() > _formLagTime)) {
                _monsterNum = _mission.monsterNum[_sectionPoint];
                int type;
                // A type of -1 reuses the previous section's type.
                if (_mission.monsterType[_sectionPoint] == -1) {
                    type = _monsterType;
                } else {
                    type = _mission.monsterType[_sectionPoint];
                }                
                _monsterType = type;
                // -10: random type, limited by the stage
                if (type == -10) {
                    // The cap on the random type grows with stage. For example, stage 15 gives
                    // maxLeve 2, so nextInt(3) yields type 0, 1 or 2.
                    int maxLeve = 0;
                    if(Param.stage>3){
                        maxLeve = 1;
                    }
                    if(Param.stage>10){
                        maxLeve = 2;
                    }
                    if(Param.stage>20){
                        maxLeve = 3;
                    }
                    _monsterType = _game.getRandom(0).nextInt(maxLeve+1);
                }
                // The next section is blocked until game time passes the value addFormation
                // returns plus this section's start in ms.
                _formLagTime = form.addFormation(0, _monsterNum,
                        _monsterType, 0)
                        + (_mission.time[_sectionPoint] * 1000);              
               
                // Above stage 30, one roll out of 1000 may add type-6 monsters in sections 1, 4
                // and 7. For example, at stage 60 lv is 30, so section 1 adds three if rand<11,
                // two if rand<30 and one if rand<150. When lv is 20 or less, the first two
                // thresholds are zero or negative and never match.
                if (Param.stage > 30) {
                	int lv = Param.stage - 30;                	
                	int rand;
                	rand=Game.Random.nextInt(1000);
                	// This equals the value addFormation returned, and it is passed as the second
                	// argument to addMonster for the extras.
                	int rcTime=_formLagTime-_mission.time[_sectionPoint]*1000;
                	if(_sectionPoint==1){
                		if(rand<(lv-20)*1.1f){
                			_monster.addMonster(6, rcTime+1000, 350);
                			_monster.addMonster(6, rcTime+1000, 150);                   			
                			_monster.addMonster(6, rcTime, 250);   
                		}else if(rand<(lv-20)*3){
                			_monster.addMonster(6, rcTime, 200);
                			_monster.addMonster(6, rcTime, 300); 
                		}else if(rand<lv*5){
                			_monster.addMonster(6, rcTime, 250);
                		}
                  	}
                	if(_sectionPoint==4){                		
                		if(rand<(lv-20)*1.3f){
                			_monster.addMonster(6, rcTime+1000, 340);
                			_monster.addMonster(6, rcTime+1000, 140);   
                			_monster.addMonster(6, rcTime, 240);   
                		}else if(rand<(lv-20)*4){	
                			_monster.addMonster(6, rcTime, 200);
                			_monster.addMonster(6, rcTime, 300); 
                		}else if(rand<400+lv*5){	
                			if(Param.stage > 50){
                			   _monster.addMonster(6, rcTime, 250);
                			}
                		}
                  	}
                	// Section 7 extras are skipped on stages that are multiples of 10.
                	if((_sectionPoint==7)&&(Param.stage%10!=0)){                		
                		if(rand<(lv-20)*1.2f){
                			_monster.addMonster(6, rcTime+1000, 340);
                			_monster.addMonster(6, rcTime+1000, 140);   
                			_monster.addMonster(6, rcTime, 240);   
                		}else if(rand<(lv-20)*3.5f){	
                			_monster.addMonster(6, rcTime, 200);
                			_monster.addMonster(6, rcTime, 300); 
                		}else if(rand<400+lv*5){	
                			if(Param.stage > 50){
                			   _monster.addMonster(6, rcTime, 250);
                			}
                		}
                  	}
                }                                
                _sectionPoint++;
            }
        } else {
            // 本关完成
            if(!_game._isGameFinish){
                 if(Param.stage % 50 == 0){
                     if(Param.stage == 50){
                         _monster.addMonster(5, 8000, -10); //部分boss直接放最后
                     }else if(Param.stage == 100){
                         _monster.addMonster(5, 10000, -10);
                         _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                     }else if(Param.stage >= 150){
                         _monster.addMonster(5, 10000, -10);
                         _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                         _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                     }
                 }else if(Param.stage % 10 == 0){
                     if(Param.stage < 50){
                         _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                     }else if(Param.stage >= 100){
                         if(Param.stage < 150){
                             _monster.addMonster(5, 10000, -10);
                             _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                         }else if(Param.stage > 150){
                             _monster.addMonster(5, 10000, -10);
                             _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                             _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                         }
                     }else{
                         _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                         _monster.addMonster(4, 8000, -10); //部分boss直接放最后
                     }
                 }
            }
            _game._isGameFinish = true;
            // 过关
        }
    }

    /**
     * _bossFlag makes this queue its bosses once per reset(). A btLevel outside 2 to 15 queues
     * nothing.
     */
    private void genBoss(){
        if(!_bossFlag) return;
        _bossFlag = false;
        switch(Param.btLevel){
        case 2:
            _monster.addMonster(6, 130000, -10);
            break;
        case 3:
            _monster.addMonster(4, 130000, -10);
            break;
        case 4:
            _monster.addMonster(6, 95000, -10);
            _monster.addMonster(6, 115000, -10);
            _monster.addMonster(4, 135000, -10);
            break;
        case 5:
            _monster.addMonster(6, 150000, -10);
            _monster.addMonster(5, 130000, -10);
            break;
        case 6:
            _monster.addMonster(4, 140000, -10);
            _monster.addMonster(5, 110000, -10);
            _monster.addMonster(6, 95000, -10);
            _monster.addMonster(6, 105000, -10);
            break;
        case 7:
            _monster.addMonster(5, 125000, -10);
            _monster.addMonster(4, 145000, -10);
            _monster.addMonster(6, 95000, -10);
            _monster.addMonster(6, 105000, -10);
            _monster.addMonster(6, 115000, -10);
            _monster.addMonster(6, 135000, -10);
            break;
        case 8:
            _monster.addMonster(4, 130000, -10);
            _monster.addMonster(4, 130000, -10);
            _monster.addMonster(6, 115000, -10);
            _monster.addMonster(6, 115000, -10);
            _monster.addMonster(6, 100000, -10);
            _monster.addMonster(6, 100000, -10);
            break;
        case 9:
            _monster.addMonster(5, 130000, -10);
            _monster.addMonster(4, 105000, -10);
            _monster.addMonster(4, 75000, -10);
            _monster.addMonster(6, 95000, -10);
            _monster.addMonster(6, 115000, -10);
            _monster.addMonster(6, 85000, -10);
            _monster.addMonster(6, 85000, -10);
            break;
        case 10:
            _monster.addMonster(5, 125000, -10);
            _monster.addMonster(4, 125000, -10);
            _monster.addMonster(4, 115000, -10);
            _monster.addMonster(4, 105000, -10);
            _monster.addMonster(6, 105000, -10);
            _monster.addMonster(6, 115000, -10);            
            _monster.addMonster(5, 250000, -10);
            _monster.addMonster(4, 245000, -10);
            _monster.addMonster(4, 240000, -10);
            break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:          
            _monster.addMonster(5, 140000, -10);
            _monster.addMonster(4, 130000, -10);
            _monster.addMonster(4, 95000, -10);
            _monster.addMonster(4, 105000, -10);
            _monster.addMonster(6, 105000, -10);
            _monster.addMonster(6, 115000, -10);
            _monster.addMonster(5, 260000, -10);
            _monster.addMonster(4, 230000, -10);
            _monster.addMonster(4, 200000, -10);
            break;        
        default:
            break;
        }
    }
    /**
     * Once _fakeTime passes _formLagTime, each 50 ms step counts down to a spawn of a random type
     * from 0 to 3. For example, a timeOrigin of 2000 drops 0.5 per step and reaches the 500 floor
     * after 3000 steps, which is 150 s.
     */
    private void genSingleMonster() {
        if (_fakeTime > _formLagTime) {

            if (_noFormTime <= 0) {
                int type = _game.getRandom(0).nextInt(4);
                _monster.addMonster(type, 0, -10);
                // 下一次怪物生成的时间
                _noFormTime += _freqOrigin;
            } else {
                _noFormTime -= FAKE_ONE_FRAME_TIME;
            }

            if ((_freqOrigin -= 0.5f) < 500) {
                _freqOrigin = 500;
            }
        }
    }

    /**
     * Adds a formation each time _fakeTime passes the next 10 s mark, provided the previous one
     * has ended. The size is numOrigin + formTimeOL*(1+btLevel*0.1)/30000. For example, numOrigin
     * 5, btLevel 5 and formTimeOL 20000 give 5+1=6.
     */
    private void genFormMonsters() {
        if ((_fakeTime > _formTimeOL) && (_fakeTime > _formLagTime)) {

            int type = _game.getRandom(0).nextInt(4);
            _formLagTime = form.addFormation(0, _btMonNum, type, 0)
                    + _formTimeOL;
            // _formTimeOL takes the values 10000, 20000 and so on, so this holds on every third
            // one (30000, 60000, ...). It adds a half-size formation 2000 ms later and replaces
            // _formLagTime with that formation's end.
            if(_formTimeOL%3==0){
            	_formLagTime = this.form.addFormation(0, _btMonNum/2, type, 2000) + _formTimeOL+2000;
             }
            // 下一次怪物列阵的时间
            _formTimeOL += 10000;
            _btMonNum = (int)(_numOrigin
                    + _formTimeOL * (1f + Param.btLevel * 0.1f) / 30000);
        }
    }

    public static MissionData.SigBattleMission getBtMission() {
        return _btMission;
    }

    /**
     * Uses real game time and the last frame span. The type comes from section 0's monsterType,
     * where -10 means a capped random type. Above stage 50 there is a stage/10 in 1000 chance of
     * type 6, so stage 80 gives 8/1000. The next wait is noFormFre plus 0 to 999 ms.
     */
    private void noFormUpdate() {
        if ((Game.getGameTime() > _formLagTime)
                && (!_game._isGameFinish)) {
            if (_noFormTime <= 0) {
                int type = noFormType;
                if (type == -10) {
                    int maxLeve = 0;
                    if(Param.stage>3){
                        maxLeve = 1;
                    }
                    if(Param.stage>10){
                        maxLeve = 2;
                    }
                    if(Param.stage>20){
                        maxLeve = 3;
                    }
                    type = _game.getRandom(0).nextInt(maxLeve+1);
                    if(Param.stage>50){
                        if(Game.Random.nextInt(1000)<Param.stage/10){
                            type = 6;
                        }
                    }   
                }
                _monster.addMonster(type, 0, -10);
                _noFormTime += noFormFre
                        + _game.getRandom(0).nextInt(1000);
            } else {
                _noFormTime -= Game.getLastSpanTime();
            }
        }
    }

    private void onlineUpdate() {
        if (!_game._isGameFinish) {
            // Rounds game time down to a 50 ms multiple, so 237 becomes 200. Only one step runs
            // per call, so with slower frames _fakeTime falls behind game time.
            long tt = Game.getGameTime() / FAKE_ONE_FRAME_TIME
                    * FAKE_ONE_FRAME_TIME;
            if (tt > _fakeTime) {
                _fakeTime += FAKE_ONE_FRAME_TIME;
                genBoss();
                genSingleMonster();
                genFormMonsters();
            }
        }
    }

    /**
     * _sectionPoint starts at 1 because section 0's type and frequency set up the single-spawn
     * path instead.
     */
    public void reset() {
        _fakeTime = 0;
        _sectionPoint = 1;
        _mission = MissionData.getMission();
        _btMission = MissionData.getBattleMission(Param.btLevel);
        totalTime = _mission.totalTime;
        _noFormTime = 0;
        noFormType = _mission.monsterType[0];
        noFormFre = _mission.frequency[0];
        _formLagTime = 1000;
        _btMonNum = _btMission.formNumOrigin;
        _numOrigin = _btMonNum;
        _freqOrigin = _btMission.timeOrigin;
        _formTimeOL = 10000;
        _bossFlag = true;
    }

    public void update() {
        if (!_game.needRec() && !_game.isRep()) {
            noFormUpdate();
            formUpdate();
        } else {
            onlineUpdate();
        }
    }
}
