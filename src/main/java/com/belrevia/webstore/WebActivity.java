/*
 * Hosts the store site in a full-screen WebView with JavaScript on and a progress bar driven by
 * page progress. A "jsObj" bridge lets page scripts log, call back into the page, and start or
 * stop a service with member info. Links on the store's host stay in the WebView, and other hosts
 * go to an external viewer. Back walks WebView history until the start URL or the first page, then
 * finishes, and finishing ends the process.
 */
package com.belrevia.webstore;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class WebActivity extends BaseActivity {
	public static final String TAG = "Webview_http";	
	private Context context = this;
	private ProgressBar bar;
	private static WebView webview;
	// Start page. Its host decides which links stay in the app, and Back finishes when the current
	// URL equals it exactly.
	public static String web_url =  "https://wap.koudaitong.com/v2/showcase/homepage?alias=STORE_ALIAS";
     
	// Holds the last service intent started by receiveJSuser so that toExit can stop the same
	// service; it is null until then.
	protected Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.activity_web);
		init();
	}
	
	@SuppressLint("JavascriptInterface")	 
	private void init() {
		webview = findViewById(R.id.http_webView); 
		bar=this.findViewById(R.id.myProgressBar);
		WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setVerticalScrollbarOverlay(true);
		webview.loadData("", "text/html", null);
		webview.addJavascriptInterface(getHtmlObject(), "jsObj");//将对象映射到JS,"jsObj"可任意命名
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		// This anonymous subclass replaces the client set just above, so alerts and titles still
		// go through MyWebChromeClient's overrides while progress drives the bar. A value of 100
		// hides it; any lower value re-shows it if hidden and sets its level, e.g. 40 shows the
		// bar at 40.
		webview.setWebChromeClient(new MyWebChromeClient(){
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress == 100) {
							bar.setVisibility(View.INVISIBLE);
						} else {
							if (View.INVISIBLE == bar.getVisibility()) {
								bar.setVisibility(View.VISIBLE);
							}
							bar.setProgress(newProgress);
						}
						super.onProgressChanged(view, newProgress);
					}
				});
		
		//设置Web视图    
		webview.loadUrl(web_url);  
	
	}
	protected void onResume() {
		super.onResume();
		
	}
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing is false when the activity is destroyed to be recreated, such as on
		// rotation, so the process exits only on a real close.
		if (isFinishing()) {// 旋转屏幕等重建时不退出
			System.exit(0);
		}
	}
     
    // WebView invokes bridge methods on a background thread, which is why callJS posts its page
    // call through runOnUiThread.
    private Object getHtmlObject(){  
        return new Object() { 
        	/*
             * String receiveFromJS(String params）
             * 
             * 当web调用receiveFromJS("js传的参数
             * ")时调取，params接收参数
             */
            @SuppressLint("JavascriptInterface")
			public String receiveFromJS(final String params) {
            	Log.e("ll", "params参数"+params);
                System.out.println("jstoAndroid 呼叫了java!!!!!!" + params);
                return "这里是返回内容";
            }
            /*
             * 安卓调用JS代码
             */
            @SuppressLint("JavascriptInterface")
			public void callJS() {   
                //调用javascript的androidCallJS()方法    
                runOnUiThread(new Runnable() {  
                    @Override  
                    public void run() {  
                        webview.loadUrl("javascript:androidCallJS()");  
                    }  
                });  
            }
            /*
             * 传递会员信息到java
             */
            @SuppressLint("JavascriptInterface")
			public String receiveJSuser(final String info){
            	Log.e("nihao", "JS传的参数"+info);
            	// Only a non-empty string starts the service. The info rides along as the "info"
            	// extra, and the same string is returned to the page.
            	if (info!=null&&info.length()>0) {
            		intent = new Intent();
            		intent.putExtra("info", info);
            		intent.setAction("bijia.MY_SERVICE");
            		startService(intent);
				}else{
					Log.e("nini", "参数"+info);
				}
            	return info;
            }
            
            /*
             * 收到exit时结束服务
             */
            @SuppressLint("JavascriptInterface")
			public void toExit(String user){
            	Log.e("cacaca", "JS传的参数"+user);
            	
            	// Stops only when the page passes exactly "exit" and a service intent was started
            	// earlier by this activity.
            	if("exit".equals(user) && intent != null){
            		stopService(intent);
            	}
            }
        };  
    }  
	
	
	
      /*
       * 重写KEYCODE_BACK方法 
       */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("url", webview.getUrl());
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键,退出程序
			// Finishes when on the start URL or when there is no history; otherwise it steps back
			// once. The match is exact, so a URL differing by one character counts as another
			// page.
			if(webview.getUrl().equals(web_url) || !webview.canGoBack()){
				Log.e("sss", webview.getUrl());
				WebActivity.this.finish();
			
			}else{
				webview.goBack(); // goBack()表示返回WebView的上一页面
			}
			
		}else{
			handled = false;
		}
		return handled;
	}
	
	/*
     * 记录JS弹窗和页面标题
     */
	class MyWebChromeClient extends WebChromeClient {  
	     
        @Override  
        public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {  
        	Log.e(TAG, "alert++" + result);
            Log.e(TAG, "MyWebChromeClient:" + view.getTitle());
			// Confirming at once dismisses every page alert without showing a dialog; returning
			// true tells the WebView the alert was handled.
			result.confirm();
            return true;  
        }  
          
        @Override  
        public void onReceivedTitle(WebView view, String title) {  
           
            Log.e(TAG, "title--" + title);
        }  
    }  
	/*
    * 在当前WebView中打开本店的链接,其他链接交给浏览器,不带jsObj
    */
	private class HelloWebViewClient extends WebViewClient {

	    @SuppressLint("NewApi")
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Compares hosts only. A link on the start URL's host loads here, and one on any other
	    	// host opens in an external app. If no app can handle it, the link is logged and
	    	// dropped.
	    	if (!Uri.parse(web_url).getHost().equals(Uri.parse(url).getHost())) {
	    		try {
	    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    		} catch (ActivityNotFoundException e) {
	    			Log.e(TAG, "无法打开" + url);
	    		}
	    		return true;
	    	}
	    	 	
	    	// Settings are reapplied on each in-app navigation before the URL loads. Returning
	    	// true means this code, not the WebView, started the load.
	    	WebSettings s = webview.getSettings();
				s.setBuiltInZoomControls(true);
				s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				s.setUseWideViewPort(true);
				s.setLoadWithOverviewMode(true);
				s.setJavaScriptEnabled(true);
				s.setGeolocationEnabled(true);
				s.setGeolocationDatabasePath(getApplicationInfo().dataDir + "/databases/");
				s.setDomStorageEnabled(true);
				s.setSavePassword(false);
				s.setSaveFormData(false);
				webview.requestFocus();
				
				webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        view.loadUrl(url);
	        return true;
	    }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
           }  
            @Override  
            public void onPageFinished(WebView view, String url) { 
            	Log.e(TAG, "标题是："+view.getTitle());
            }  
		}
}
