/*
 * Gives subclassed activities a context field that refers to the activity itself.
 */
package com.belrevia.webstore;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity{

	protected Context context = this;
}
