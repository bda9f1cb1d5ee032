package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity. On a device the engine's activity loads the game's
 * native library and runs its GL view; this one loads and draws nothing, so the game's Java side
 * can run without the engine.
 */
public class Cocos2dxActivity extends Activity {
}
