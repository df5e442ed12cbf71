/*
 * Robolectric tests of the web store screen. Each test builds a fresh activity and reaches its
 * WebView through the shadow. The tests check page load, progress bar, link routing, back-key
 * handling, alert and title callbacks, and the JavaScript bridge registered as jsObj. Bridge
 * methods are invoked by reflection, since only the registered object is at hand, not its type. A
 * custom context shadow applies the implicit-service rule by target SDK, so starting and stopping
 * the member service can be observed.
 */
package com.belrevia.webstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

// WebActivity.onDestroy calls System.exit(0) when finishing: no test destroys a finishing one.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebActivityTest.ImplicitServiceShadow.class)
public class WebActivityTest {

	/** The platform's rule: implicit service intents are refused from target 21 on. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ImplicitServiceShadow extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
			// Below target 21 the check is skipped, so the activity's implicit bijia.MY_SERVICE
			// intents are accepted and recorded.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}

	private WebActivity activity;
	private WebView webview;
	private ShadowWebView shadow;
	/**
	 * The object exposed to page scripts as jsObj; its class is never referenced directly.
	 */
	private Object bridge;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		webview = activity.findViewById(R.id.http_webView);
		shadow = shadowOf(webview);
		bridge = shadow.getJavascriptInterface("jsObj");
	}

	/**
	 * A null arg selects the no-argument method; otherwise the overload taking one String is used.
	 */
	private Object call(String method, String arg) throws Exception {
		if (arg == null) {
			return bridge.getClass().getMethod(method).invoke(bridge);
		}
		return bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
	}

	@Test
	public void storePageLoadsWithProgress() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(WebActivity.web_url, shadow.getLastLoadedUrl());
		assertTrue(webview.getSettings().getJavaScriptEnabled());
		ProgressBar bar = activity.findViewById(R.id.myProgressBar);
		WebChromeClient client = shadow.getWebChromeClient();
		// Progress 100 hides the bar; a lower value shows it with that value, e.g. 40 gives a
		// visible bar at 40.
		client.onProgressChanged(webview, 100);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		client.onProgressChanged(webview, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		// recreate runs a destroy and create cycle as on rotation, and the rebuilt activity must
		// load the store URL again.
		WebActivity turned = Robolectric.buildActivity(WebActivity.class).setup().recreate().get();
		assertEquals(WebActivity.web_url, shadowOf((WebView) turned.findViewById(R.id.http_webView)).getLastLoadedUrl());
	}

	@Test
	public void storeLinksOpenInTheSameViewOthersInBrowser() {
		String link = "https://wap.koudaitong.com/v2/goods/1";
		// Store-domain links load in this WebView; other links go to an ACTION_VIEW intent and
		// leave the last loaded URL at the store link. Both return true, so the WebView never
		// follows them itself.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webview, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		String outside = "https://example.com/item";
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webview, outside));
		assertEquals(link, shadow.getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(outside, browser.getDataString());
		assertTrue(webview.getSettings().getBuiltInZoomControls());
		assertTrue(webview.getSettings().getDomStorageEnabled());
	}

	@Test
	public void backKeyGoesBackOrClosesOnHomePage() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two entries the first back press goes back; after it only the home URL remains, so
		// the second press finishes the activity.
		shadow.pushEntryToHistory(WebActivity.web_url);
		shadow.pushEntryToHistory("https://example.com/item");
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgeAnswersAndCallsThePage() throws Exception {
		// The reply is fixed, whatever the argument.
		assertEquals("这里是返回内容", call("receiveFromJS", "hello"));
		// Runs the page's androidCallJS function by loading a javascript: URL.
		call("callJS", null);
		assertEquals("javascript:androidCallJS()", shadow.getLastLoadedUrl());
	}

	@Test
	public void memberInfoStartsAndStopsService() throws Exception {
		ShadowApplication app = shadowOf(activity.getApplication());
		// Exiting before any member info arrived stops nothing.
		call("toExit", "exit");
		assertNull(app.getNextStoppedService());
		// An empty string is echoed back but starts no service; non-empty info starts
		// bijia.MY_SERVICE carrying it in the info extra.
		assertEquals("", call("receiveJSuser", ""));
		assertNull(app.getNextStartedService());
		assertEquals("vip:42", call("receiveJSuser", "vip:42"));
		Intent started = app.getNextStartedService();
		assertEquals("bijia.MY_SERVICE", started.getAction());
		assertEquals("vip:42", started.getStringExtra("info"));
		// Only the argument exit stops the service.
		call("toExit", "stay");
		assertNull(app.getNextStoppedService());
		call("toExit", "exit");
		assertEquals("bijia.MY_SERVICE", app.getNextStoppedService().getAction());
	}

	@Test
	public void alertsAreConfirmedAndTitlesLogged() {
		final boolean[] confirmed = { false };
		// Records whether the alert result was confirmed.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		WebChromeClient client = shadow.getWebChromeClient();
		// Returning true marks the alert as handled by the client, which confirms the result.
		assertTrue(client.onJsAlert(webview, WebActivity.web_url, "hi", result));
		assertTrue(confirmed[0]);
		client.onReceivedTitle(webview, "Shop");
		// Titles are logged under the activity's TAG with a title-- prefix.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(WebActivity.TAG);
		assertEquals("title--Shop", logs.get(logs.size() - 1).msg);
	}
}
