package com.melverio.defender2.report;

import com.melverio.game.global.GlobalSession;
import com.valvara.comm.api.AppLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The recorded run an online battle is fought against: who ran it, how long the wall stood (s),
 * the random seed and the taps (tick, design x, design y). It is kept in a file; until a run is
 * kept there the game's own guard is the one to beat, tapping the middle lanes in turn.
 */
public class Report {

	private static final String FILE = "swz2_report";

	public static class Rec {
		public String name;
		public int time;
		public long seed;
		public int[] acts;
	}

	private static Rec _read;

	public static void init() {
		try (DataInputStream in = new DataInputStream(GlobalSession.getContext().openFileInput(FILE))) {
			Rec rec = new Rec();
			rec.name = in.readUTF();
			rec.time = in.readInt();
			rec.seed = in.readLong();
			rec.acts = new int[in.readInt()];
			for (int i = 0; i < rec.acts.length; i++) {
				rec.acts[i] = in.readInt();
			}
			_read = rec;
		} catch (IOException e) {
			_read = new Rec();
			_read.name = "守卫者";
			_read.time = 60;
			_read.seed = 2;
			_read.acts = new int[3 * 300];
			for (int i = 0; i < 300; i++) {
				_read.acts[3 * i] = 8 * (i + 1);
				_read.acts[3 * i + 1] = 700;
				_read.acts[3 * i + 2] = 175 + i % 3 * 70;
			}
		}
	}

	public static Rec getReadRep() {
		return _read;
	}

	/** Keeps a run as the one to beat. */
	public static void save(String name, int time, long seed, int[] acts) {
		try (DataOutputStream out = new DataOutputStream(GlobalSession.getContext().openFileOutput(FILE, 0))) {
			out.writeUTF(name);
			out.writeInt(time);
			out.writeLong(seed);
			out.writeInt(acts.length);
			for (int a : acts) {
				out.writeInt(a);
			}
		} catch (IOException e) {
			AppLog.w("report not kept: " + e);
		}
		init();
	}
}
