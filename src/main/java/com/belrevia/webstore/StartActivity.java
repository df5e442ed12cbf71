/*
 * Shows a splash layout for three seconds, then routes by a flag in the "master" preferences. On
 * the first run it stores isFirst=true and opens GuideActivity; on later runs it goes straight to
 * WebActivity. init reads the flag before posting the delayed runnable. onDestroy removes the
 * callback, so a splash closed early launches nothing.
 */
package com.belrevia.webstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class StartActivity extends Activity{

	private boolean isFirst;
	private Context context;
	private SharedPreferences shared;
	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if (!isFirst) {
				Intent intent = new Intent(context, GuideActivity.class);
				SharedPreferences.Editor edit = shared.edit();
				edit.putBoolean("isFirst", true);
				// commit writes synchronously, so the flag is saved before the next screen starts.
				edit.commit();
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(context, WebActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		init();
	}
	private void init() {
		context = this;
		shared = getSharedPreferences("master",MODE_PRIVATE);
		isFirst = shared.getBoolean("isFirst", false);
		handler.postDelayed(runnable, 3000);
	}
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	
	
}
