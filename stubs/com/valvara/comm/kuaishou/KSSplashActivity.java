package com.valvara.comm.kuaishou;

import com.valvara.comm.gdt.GDTSplashActivity;

/**
 * Stand-in for the second ad network's splash screen: it shows no ad and does what the first one does.
 */
public class KSSplashActivity extends GDTSplashActivity {
}
