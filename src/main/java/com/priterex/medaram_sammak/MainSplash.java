package com.priterex.medaram_sammak;

/** Opened from a notification while the app is closed: hands its extras on to MainActivity. */
public class MainSplash extends SplashActivity {
}
