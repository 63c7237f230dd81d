/*
 * Models one body part of a game unit, or a group of such parts, with its sprite, its animation
 * modifiers, its state and its combat stats. A part with children acts as a container: move,
 * attack, celebrate, dead, stand, reset, setSpritePos, createModifiers, addModifierListeners and
 * deepCopy forward to the children, and only leaf parts build and own modifiers. Construction
 * picks a name and, for races up to 19, builds the sprite and its initial pose from motion data.
 * createModifiers then builds a sequence for each action, some run in parallel with a copy of a
 * host part's motion, and creates the listeners. When an action modifier finishes, its listener
 * calls stand(). stand() turns the active state into a standing state and spreads it up to the
 * parent and down to the children, so the next move, attack or celebrate chooses its transition or
 * action from that standing state.
 */
package com.melvotec.fortconquere.units;

import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.scenes.GameSceneTextureMgr;
import com.melvotec.fortconquere.scenes.SpriteFreeRotation;
import com.melvotec.fortconquere.stages.StageDataConstants;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.FlashMotionCache;
import com.melverio.andplugin.PlistComposedTextureRegion;

import java.util.ArrayList;
import java.util.Arrays;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class UnitPart 
{

    /**
     * Race picks the camp through getCamp: 0 to 7 give camp 0, 8 to 15 camp 1, 16 to 19 camp 2,
     * anything higher camp 3. Race 100 is named as a building, and move and celebrate return at
     * once for it.
     */
    public int mRace;
    /**
     * Indexes the part-name tables and the texture and motion lookups. Types 1 (mouth), 3 (tail),
     * 15 to 17 (hair), 22 and 26 get special handling throughout.
     */
    protected int mPartType;
    /**
     * False marks a right-side part, which isEnemy reports as an enemy. Its textures, rotation
     * centres, rotations and positions are mirrored.
     */
    protected boolean mbLeftSide;
    protected UnitPart mParent;
    protected ArrayList<UnitPart> mChildParts;
    /**
     * Children are visited by index from 0 to mChildNum − 1, so the count must not exceed the list
     * size. When it is above zero, most methods forward to the children and stop there.
     */
    protected int mChildNum;
    protected BaseSprite mBaseSprite;
    protected String mUnitPartName;
    /**
     * Active states (walk, attack, celebrate) become standing states through stand(). The standing
     * state decides which transition or action the next call plays.
     */
    public UnitState mState;

    /**
     * Part whose motion is deep-copied and run in parallel with this part's own action.
     * createWalkModifier sets it, either to a newly built part or to the parent's first child.
     */
    protected UnitPart mHost;

    protected IEntityModifier mWalkModifier;
    /**
     * The "Paral" fields hold the parallel versions that are built only for host-linked parts.
     * They stay null for other parts, and the action methods then fall back to the plain version.
     */
    protected IEntityModifier mAttackParalModifier;
    protected IEntityModifier mAttackModifier;
    protected IEntityModifier mAttackModifier2;
    protected IEntityModifier mAttackParalModifier2;
    protected IEntityModifier mW2AModifier;
    protected IEntityModifier mW2AParalModifier;   
    protected IEntityModifier mA2WModifier;        
    protected IEntityModifier mA2WParalModifier;   
    protected IEntityModifier mCeleModifier;
    protected IEntityModifier mCeleParalModifier;
    
    /**
     * createModifiers fills these slots in pairs: 0 walk, 2 and 3 first attack, 4 and 5 second
     * attack, 6 and 7 celebrate, 8 and 9 walk-to-attack, 10 and 11 attack-to-walk. Slots 1 and 12
     * are not written here. Parts that combine with a host read the host's array by the same
     * index.
     */
    protected IEntityModifier[] mAllActionModifiers;
    
    protected float mSpeed;                        //walking speed
    protected float mDurationMakeup;               //walking duration makeup
    
    /**
     * Made by createModifierListeners. The walk-to-attack and attack-to-walk listeners are the
     * same object as the move listener, so finishing any of these calls stand().
     */
    IEntityModifierListener mMoveListener;
    IEntityModifierListener mAttackListener;
    IEntityModifierListener mW2AListener;
    IEntityModifierListener mA2WListener;
    
    /**
     * Stays -1 until set. initDefaultValues replaces any value of zero or below with the current
     * stage.
     */
    private int mStageMatch = -1;
    
    //follow attack target
    protected UnitPart mAttackTarget;
    /**
     * Read from the base props table, rounded, then doubled.
     */
    protected int mAttackDistance;
    protected int mTargetDist;
    
    //part that targets this part
    protected UnitPart mAttackHost;
    
    /**
     * Set to 1 in the constructor. setSpritePos checks it only for camp 2 parts 24 and 25.
     */
    protected float mScale;
    private int mQuality;
    
    /**
     * The sprite's rotation and scale, recorded at the end of setInitSpritePosition and restored
     * by reset().
     */
    protected float mInitRotation;

    protected float mBaseScaleX;

    protected float mBaseScaleY;

    protected int mCamp;
    
    protected float mInitHealth;
    /**
     * Written under this object's monitor in beAttacked and setHealth. beAttacked can push it
     * below zero, but getHealth then reports zero.
     */
    protected float mHealth;
    protected float mDpa1;
    protected float mDpa2;
    protected float mDps;
    /**
     * Set to 9, or to 15 for camp 2, by initDefaultValues.
     */
    protected float mCoolDown;
    protected int mBeAttackedNum;
    protected int mLevel;
    protected String mDescriptionString;

    /**
     * Offset of the sprite from the camp's body position. setInitSpritePosition stores it and
     * setSpritePos adds it to the given position.
     */
    protected float mOffsetX;

    protected float mOffsetY;
    
    public int mPosCol;
    protected int mPosLane;

    /**
     * Computed by setInitSpritePosition. setCombinedCenter uses a local variable of the same name,
     * not this field.
     */
    private float rotationCenterX;

    private float rotationCenterY;
    
    public UnitPart()
    {
        
    }
    
    public UnitPart(int race, int partType, boolean bLeftSide)
    {
        this(race, partType, bLeftSide, null);
    }
    
    /**
     * The parent must be set before the sprite is built, because createSprite goes on into
     * setInitSpritePosition, which reads the parent's first child for mouths, tails and part 26.
     */
    public UnitPart(int race, int partType, boolean bLeftSide, UnitPart parent)
    {
        mParent = parent;
        mRace = race;
        mPartType = partType;
        mbLeftSide = bLeftSide;
        
        // For example, race 9 with part 2 gives sQuadNames[1] + "'s " + sQuadPartNames[2]. Races
        // 16 to 99, and those above 100, leave the name null, and toString then returns null.
        if(mRace <= 7)
        {
            mUnitPartName = UnitConstants.sBipedNames[mRace] + "'s " + UnitConstants.sBipedPartNames[mPartType];
        }
        else if(mRace <= 15)
        {
            mUnitPartName = UnitConstants.sQuadNames[mRace - 8] + "'s " + UnitConstants.sQuadPartNames[mPartType];
        }
        else if(mRace == 100)
        {
            mUnitPartName = "building: " + UnitConstants.sBipedPartNames[mPartType - 100];
        }
        
        // Races above 19 get no sprite. mBaseSprite stays null, and the null checks in the action
        // methods skip all drawing for them.
        if(mRace <= 19)  //only the first three camps have sprites
        {
            createSprite();
        }
        mScale = 1;
        mState = UnitState.UNIT_STAND_WALKING;
    }
 
    public enum UnitState
    {
        UNIT_WALK,
        UNIT_STAND_WALKING,
        UNIT_STAND_ATTACKING,
        UNIT_ATTACK,
        UNIT_CELE,
        UNIT_DEAD,
    }
    
    /**
     * Leaves attach the stored listeners to whichever modifiers exist. Walk and celebrate get the
     * move listener, attacks get the attack listener, and transitions get the listeners that share
     * the move listener. Call this only after createModifiers has created the listeners.
     */
    public void addModifierListeners()
    {
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).addModifierListeners();
            }
            return;
        }
 
        if(mWalkModifier != null)
        {
            mWalkModifier.addModifierListener(mMoveListener);
        }
        
        if(mAttackModifier != null)
        {
            mAttackModifier.addModifierListener(mAttackListener);
        }
        
        if(mAttackParalModifier != null)
        {
            mAttackParalModifier.addModifierListener(mAttackListener);
        }
        
        if(mAttackModifier2 != null)
        {
            mAttackModifier2.addModifierListener(mAttackListener);
        }
        
        if(mAttackParalModifier2 != null)
        {
            mAttackParalModifier2.addModifierListener(mAttackListener);
        }
        
        if(mW2AModifier != null)
        {
            mW2AModifier.addModifierListener(mW2AListener);
        }
        
        if(mW2AParalModifier != null)
        {
            mW2AParalModifier.addModifierListener(mW2AListener);
        }
        
        if(mA2WModifier != null)
        {
            mA2WModifier.addModifierListener(mA2WListener);
        }
        
        if(mA2WParalModifier != null)
        {
            mA2WParalModifier.addModifierListener(mA2WListener);
        }
        
        if(mCeleModifier != null)
        {
            mCeleModifier.addModifierListener(mMoveListener);
        }
        
        if(mCeleParalModifier != null)
        {
            mCeleParalModifier.addModifierListener(mMoveListener);
        }
    }
    
    /**
     * Clears running modifiers, then chooses by the standing state. After an attack stance, index
     * 1 runs the second attack and any other index runs the first, preferring the combined forms.
     * After a walk stance, it plays the walk-to-attack transition instead of an attack. The state
     * becomes UNIT_ATTACK even when nothing was registered.
     */
    protected void attack(int index)
    {
        if (mBaseSprite != null)
        {
            mBaseSprite.setColor(1, 1, 1);
            mBaseSprite.clearEntityModifiers();
            if(mState == UnitState.UNIT_STAND_ATTACKING)
            {
                if(mAttackParalModifier != null)
                {
                    if(index == 1)
                    {                    
                        mAttackParalModifier2.reset();
                        mBaseSprite.registerEntityModifier(mAttackParalModifier2);
                    }
                    else
                    {
                        mAttackParalModifier.reset();
                        mBaseSprite.registerEntityModifier(mAttackParalModifier);
                    }
                }
                else if (mAttackModifier != null)
                {
                    if(index == 1)
                    {
                        mAttackModifier2.reset();
                        mBaseSprite.registerEntityModifier(mAttackModifier2);
                    }
                    else
                    {
                        mAttackModifier.reset();
                        mBaseSprite.registerEntityModifier(mAttackModifier);
                    }
                }
            }
            else if (mState == UnitState.UNIT_STAND_WALKING)
            {
                if(mW2AParalModifier != null)
                {
                    mW2AParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AParalModifier);
                }
                else if (mW2AModifier != null)
                {
                    mW2AModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AModifier);
                }
            }
        }
        mState = UnitState.UNIT_ATTACK;
        
        // Children get the same index, so every leaf picks the same attack variant.
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).attack(index);
            }
            return;
        }
    }    
    
    /**
     * In this class it only forwards to the parent, so the call climbs the parent chain. The
     * attack listener of part type 7 starts it.
     */
    protected void attackDone()
    {
        if(mParent != null)
        {
            mParent.attackDone();  
        }
    }
    
    //deduct the given damage from health, non-positive damage counts as 1
    protected float beAttacked( float percent)
    {
        // Example: percent 12.5 removes 12.5 health, while 0 or −3 removes 1. The return value is
        // the amount actually taken off, and the update holds the same monitor as setHealth.
        float deduct;
        synchronized(this)
        {
            deduct = 1;  //minimum damage
            if (percent > 0)
            {
                deduct = percent;
            }
    
            mHealth -= deduct;
        }
        return deduct;
    }
    
    /**
     * Buildings (race 100) return with no state change. Unlike attack and move, this method does
     * not clear running modifiers before registering new ones.
     */
    protected void celebrate()
    {
        if(mRace == 100)
        {
            return;
        }
        
        if (mBaseSprite != null)
        {
            mBaseSprite.setColor(1, 1, 1);
            if(mState == UnitState.UNIT_STAND_WALKING)
            {
                if(mW2AParalModifier != null)
                {
                    mW2AParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AParalModifier);
                }
                else if (mW2AModifier != null)
                {
                    mW2AModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AModifier);
                }
            }
            else if(mState == UnitState.UNIT_STAND_ATTACKING)
            {
                if(mCeleParalModifier == null)
                {
                    if(mCeleModifier != null)
                    {
                        mCeleModifier.reset();
                        mBaseSprite.registerEntityModifier(mCeleModifier);
                    }
                }
                else
                {
                    mCeleParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mCeleParalModifier);
                }
            }
        }
        mState = UnitState.UNIT_CELE;
        
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).celebrate();
            }
            return;
        }
    }
    

    /**
     * Builds slot actionIndex from the array for this part's side. For race 3 part 22, tails, and
     * mouths or part 26 outside race 12, it also builds slot actionIndex + 1 from a deep copy of
     * the host's same slot, run in parallel. That requires mHost and its slots to exist already.
     */
    protected void createActionModifier(int race, IEntityModifier[] actions, IEntityModifier[] actionsFlip, int actionIndex)
    {
        if(actions != null && actions.length != 0)
        {
            if(actions[0] != null)  // some parts have no action
            {
                IEntityModifier[] temp = actions;
                if(!mbLeftSide)
                {
                    temp = actionsFlip;
                }
                mAllActionModifiers[actionIndex] = new SequenceEntityModifier(temp);
            }
        }
       
        if (mRace == 3 && mPartType == 22)
        {
            IEntityModifier tempMotion = mHost.mAllActionModifiers[actionIndex].deepCopy();
            mAllActionModifiers[actionIndex+1] = createCombinedModifier(tempMotion, mAllActionModifiers[actionIndex]);
        }
        
        if (mPartType == 3) //tail
        {
            IEntityModifier tempMotion = mHost.mAllActionModifiers[actionIndex].deepCopy();
            mAllActionModifiers[actionIndex+1] = createCombinedModifier(tempMotion, mAllActionModifiers[actionIndex]);

        }
        
        if ((mPartType == 1 || mPartType == 26 || mPartType == 26) && mRace != 12)
        {
            IEntityModifier tempMotion = mHost.mAllActionModifiers[actionIndex].deepCopy();
            mAllActionModifiers[actionIndex+1] = createCombinedModifier(tempMotion, mAllActionModifiers[actionIndex]);
        }
    }

    protected void createAttackModifier(int race, IEntityModifier[] actions, IEntityModifier[] actionsFlip, int actionIndex, float animationDuration)
    {
        if(actions != null && actions.length != 0)
        {
            // Every type except hair (15 to 17) starts its attack after a delay of
            // animationDuration / 24 × mDurationMakeup. For example, duration 12 with makeup 2.0
            // gives a delay of 1.0. Hair takes its side's array with no delay.
            if(mPartType<=14||mPartType>17)
            {
                //delay the attack motion
                float attackTime = animationDuration / 24f * mDurationMakeup; 
                
                IEntityModifier[] temp = new IEntityModifier[actions.length + 1];
                temp[0] = new DelayModifier(attackTime);
                for(int i = 0; i < actions.length; i++)
                {
                    // Right-side parts take the flipped motion at the same index, so the flipped
                    // array must be at least as long as the normal one.
                    if(mbLeftSide)  
                    {
                        temp[i + 1] = actions[i];
                    }
                    else
                    {
                        temp[i + 1] = actionsFlip[i];
                    }
                }
                actions = temp;
            }
            else
            {
                if(!mbLeftSide)
                {
                    actions = actionsFlip;
                }
            }
            // Only part type 6 gets the attack listener through the sequence constructor. Other
            // parts get theirs from addModifierListeners or deepCopy.
            if(mPartType==6)
                mAllActionModifiers[actionIndex] = new SequenceEntityModifier(mAttackListener, actions);
            else
                mAllActionModifiers[actionIndex] = new SequenceEntityModifier(actions);
        }
        
        // Same host combination as in createActionModifier. Slot actionIndex + 1 is otherwise left
        // null, which makes attack() use the plain version.
        if (mRace == 3 && mPartType == 22)
        {
            IEntityModifier tempMotion = mHost.mAllActionModifiers[actionIndex].deepCopy();
            mAllActionModifiers[actionIndex+1] = createCombinedModifier(tempMotion, mAllActionModifiers[actionIndex]);
        }
        
        if (mPartType == 3) //tail
        {
            IEntityModifier tempMotion = mHost.mAllActionModifiers[actionIndex].deepCopy();
            mAllActionModifiers[actionIndex+1] = createCombinedModifier(tempMotion, mAllActionModifiers[actionIndex]);

        }
        
        if ((mPartType == 1 || mPartType == 26 || mPartType == 26) && mRace != 12)
        {
            IEntityModifier tempMotion = mHost.mAllActionModifiers[actionIndex].deepCopy();
            mAllActionModifiers[actionIndex+1] = createCombinedModifier(tempMotion, mAllActionModifiers[actionIndex]);
        }
    }

    
    /**
     * The part's own action runs alongside the host copy. Without an own action the host copy runs
     * alone, so the part still follows its host.
     */
    protected IEntityModifier createCombinedModifier(IEntityModifier mod, IEntityModifier action)
    {
        if(action != null)
        {
            return  new ParallelEntityModifier(action, mod) ;
        }
        
        return mod;
    }
    
    //combine walk movement action with walk modifier
    protected IEntityModifier createCombinedWalkModifier(IEntityModifier motion)
    {
        // Called right after mWalkModifier holds the part's own walk sequence. If there is none,
        // the part follows only a copy of the host's walk.
        if(mWalkModifier != null)
        {
            return  new ParallelEntityModifier(motion, mWalkModifier) ;
        }
        
        return motion.deepCopy();
    }
    
    /**
     * Both listeners capture this part, so a finished modifier calls this part's stand(). Each
     * call builds new objects, so deepCopy can bind the copied modifiers to the copy rather than
     * to the source.
     */
    protected void createModifierListeners()
    {
        mMoveListener = new IEntityModifierListener() {

            @Override
            public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity)
            {
                stand();
            }

            @Override
            public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity)
            {
                
            }
        };
    
        mAttackListener = new IEntityModifierListener() {

            @Override
            public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity)
            {
                // Part type 7 with a parent first reports attackDone up the parent chain, then
                // stands.
                if (mPartType == 7 && mParent != null)
                {
                    mParent.attackDone();
                }
                stand();
            }

            @Override
            public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity)
            {
                
            }
        };
        
        mW2AListener = mMoveListener;
        mA2WListener = mMoveListener;
        
    }
    
    /**
     * Containers pass the speed to each child with bOtherPart false and stop. Leaves store the
     * speed and derive the makeup from it before the motion lookup, which receives both. Each
     * action's motions come as a normal array at an even index and a flipped array at the next.
     * The walk is built first because it sets mHost, which the combined slots read. Listeners are
     * attached later by addModifierListeners.
     */
    public void createModifiers(float speed, boolean bOtherPart, float animationDuration)
    {
        if(mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).createModifiers(speed, false, animationDuration);
            }
            return;
        }

        mSpeed = speed;
        mDurationMakeup = getDurationMakeup();
        
        // The second argument is the race index within its camp: mRace − CAMP_RACE_START[camp].
        IEntityModifier[][] motions = UnitMotion.initCampModifiersWithSpeed(getCamp(), (mRace - UnitConstants.CAMP_RACE_START[getCamp()]), mPartType, mDurationMakeup, bOtherPart);

        createModifierListeners();
    
        mAllActionModifiers = new IEntityModifier[13];
    
        int actionIndex = 0;
    
        //default modifiers
        createWalkModifier(mRace, motions[0], motions[1], animationDuration);
        
        
        actionIndex = 2;
        createAttackModifier(mRace, motions[actionIndex], motions[actionIndex + 1], actionIndex, animationDuration);
        mAttackModifier = mAllActionModifiers[actionIndex];
        mAttackParalModifier = mAllActionModifiers[actionIndex + 1];
        
        // For camp 2 the second-attack fields and slots 4 and 5 stay null.
        if(!(getCamp()==2))//dragon has no second attack
        {
        actionIndex = 4;
        createAttackModifier(mRace, motions[actionIndex], motions[actionIndex + 1], actionIndex, animationDuration);
        mAttackModifier2 = mAllActionModifiers[actionIndex];
        mAttackParalModifier2 = mAllActionModifiers[actionIndex + 1]; 
        }
        
        actionIndex = 6;
        createActionModifier(mRace, motions[actionIndex], motions[actionIndex + 1], actionIndex);
        mCeleModifier = mAllActionModifiers[actionIndex];
        mCeleParalModifier = mAllActionModifiers[actionIndex + 1];
        
        actionIndex = 8;
        createActionModifier(mRace, motions[actionIndex], motions[actionIndex + 1], actionIndex);
        mW2AModifier = mAllActionModifiers[actionIndex];
        mW2AParalModifier = mAllActionModifiers[actionIndex + 1];
        
        actionIndex = 10;
        createActionModifier(mRace, motions[actionIndex], motions[actionIndex + 1], actionIndex);
        mA2WModifier = mAllActionModifiers[actionIndex];
        mA2WParalModifier = mAllActionModifiers[actionIndex + 1];
        
        // Slot 0 receives the final walk modifier, including the combined form when the part has a
        // host.
        fillModiferlist();
    }  
    


    /**
     * Mouths of races listed in UNIT_RACE_NO_MOUTH, and tails of bipeds whose tail type is 0, get
     * no sprite. binarySearch needs that list sorted. Mouths and race 3 part 22 use
     * SpriteFreeRotation, which setInitSpritePosition later gives a host sprite.
     */
    public void createSprite()
    {
        if (mPartType == 1 && Arrays.binarySearch(UnitConstants.UNIT_RACE_NO_MOUTH, mRace) >= 0)  //races without mouth
        {
            return;
        }
        
        if(mRace < 8 && mPartType == 3 && UnitConstants.sBipudTailType[mRace] == 0)  //bipeds without tail
        {
            return;
        }
        
        BaseTextureRegion region = GameSceneTextureMgr.getUnitTextureRegion(mRace, mPartType, mbLeftSide);
        if(mPartType == 1 || (mPartType == 22 && mRace == 3) )//mouth and Right Arm
        {
           mBaseSprite = new SpriteFreeRotation(0f, 0f, (TextureRegion)region);
        }
        else
        {
            // Other parts pick the sprite class from the kind of region the texture manager
            // returns. Right-side hair is mirrored at the region instead of through rotation
            // centres.
            if (region instanceof PlistComposedTextureRegion)
            {
                if(!mbLeftSide && (mPartType >= 15 && mPartType <= 17)) // Hair
                {
                    region.setFlippedHorizontal(true);
                }              
                mBaseSprite = new ComposedAnimatedSprite(0f, 0f, (PlistComposedTextureRegion)region);
            }
            else if (region instanceof TiledTextureRegion)
            {
                if(!mbLeftSide && (mPartType >= 15 && mPartType <= 17)) // Hair
                {
                    region.setFlippedHorizontal(true);
                }    
                mBaseSprite = new AnimatedSprite(0f, 0f, (TiledTextureRegion)region);
            }
            else
            {
                mBaseSprite = new Sprite(0f, 0f, (TextureRegion)region);
            }
        }
        
        //set an init position
        if(getCamp() == 0)
        {
            setInitSpritePosition(mRace, UnitMotion.sBipedHeadPosition, UnitMotion.sBipedHeadCenter, UnitMotion.sBipedChestPosition, UnitMotion.sBipedChestCenter);
        }
        else if(getCamp() == 1)
        {
            setInitSpritePosition(mRace - 8, UnitMotion.sQuadHeadPosition, UnitMotion.sQuadHeadCenter, UnitMotion.sQuadChestPosition, UnitMotion.sQuadChestCenter);
        }
        else if(getCamp() == 2)
        {
            setInitSpritePosition(mRace - 16, UnitMotion.sDragonHeadPosition, UnitMotion.sDragonHeadCenter, UnitMotion.sDragonChestPosition, UnitMotion.sDragonChestCenter);
        }
    }
    
    /**
     * Empty motions leave mWalkModifier and mHost untouched. Race 3 part 22 builds a race 3 part 7
     * host with bOtherPart true. Tails use the parent's first child, which must already have run
     * createModifiers. Mouths and part 26 build a part type 0 host, where part 26 passes false and
     * mouths pass true. Building a host with race 19 or below also creates that host's sprite.
     */
    protected void createWalkModifier(int race, IEntityModifier[] motions, IEntityModifier[] motionsFlip, float animationDuration)
    {
        if(motions != null && motions.length != 0)
        {        
            IEntityModifier[] temp = motions;
            if(!mbLeftSide)
            {
                temp =  motionsFlip;
            }
            mWalkModifier = new SequenceEntityModifier(temp);
            
            if (mRace == 3 && mPartType == 22)
            {        
                // mSpeed was already set by createModifiers, so the host's motion uses the same
                // speed.
                mHost = new UnitPart(mRace, 7, mbLeftSide); //host part whose walk motion is combined
                mHost.createModifiers(mSpeed, true, animationDuration);

                IEntityModifier tempMotion = mHost.mWalkModifier.deepCopy();
                mWalkModifier = createCombinedWalkModifier(tempMotion);
            }
            
            if (mPartType == 3) //tail
            {
                mHost = mParent.mChildParts.get(0); //host part whose walk motion is combined
                IEntityModifier tempMotion = mHost.mWalkModifier.deepCopy();
                mWalkModifier = createCombinedWalkModifier(tempMotion);

            }
            
            if (mPartType == 1 ||  mPartType == 26 || mPartType == 26)
            {
                mHost = new UnitPart(mRace, 0, mbLeftSide); //host part whose walk motion is combined
                if (mPartType == 26)
                {
                    mHost.createModifiers(mSpeed, false, animationDuration);
                }
                else
                {
                    mHost.createModifiers(mSpeed, true, animationDuration);
                }

                IEntityModifier tempMotion = mHost.mWalkModifier.deepCopy();
                mWalkModifier = createCombinedWalkModifier(tempMotion);
            }
        }
    }
    
    /**
     * Hair is hidden and its modifiers keep running. Other parts stop their modifiers and reset
     * their colour. Since stand() ignores dead parts, a listener that fires later cannot bring the
     * part back to a standing state.
     */
    protected void dead()
    {
        if (mBaseSprite != null)
        {
            if (mPartType >= 15&& mPartType <= 17)//hairs
            {
                mBaseSprite.setVisible(false);
            }
            else
            {
                mBaseSprite.clearEntityModifiers();
                mBaseSprite.setColor(1, 1, 1);
            }
        }
        
        mState = UnitState.UNIT_DEAD;
        
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).dead();
            }
        }
    }

    /**
     * The source must have the same child layout, because children are matched by index. Leaves
     * deep-copy each non-null modifier and attach this part's new listeners. Fields whose source
     * value is null keep their current value, and mAllActionModifiers and mHost are not copied.
     */
    public void deepCopy(UnitPart source)
    {
        if(mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).deepCopy( source.mChildParts.get(i));
            }
            return;
        }
 
        createModifierListeners();

        if(source.mWalkModifier != null)
        {
            mWalkModifier = source.mWalkModifier.deepCopy();
            mWalkModifier.addModifierListener(mMoveListener);
        }
        
        if(source.mAttackModifier != null)
        {
            mAttackModifier = source.mAttackModifier.deepCopy();
            mAttackModifier.addModifierListener(mAttackListener);
        }
        
        if(source.mAttackParalModifier != null)
        {
            mAttackParalModifier = source.mAttackParalModifier.deepCopy();
            mAttackParalModifier.addModifierListener(mAttackListener);
        }
        
        if(source.mAttackModifier2 != null)
        {
            mAttackModifier2 = source.mAttackModifier2.deepCopy();
            mAttackModifier2.addModifierListener(mAttackListener);
        }
        
        if(source.mAttackParalModifier2 != null)
        {
            mAttackParalModifier2 = source.mAttackParalModifier2.deepCopy();
            mAttackParalModifier2.addModifierListener(mAttackListener);
        }
        
        if(source.mW2AModifier != null)
        {
            mW2AModifier = source.mW2AModifier.deepCopy();
            mW2AModifier.addModifierListener(mW2AListener);
        }
        
        if(source.mW2AParalModifier != null)
        {
            mW2AParalModifier = source.mW2AParalModifier.deepCopy();
            mW2AParalModifier.addModifierListener(mW2AListener);
        }
        
        if(source.mA2WModifier != null)
        {
            mA2WModifier = source.mA2WModifier.deepCopy();
            mA2WModifier.addModifierListener(mA2WListener);
        }
        
        if(source.mA2WParalModifier != null)
        {
            mA2WParalModifier = source.mA2WParalModifier.deepCopy();
            mA2WParalModifier.addModifierListener(mA2WListener);
        }
        
        if(source.mCeleModifier != null)
        {
            mCeleModifier = source.mCeleModifier.deepCopy();
            mCeleModifier.addModifierListener(mMoveListener);
        }
        
        if(source.mCeleParalModifier != null)
        {
            mCeleParalModifier = source.mCeleParalModifier.deepCopy();
            mCeleParalModifier.addModifierListener(mMoveListener);
        }
    }
   
    protected void fillModiferlist()
    {
        mAllActionModifiers[0] = mWalkModifier;
    }
    
    /**
     * Examples: race 12 gives camp 1, race 18 gives camp 2, and race 100 gives camp 3.
     */
    public int getCamp()
    {
        if(mRace <= 7)
        {
            return 0;
        }
        else if(mRace <= 15)
        {
            return 1;
        }
        else if(mRace <= 19)
        {
            return 2;
        }
        else
        {
            return 3;
        }
    }
    
    public String getDescriptionString()
    {
        return mDescriptionString;
    }
    
    /**
     * Example: speed 10 gives 30 / 13 ≈ 2.31 outside camp 2, and 30 / 10 = 3.0 in camp 2. A faster
     * part gets a smaller makeup.
     */
    protected float getDurationMakeup()
    {
        int camp = getCamp();
        float speed;
        if(camp != 2)//other than dragon
        {
            speed = 1.3f * mSpeed;
        }
        else
        {
            speed = mSpeed;
        }
        return 30f / speed ;
    }
    
    /**
     * Reports negative health as zero. mHealth itself may stay negative.
     */
    public float getHealth()
    {

        float health = 0;
        if(mHealth > 0)
        {
            health = mHealth;
        }
        
        return health;
    }
    
    public float getInitHealth()
    {
        float health = 0;
        if(mInitHealth > 0)
        {
            health = mInitHealth;
        }
        
        return health;
    }
    
    protected UnitPart getParentItem()
    {
        return mParent;
    }

    public int getPartType()
    {
        return mPartType;
    }
    
    public int getQuality()
    {
        return mQuality;
    }

    public BaseSprite getSprite()
    {
        return mBaseSprite;
    }

    /**
     * For a sprite with a parent entity, it adds the parent's X plus 0.4 of the distance to the
     * parent's scale centre. That equals a point scaled by 0.6 about that centre. Example: sprite
     * X 100, parent X 50, centre 200 gives 100 + 50 + 0.4 × 100 = 190.
     */
    public float getX()
    {
        if(mBaseSprite.hasParent())
        {
            return mBaseSprite.getX() + mBaseSprite.getParent().getX() + (1 - 0.6f) * (mBaseSprite.getParent().getScaleCenterX() - mBaseSprite.getX());
        }
        return mBaseSprite.getX();
    }
    
    /**
     * The Y coordinate gets only the parent's offset, with no scale correction.
     */
    public float getY()
    {
        if(mBaseSprite.hasParent())
        {
            return mBaseSprite.getY() + mBaseSprite.getParent().getY();
        }
        
        return mBaseSprite.getY();
    }
    
    /**
     * Fills speed, reach, level, health, damage, makeup, cooldown and quality from the stage
     * tables. Call setStageMatched beforehand with a positive stage to override the current stage.
     */
    protected void initDefaultValues()
    {      
        if(mStageMatch <= 0)
        {
            mStageMatch = GameActivity.sCurrentStage;
        }
        
        mSpeed = StageDataConstants.UNIT_BASE_PROPS[mRace][3];
        // Speed is capped at 45 before the makeup below is computed from it.
        if(mSpeed > 45) mSpeed = 45;
        
        // Example: a prop of 3.6 rounds to 4, which gives a distance of 8.
        mAttackDistance = Math.round(StageDataConstants.UNIT_BASE_PROPS[mRace][4])*2;
        
        //Default level 1
        mLevel = 1;
        
        boolean bAvarageProps = false;
        float[] averageProps = null;
        
        int camp = getCamp();
        if (camp == 0)//bipe
        {
            averageProps = StageDataConstants.UNIT_PROPS_AVARAGE_BIPED;
            bAvarageProps = true;
        }
        else if (camp == 1)//quard
        {
            averageProps = StageDataConstants.UNIT_PROPS_AVARAGE_QUADRUPED;
            bAvarageProps = true;
        }
        else if (camp == 2)//dragon
        {
            averageProps = StageDataConstants.UNIT_PROPS_AVARAGE_DRAGON;
            bAvarageProps = true;
        }
        else                //other camps use no average props
        {
            bAvarageProps = false;
            averageProps = new float[] { 0, 0 };
        }
        
        float mainStgFactor = StageDataConstants.getIncrFactorFromLevel(mStageMatch);
        float factor = mainStgFactor;
        float avgFactor = 0;

        //above factor 5, part of the growth is taken from the average props
        if(bAvarageProps && mainStgFactor > 5)
        {
            // Example: factor 8 gives 4 + √4 = 6 for the unit's own props, and the remaining 2
            // multiplies the camp averages. At exactly 5, 4 + √1 = 5, so both sides of the
            // threshold agree. Camp 3 always uses the plain factor.
            factor = 4 + (float) Math.sqrt(mainStgFactor-4);
            avgFactor = mainStgFactor - factor;
        }
        

        // Example: base 100, factor 6, avgFactor 2 and average 80 give 100 × 6 + 2 × 80 = 760
        // health. The same formula with column 1 and the second average gives mDps.
        mInitHealth = StageDataConstants.UNIT_BASE_PROPS[mRace][0] * factor + avgFactor * averageProps[0];
        mHealth = mInitHealth;
        mDps = StageDataConstants.UNIT_BASE_PROPS[mRace][1]*factor + avgFactor * averageProps[1];
        mDurationMakeup = getDurationMakeup();
        mCoolDown = 9;        
        if( getCamp() == 2 ) //dragon
        {
           mCoolDown = 15;
        }
        
        setQuality(0);    
    }

    
    /**
     * Right-side parts count as enemies.
     */
    public boolean isEnemy()
    {
        return !mbLeftSide;
    }
    
    /**
     * Buildings return with no state change. Otherwise running modifiers are cleared, and the
     * standing state decides whether the walk or the attack-to-walk transition plays.
     */
    protected void move()
    {
        if(mRace == 100)
        {
            return;
        }
        
        if (mBaseSprite != null)
        {
            mBaseSprite.setColor(1, 1, 1);
            mBaseSprite.clearEntityModifiers();
            
            if(mState == UnitState.UNIT_STAND_WALKING)
            {
                // A part in walk stance that has a sprite but no walk modifier returns here with
                // its modifiers cleared. It keeps its state and does not move its children.
                if(mWalkModifier == null)
                {
                    return;
                }
                mWalkModifier.reset();
                mBaseSprite.registerEntityModifier(mWalkModifier);
            }
            else if (mState == UnitState.UNIT_STAND_ATTACKING)
            {
                // Attack-stand plays the attack-to-walk transition, preferring the combined form; a
                // part with neither walks on without one.
                if(mA2WParalModifier != null)
                {
                    mA2WParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mA2WParalModifier);
                }
                else if(mA2WModifier != null)
                {
                    mA2WModifier.reset();
                    mBaseSprite.registerEntityModifier(mA2WModifier);
                }
            }
        }
        // The state becomes UNIT_WALK also for parts without a sprite and for parts that were
        // already active.
        mState = UnitState.UNIT_WALK;
        
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).move();
            }
            return;
        }
    }

    protected void pause()
    {
    }
    
    /**
     * Drops the target link in both directions, so the part that was attacking this one loses its
     * target too. The initial rotation and scale are restored, but the position is not.
     */
    protected void reset()
    {
        mState = UnitState.UNIT_STAND_WALKING;

        if (mAttackTarget != null)
        {
            mAttackTarget = null;
        }
        
        if (mAttackHost != null)
        {
            mAttackHost.mAttackTarget = null;
            mAttackHost = null;
        }
        
        if (mBaseSprite != null)
        {
            mBaseSprite.setRotation(mInitRotation);
            mBaseSprite.setScaleX(mBaseScaleX);
            mBaseSprite.setScaleY(mBaseScaleY);
            mBaseSprite.clearEntityModifiers();
        }
        
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).reset();
            }
            return;
        }
    }
    
    protected void resume()
    {
    }
    
    /**
     * Containers also store the target themselves before handing the same target and distance to
     * every child.
     */
    protected void setAttackTarget(UnitPart target, int distance)
    {
        mAttackTarget = target;
        mTargetDist = distance;
        
        if(mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).setAttackTarget(target, distance);
            }
            return;
        }
    }
    
    //Adjust the postion of the small parts to big part
    protected void setCombinedCenter(int camp, int restype, Vector2[] partPostion, String[] unitNames, String[] partNames, Vector2[] bodyPosition, float baseX, float baseY)
    {
        // The position table is indexed by the unit index that callers pass in as camp. Example:
        // anchor 120 with base 100 gives centre 20, and a right-side sprite 64 wide uses 64 − 20 =
        // 44.
        float rotationCenterX = partPostion[camp].x - baseX;
        if(!mbLeftSide)
        {
            rotationCenterX = mBaseSprite.getWidth() - rotationCenterX;
        }
        
        // Mouths outside race 12, and race 3 part 22, set the rotation and scale centre together.
        // Tails and part 26 also take the current rotation of the sprite of the parent's first
        // child.
        if((mPartType == 1 && mRace != 12 ) || (mPartType == 22 && mRace == 3))    //Mouth or Right Arm
        {
            ((SpriteFreeRotation)mBaseSprite).setRotationAndScaleCenter( rotationCenterX, partPostion[camp].y - baseY); 
        }
        else if(mPartType == 3 || mPartType == 26 ) //Tail
        {
            mBaseSprite.setRotationCenter( rotationCenterX, partPostion[camp].y - baseY);          
            mBaseSprite.setRotation(mParent.mChildParts.get(0).mBaseSprite.getRotation());
        }
    }
    
    public void setHealth(float hp)
    {
        
        // Clamps at zero under the same monitor as beAttacked.
        synchronized(this)
        {
            mHealth = hp;
            if(mHealth < 0) mHealth = 0;
        }
    }

    /**
     * Derives the rotation centre and the position from the motion info, then places parts
     * attached to other parts relative to their host. It mirrors everything for the right side,
     * and finally records the offsets, rotation and scale that setSpritePos and reset rely on.
     */
    protected void setInitSpritePosition(int unitIndex, Vector2[] headPosition, Vector2[] headCenter, Vector2[] bodyPosition, Vector2[] bodyCenter)
    {
        String[] unitNames = UnitConstants.sCampRaceNames[getCamp()];
        String[] partNames = UnitConstants.sCampPartNames[getCamp()];
        FlashMotionCache.MotionInfo initMotion = UnitMotion.getMotionInfo(getCamp(),(mRace - UnitConstants.CAMP_RACE_START[getCamp()]), mPartType);
    
        // Example: width 40, geomPointX 0.5 and left 10 give a centre X of 30. Mouths, and camp 2
        // parts 4 to 26, drop the left and top terms below.
        rotationCenterX = initMotion.width * initMotion.geomPointX + initMotion.left;
        rotationCenterY = initMotion.height * initMotion.geomPointY + initMotion.top;
        
        float rotation = initMotion.pRotation;
        
        if(mPartType != 1) // != mouth
        {
            if(getCamp() == 2)
            {
                if(mPartType >= 4 && mPartType <= 26)
                {
                    rotationCenterX = initMotion.width * initMotion.geomPointX;
                    rotationCenterY = initMotion.height * initMotion.geomPointY;
                }
            }
        }
        else
        {
            rotationCenterX = initMotion.width * initMotion.geomPointX;
            rotationCenterY = initMotion.height * initMotion.geomPointY;
        }
        
        float pX = initMotion.pX - rotationCenterX;
        float pY = initMotion.pY - rotationCenterY;
        // Part type 18 gets a fixed shift that differs between camp 1, camp 2 and the other camps.
        if(mPartType == 18)
        {
            if(getCamp() == 1)
            {
                pX -= 156;
                pY += 30;
            }
            else if( getCamp() == 2)
            {
                pX -= 50;
                pY += 40;
            }
            else
            {
                pX -= 10;
                pY += 20;
            }
        }
        
        // The position is scaled by the scale of the sprite of the parent's first child, then
        // shifted by head position minus head centre. That sprite must already exist. Mouths also
        // take it as their host and multiply the motion scale by its scale.
        if((mPartType == 1 || mPartType == 26) && mRace != 12)//parts attached to the head
        {
            float zoomX = mParent.mChildParts.get(0).mBaseSprite.getScaleX();
            float zoomY = mParent.mChildParts.get(0).mBaseSprite.getScaleY();
                        
            float baseX = pX * zoomX + ( headPosition[unitIndex].x - headCenter[unitIndex].x );

            float baseY = pY * zoomY + ( headPosition[unitIndex].y - headCenter[unitIndex].y );
            setCombinedCenter(unitIndex, 0, headPosition, unitNames, partNames, bodyPosition, baseX, baseY);
            if(mPartType == 1)
            {
                ((SpriteFreeRotation)mBaseSprite).setHostSprite(mParent.mChildParts.get(0).mBaseSprite);
                mBaseSprite.setScale(initMotion.pScaleX * mParent.mChildParts.get(0).mBaseSprite.getScaleX(), initMotion.pScaleY * mParent.mChildParts.get(0).mBaseSprite.getScaleY() );
            }

            pX = baseX;
            pY = baseY;
        }
        else if( mPartType== 3) //tail
        {
            // Tails use the same scheme against body position minus body centre, plus the motion's
            // left and top, with the scale also multiplied by that sprite's scale.
            float zoomX = mParent.mChildParts.get(0).mBaseSprite.getScaleX();
            float zoomY = mParent.mChildParts.get(0).mBaseSprite.getScaleY();
                        
            float baseX = pX * zoomX + ( bodyPosition[unitIndex].x - bodyCenter[unitIndex].x + initMotion.left);
            float baseY = pY * zoomY + ( bodyPosition[unitIndex].y - bodyCenter[unitIndex].y + initMotion.top);

            setCombinedCenter(unitIndex, 2, bodyPosition, unitNames, partNames, bodyPosition, baseX, baseY);
            mBaseSprite.setScale(initMotion.pScaleX * mParent.mChildParts.get(0).mBaseSprite.getScaleX(),
                                 initMotion.pScaleY * mParent.mChildParts.get(0).mBaseSprite.getScaleY() );
            
            pX = baseX;
            pY = baseY;
        }
        else if(mRace == 3 && mPartType == 22 )//Right arm for horseman
        {
            // Race 3 part 22 is placed from the right-arm tables without scaling. Its host sprite
            // is that of the parent's child at index 3.
            float baseX = pX + (UnitMotion.sBipedRArmPosition[unitIndex].x - UnitMotion.sBipedRArmCenter[unitIndex].x + initMotion.left );
            float baseY = pY + (UnitMotion.sBipedRArmPosition[unitIndex].y - UnitMotion.sBipedRArmCenter[unitIndex].y + initMotion.top );

            setCombinedCenter(unitIndex, 7, UnitMotion.sBipedRArmPosition, unitNames, partNames, bodyPosition, baseX, baseY);
            
            ((SpriteFreeRotation)mBaseSprite).setHostSprite(mParent.mChildParts.get(3).mBaseSprite);
            
            pX = baseX;
            pY = baseY;
        }

        // Tails and part 26 skip this step, because setCombinedCenter has already set and mirrored
        // their centre and copied their rotation.
        if(mPartType != 3&&mPartType != 26)//not tail
        {
            if(!mbLeftSide)
            {
                rotationCenterX = mBaseSprite.getWidth() - rotationCenterX;
                rotation = -rotation;
            }
            
            mBaseSprite.setRotationCenter(rotationCenterX, rotationCenterY);
            
            mBaseSprite.setRotation(rotation);
        }
        
        // The scale centre matches the rotation centre, so scaling and rotation pivot about the
        // same point.
        mBaseSprite.setScaleCenter(mBaseSprite.getRotationCenterX(), mBaseSprite.getRotationCenterY());
        
        // The motion scale is applied only when nothing set a scale earlier. Mouths and tails keep
        // the host-based scale unless that came out at exactly 1.
        if (mBaseSprite.getScaleX() == 1 && mBaseSprite.getScaleY() == 1)
        {
            mBaseSprite.setScale(initMotion.pScaleX, initMotion.pScaleY);
        }
        
        if(!mbLeftSide)
        {
            // Mirrors about the body X. Example: body X 100, pX 60 and width 30 give 200 − 60 − 30
            // = 110.
            pX = 2 * bodyPosition[unitIndex].x - pX - mBaseSprite.getWidth();
        }
        
        mBaseSprite.setPosition(pX, pY);
        
        // The offsets are taken after mirroring, so setSpritePos needs no side check.
        mOffsetX = pX - bodyPosition[unitIndex].x;
        mOffsetY = pY - bodyPosition[unitIndex].y;
        
        mInitRotation = mBaseSprite.getRotation();
        mBaseScaleX = mBaseSprite.getScaleX();
        mBaseScaleY = mBaseSprite.getScaleY();
    }

    protected void setParentItem(Unit parent)
    {
        mParent = parent;
    }

    public void setQuality(int quality)
    {
        mQuality = quality;
    }
    
    /**
     * Only stores the speed. Modifiers already built by createModifiers keep the old speed until
     * they are rebuilt.
     */
    protected void setSpeed(float speed)
    {
        mSpeed = speed;
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).setSpeed(speed);
            }
            return;
        }
    }
    
    public void setSpritePos(float offsetX, float offsetY)
    {
        if (mBaseSprite != null)
        {
            // Camp 2 parts 24 and 25 use the stored offset at scale 1. Otherwise they move up and
            // left by 0.6 of their scaled size, and 8 more in Y. Example: width 50 at scale 2
            // gives offsetX − 60.
            if(getCamp() == 2 && (mPartType ==25 || mPartType ==24)) //Dragon parts 24 and 25
            {
                if(mScale == 1)
                {
                    mBaseSprite.setPosition(offsetX + mOffsetX, offsetY + mOffsetY);
                }
                else
                {
                    mBaseSprite.setPosition(offsetX - mBaseSprite.getWidth() * mScale * 0.6f,
                                            offsetY - mBaseSprite.getHeight() * mScale * 0.6f -8);
                }
            }
            else if(GameActivity.sCurrentScene != GameActivity.mGameScene)
            {
                mBaseSprite.setPosition(offsetX + mOffsetX * mBaseSprite.getScaleX(), offsetY + mOffsetY * mBaseSprite.getScaleY());   
            }
            else
            {
                mBaseSprite.setPosition(offsetX + mOffsetX, offsetY + mOffsetY);
            }
        }
        
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                // Children get the same unit position, since each one adds its own stored offset.
                mChildParts.get(i).setSpritePos(offsetX, offsetY);
            }
            return;
        }
    }

    public void setStageMatched(int stage)
    {
        mStageMatch = stage;
    }
    
    protected void showHurtEffect()
    {
    }
    
    protected void stand()
    {
        // Already standing, or dead: nothing to do.
        if(mState == UnitState.UNIT_STAND_WALKING || mState == UnitState.UNIT_STAND_ATTACKING || mState == UnitState.UNIT_DEAD)
        {
            return;
        }
        else if(mState == UnitState.UNIT_WALK)
        {
            mState = UnitState.UNIT_STAND_WALKING;
        }
        else if(mState == UnitState.UNIT_ATTACK || mState == UnitState.UNIT_CELE)
        {
            mState = UnitState.UNIT_STAND_ATTACKING;
        }
        
        // The change spreads up to the parent and down to the children. The parent's loop reaches
        // this part again, but the early return for standing states stops that second visit.
        if(mParent != null)
        {
            mParent.stand();
        }
        
        if (mChildNum > 0)
        {
            for(int i = 0; i < mChildNum; i++)
            {
                mChildParts.get(i).stand();
            }
            return;
        }
    }
        
    @Override
    public String toString()
    {
        // Null for races that the constructor does not name.
        return mUnitPartName;
    }

    public void update()
    {
        
    }
}
