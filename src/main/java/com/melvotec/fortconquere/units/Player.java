package com.melvotec.fortconquere.units;

import android.content.Context;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The player and everything kept of them in the preferences: coins, crystals, experience and
 * level, stamina, name, arena record, the last stage's rewards, the upgrades of fort and stope,
 * the cards, the chosen ones and the shop's goods. A battle's stones and fort live only in the
 * instance.
 */
public class Player {
	/** The shop's goods; slot 0 holds the troops pack, a bought slot is null. Refilled in place. */
	public static final Card[] sAllGoods = new Card[6];
	/** The last win's coins for kills, life, stage, in all; crystals for life, stage, in all. */
	public static final int[] sLastStageReward = new int[7];
	/** The crystal price of stamina last shown to the player. */
	public static int mArenaUseCrystalShowed;

	private static final int MAX_CARDS_IN_BAG = 6;

	private final ArrayList<Card> mAllCards = new ArrayList<Card>();
	private final ArrayList<Card> mChosenCards = new ArrayList<Card>();
	private float mResource;
	private Fort mFort;

	/** Loads the saved cards, or deals the first four, two of each camp. */
	public Player() {
		String cards = CCPrefs.getString(ctx(), "cards", null);
		if (cards == null) {
			int[] races = { 0, 1, 8, 9 };
			for (int race : races) {
				mAllCards.add(new Card(new Unit(race, race, race, true)));
			}
			saveCardRecord();
		} else if (cards.length() > 0) {
			for (String record : cards.split(";")) {
				mAllCards.add(Card.fromRecord(record, true));
			}
		}
		String chosen = CCPrefs.getString(ctx(), "chosen", "");
		if (chosen.length() > 0) {
			for (String index : chosen.split(",")) {
				mChosenCards.add(mAllCards.get(Integer.parseInt(index)).deepCopyWithoutScale());
			}
		}
		String goods = CCPrefs.getString(ctx(), "goods", null);
		if (goods == null) {
			genGoodsList();
		} else {
			String[] records = goods.split(";");
			for (int i = 0; i < sAllGoods.length; i++) {
				sAllGoods[i] = records[i].equals("-") ? null : records[i].equals("T") ? new TroopsCard() : Card.fromRecord(records[i], true);
			}
		}
	}

	private static Context ctx() {
		return AppContext.getActivity();
	}

	private static int get(String key, int def) {
		return CCPrefs.getInt(ctx(), key, def);
	}

	private static void put(String key, int value) {
		CCPrefs.saveInt(ctx(), key, value);
	}

	public static int getCoins() {
		return get("coins", 1000);
	}

	public static int getCrystals() {
		return get("crystals", 20);
	}

	/** Adds coins, or takes them when negative; false, and nothing taken, when they are short. */
	public static boolean changeCoins(int delta) {
		return change("coins", getCoins(), delta);
	}

	public static boolean changeCrystals(int delta) {
		return change("crystals", getCrystals(), delta);
	}

	private static boolean change(String key, int have, int delta) {
		if (have + delta < 0) {
			return false;
		}
		put(key, have + delta);
		return true;
	}

	public static int getPlayerExp() {
		return get("exp", 0);
	}

	public static void updatePlayerExp(int delta) {
		put("exp", getPlayerExp() + delta);
	}

	/** A level every 100 experience. */
	public static int getPlayerLevel() {
		return getPlayerExp() / 100 + 1;
	}

	public static int getNexLvExp() {
		return getPlayerLevel() * 100;
	}

	/** Crystals a new level brings. */
	public static int getLvUpReward() {
		return Math.min(3 + getPlayerLevel() / 5, 10);
	}

	public static String getPlayerName() {
		return CCPrefs.getString(ctx(), "name", ctx().getString(R.string.gzcb_player_name));
	}

	public static void setPlayerName(String name) {
		CCPrefs.saveString(ctx(), "name", name);
	}

	public static int getPlayerStamina() {
		return get("stamina", getPlayerFullStamina());
	}

	public static int getPlayerFullStamina() {
		return 30 + getPlayerLevel() / 5;
	}

	/** Stamina stays between 0 and full. */
	public static void updatePlayerStamina(int delta) {
		put("stamina", Math.max(0, Math.min(getPlayerFullStamina(), getPlayerStamina() + delta)));
	}

	/** Stamina an arena battle takes: 8, and 1 more every 5 levels. */
	public static int getStamCost() {
		return 8 + getPlayerLevel() / 5;
	}

	public static void payArenaStam() {
		updatePlayerStamina(-getStamCost());
	}

	/** Crystals that fill the stamina, one for each 5 missing; the price shown is kept to charge it. */
	public static int getArenaCrystalCost() {
		mArenaUseCrystalShowed = Math.max(1, (getPlayerFullStamina() - getPlayerStamina() + 4) / 5);
		return mArenaUseCrystalShowed;
	}

	/** Fills the stamina for the crystals shown. */
	public static void payArenaCrystal() {
		if (changeCrystals(-mArenaUseCrystalShowed)) {
			updatePlayerStamina(getPlayerFullStamina());
		}
	}

	public static int getArenaWon() {
		return get("arena_won", 0);
	}

	public static int getArenaLost() {
		return get("arena_lost", 0);
	}

	public static void updateArenaWon() {
		put("arena_won", getArenaWon() + 1);
	}

	public static void updateArenaLost() {
		put("arena_lost", getArenaLost() + 1);
	}

	/** Arena battles lost in a row. */
	public static int getArenaLostLasted() {
		return get("arena_lost_lasted", 0);
	}

	public static void setArenaLostLasted(int lost) {
		put("arena_lost_lasted", lost);
	}

	public static int getLastStageCoins() {
		return get("last_coins", 0);
	}

	public static void updateLastStageCoins(int delta) {
		put("last_coins", getLastStageCoins() + delta);
	}

	public static int getLastStageCrystals() {
		return get("last_crystals", 0);
	}

	public static void setLastStageCrystals(int crystals) {
		put("last_crystals", crystals);
	}

	public static int getLastStageKill() {
		return get("last_kill", 0);
	}

	/** A foe killed in this stage, and the coins it pays at the end. */
	static void addKill(int coins) {
		put("last_kill", getLastStageKill() + 1);
		updateLastStageCoins(coins);
	}

	/** Dragons first, then the stronger; empty places last. */
	public static void sortCards(List<Card> cards, int perRow) {
		Collections.sort(cards, new Comparator<Card>() {
			@Override
			public int compare(Card a, Card b) {
				if (a.getUnit() == null || b.getUnit() == null) {
					return (a.getUnit() == null ? 1 : 0) - (b.getUnit() == null ? 1 : 0);
				}
				int camp = b.getUnit().getCamp() - a.getUnit().getCamp();
				return camp != 0 ? camp : b.getValue() - a.getValue();
			}
		});
	}

	public ArrayList<Card> getAllCards() {
		return mAllCards;
	}

	public ArrayList<Card> getChosenCards() {
		return mChosenCards;
	}

	/** Cards a battle can take. */
	public int getBagNumber() {
		return get("bag", 3);
	}

	public void upgradeBagNumber() {
		put("bag", Math.min(MAX_CARDS_IN_BAG, getBagNumber() + 1));
	}

	/** Coins for one more card in battle. */
	public int getUnlockPackMoney() {
		return (getBagNumber() - 2) * 1000;
	}

	public void saveChosenCard() {
		StringBuilder s = new StringBuilder();
		for (Card c : mChosenCards) {
			int index = mAllCards.indexOf(c);
			if (index >= 0) {
				s.append(s.length() > 0 ? "," : "").append(index);
			}
		}
		CCPrefs.saveString(ctx(), "chosen", s.toString());
	}

	public void saveCardRecord() {
		StringBuilder s = new StringBuilder();
		for (Card c : mAllCards) {
			s.append(s.length() > 0 ? ";" : "").append(c.toRecord());
		}
		CCPrefs.saveString(ctx(), "cards", s.toString());
		saveChosenCard();
	}

	/** New goods: the troops pack, a card of each camp, two of either and a dragon. */
	public void genGoodsList() {
		sAllGoods[0] = new TroopsCard();
		sAllGoods[1] = Card.genCard(0);
		sAllGoods[2] = Card.genCard(1);
		sAllGoods[3] = Card.genRandomCard();
		sAllGoods[4] = Card.genRandomCard();
		sAllGoods[5] = Card.genDragonCard(0);
		saveGoodsList();
	}

	public void saveGoodsList() {
		StringBuilder s = new StringBuilder();
		for (Card c : sAllGoods) {
			s.append(s.length() > 0 ? ";" : "").append(c == null ? "-" : c instanceof TroopsCard ? "T" : c.toRecord());
		}
		CCPrefs.saveString(ctx(), "goods", s.toString());
	}

	/** The dragon given after stage 11, added to the player's cards. */
	public Card genFirstFreeDragon() {
		Card dragon = Card.genDragonCard(0);
		mAllCards.add(dragon);
		saveCardRecord();
		return dragon;
	}

	public Fort getFort() {
		return mFort;
	}

	/** Ready for a battle: a few stones, a whole fort and no rewards yet. */
	public void reset() {
		mResource = 60;
		mFort = new Fort(GameActivity.mGameScene, getFortLevel(), true);
		put("last_coins", 0);
		put("last_kill", 0);
		setLastStageCrystals(0);
		for (int i = 0; i < sLastStageReward.length; i++) {
			sLastStageReward[i] = 0;
		}
	}

	public boolean lost() {
		return mFort != null && mFort.mHealth <= 0;
	}

	public float getResource() {
		return mResource;
	}

	/** Stones stay between 0 and 9999. */
	public void updateResource(float delta) {
		mResource = Math.max(0, Math.min(9999, mResource + delta));
	}

	public int getMineralsLevel() {
		return get("stope_lv", 1);
	}

	/** 180 stones a minute at level 1; each level adds getNextLvIncrPerMin of the level before. */
	public int getMineralsPerMin() {
		int level = getMineralsLevel();
		return 180 + 10 * (level - 1) + (level - 1) * level;
	}

	public int getNextLvIncrPerMin(int level) {
		return 10 + 2 * level;
	}

	/** Crystals for the next stope level. */
	public int getMineralsUpgradeMoney() {
		return 5 + 3 * (getMineralsLevel() - 1);
	}

	public void upgradeMineralsLevel() {
		put("stope_lv", Math.min(60, getMineralsLevel() + 1));
	}

	public int getFortLevel() {
		return get("fort_lv", 1);
	}

	/** Coins for the next wall level. */
	public int getFortUpgradeMoney() {
		return 300 * getFortLevel();
	}

	public void upgradeFort() {
		put("fort_lv", Math.min(999, getFortLevel() + 1));
	}

	public int getCurLvFortHealth() {
		return Fort.healthOf(getFortLevel());
	}
}
