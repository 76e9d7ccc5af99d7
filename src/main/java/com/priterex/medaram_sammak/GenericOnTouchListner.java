package com.priterex.medaram_sammak;

import android.media.MediaPlayer;

public class GenericOnTouchListner {
	// the app's player: MainActivity sets it, the receivers pause and resume it
	public static MediaPlayer mediaPlayer;
}
