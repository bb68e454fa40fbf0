package com.beldenix.amazingathens;

import android.app.Activity;

/**
 * Common base of every screen; each screen hides the title bar itself.
 */
public class BaseActivity extends Activity {

}
