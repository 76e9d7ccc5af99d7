package com.priterex.medaram_sammak;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host (Robolectric stands in for the phone's launcher): writes the songs of
 * the CSV named by -Dsongs into the app's database, opens the launcher activity, follows it into
 * MainActivity and prints its programs. Run by -Dtest=Launcher only.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		AppTestBase.seed(Files.readAllLines(Paths.get(System.getProperty("songs"))));
		MainActivity main = AppTestBase.startApp();
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.program_strip);
		for (int i = 0; i < strip.getChildCount(); i++)
			System.out.println("Program: " + ((TextView) strip.getChildAt(i)).getText());
	}
}
