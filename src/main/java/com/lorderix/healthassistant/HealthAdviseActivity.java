/*
 * Declares an activity with no layout or behaviour of its own.
 */
package com.lorderix.healthassistant;

import android.app.Activity;

public class HealthAdviseActivity extends Activity {
	
	
	
}
