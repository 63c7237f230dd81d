package com.valvara.comm.utils;

/**
 * What the box shows: moreGame puts the other games' icons on the menu.
 */
public class ControlInfo {

	public static ControlInfo instance = new ControlInfo();

	public boolean moreGame = true;
}
