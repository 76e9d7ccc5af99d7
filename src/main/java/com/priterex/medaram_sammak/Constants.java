/*
 * Holds the app's shared state as static fields: the column indexes of a song array, broadcast
 * action names, the current song, the program and song tables, and the player queue.
 */
package com.priterex.medaram_sammak;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	// a song, and a row of astrListTitle, is a String[] with these indexes
	public static final int LIST_TITLE = 0, LIST_URL = 1, LIST_ARTIST = 2, LIST_THUMBNAIL = 3;

	public static final String RELOAD = "com.priterex.medaram_sammak.RELOAD";
	public static final String ERR_TIMEOUT = "com.priterex.medaram_sammak.ERR_TIMEOUT";
	public static final String ERR_SERVER = "com.priterex.medaram_sammak.ERR_SERVER";
	public static final String ERR_NETWORK = "com.priterex.medaram_sammak.ERR_NETWORK";

	public static String strCurrentSong_URL, strCurrentSong_Artist_Name, strCurrentSong_Thumbnail_URL;
	public static String ApplicationCachePath;
	public static boolean bIsSongNoti = false;
	public static boolean ERR_MSG_SHOWN = false;

	public static String[][] astrListTitle = new String[0][];
	/**
	 * Entry i holds the songs of astrListTitle row i. MainActivity.onCreate fills both lists in
	 * the same order.
	 */
	public static List<String[][]> astrProgramListSong = new ArrayList<String[][]>();
	public static ArrayList<String> arrDirtyProgramList = new ArrayList<String>();
	public static List<String[]> player_queue = new ArrayList<String[]>();
	/**
	 * The most recent result of getProgramSongListFromDatabase.
	 */
	public static String[][] AudioData;
	public static String setCurrentListSelectedItem;
}
