package com.support.commons;

import android.app.Activity;

/**
 * The activity that the app's screens extend.
 */
public class BaseActivity extends Activity {
}
