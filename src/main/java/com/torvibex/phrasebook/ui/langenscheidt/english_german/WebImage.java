/*
 * Shows one image full screen in a WebView and scales it to fit. loadPage builds an HTML page
 * whose script reports the image's pixel size through the ImageBridge JavaScript interface.
 * applyFitScale turns that size and the view's size into a percentage scale, caches it per view
 * width, and reloads the page at that scale. On an orientation change, script hides the image and
 * an ImageRetryTask is posted after 333 ms with a time token.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.HtmlPageBuilder;

import java.util.HashMap;

public class WebImage extends Activity
{
	/** Fields */
	WebView webView;
	private int orientation;
	Handler handler;
	/**
	 * Maps view width in pixels to the fit scale in percent, so the scale for each width is
	 * computed only once.
	 */
	HashMap scaleCache;
	/**
	 * Time of the latest orientation change; each newer change overwrites it.
	 */
	long lastChangeTime;
	/**
	 * Image size in pixels; applyFitScale reads these values, so they must be set before it runs.
	 */
	int imageHeight, imageWidth;
	
	/**
	 * Each call sets the content view again and fetches a new WebView, so the scale, in percent,
	 * applies to a fresh view.
	 */
	final void loadPage(int scale)
	{
		setContentView(R.layout.web_image);
		webView = (WebView)findViewById(R.id.webImage);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		// The onload size report and the orientation hook both need JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setInitialScale(scale);
		
		webView.setBackgroundColor(getResources().getColor(R.color.colorBg));
		AppHelper.setupWebView(this, webView);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			// The intent must carry a "tag" extra, or equals throws; only "img" builds any
			// content.
			String tag = intent.getStringExtra("tag");
			StringBuilder sb = new StringBuilder();
			String url = intent.getStringExtra("url");
			
			if (tag.equals("img"))
			{
				sb.append("<html>");
				sb.append("<head>");
				sb.append(HtmlPageBuilder.header);
				sb.append("<script type='text/javascript'>");
				sb.append("var img;"); 
				// Polls every 15 ms until the document is complete, then reports the first img's
				// width and height to the bridge.
				sb.append("window.onload = function() {");
				sb.append("if (document.readyState != 'complete') {");
				sb.append("window.setTimeout(window.onload, 15);");
				sb.append("} else {");
				sb.append("img = img == null ? document.querySelector('img') : img;");
				sb.append("if (!window.ImageBridge.onImageLoaded(img.width, img.height)) return;");
				sb.append("}};");
				sb.append("function onBeforeOrientationChange() {");
				sb.append("img.style.setProperty('opacity', '0', null);");
				sb.append("};");
				sb.append("</script>");
				sb.append("</head>");
				sb.append("<body style='margin:0; padding:0; outline:0; width:100%; height:100%; display:-webkit-box;-webkit-box-orient:horizontal;-webkit-box-pack:center;-webkit-box-align:center;'>");
				// String.valueOf turns a missing url into "null", and htmlEncode escapes quotes so
				// the src attribute stays intact.
				sb.append("<img src='" + TextUtils.htmlEncode(String.valueOf(url)) + "'/>");
				sb.append("</body>");
				sb.append("</html>");
			}
			else if (tag.equals("table"))
			{
			}
			
			webView.loadDataWithBaseURL("fake:/translation", sb.toString(), "text/html", "UTF-8", null);
		}
		// Registered under the name the page script calls.
		webView.addJavascriptInterface(new ImageLoadCallback(this), "ImageBridge");
	}
	
	/** Fits the image into the view, caching the scale per view width, and reloads the page. */
	@SuppressWarnings("unchecked")
	static void applyFitScale(WebImage image)
	{
		int width = image.webView.getWidth();
		if (!image.scaleCache.containsKey(width))
		{
			// E.g. view 480x800 and image 960x600 gives scaleX 0.5 and scaleY 1.0, so 50 is cached
			// for width 480.
			double scaleX = image.imageWidth > width ? (double)width / image.imageWidth : 1.0;
			double scaleY = image.imageHeight > image.webView.getHeight() ? (double)image.webView.getHeight() / image.imageHeight : 1.0;
			// Floor of the smaller factor times 100; it never exceeds 100 because each factor is
			// capped at 1.0.
			image.scaleCache.put(width, (int)Math.floor(Math.min(scaleX, scaleY) * 100.0));
		}
		image.loadPage((Integer)image.scaleCache.get(width));
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	orientation = getResources().getConfiguration().orientation;
    	scaleCache = new HashMap();
    	handler = new Handler();
    	// The first load uses 100 percent, since no image size is known yet.
    	loadPage(100);
    }
 	    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the menu key so that no menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Invoked on configuration change: handles orientation changes. */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
    	super.onConfigurationChanged(config);
    	if (orientation != config.orientation)
    	{
    		// The token equals lastChangeTime, and a later change replaces that field.
    		long token = lastChangeTime = SystemClock.elapsedRealtime();
    		// Hides the image before the layout changes.
    		webView.loadUrl("javascript: onBeforeOrientationChange();");
    		handler.postDelayed(new ImageRetryTask(this, token), 333);
    	}
       	// Stored in every case, so the next comparison uses the current orientation.
       	orientation = config.orientation;
    }

    @Override
    protected void onDestroy()
    {
    	// release resources
    	super.onDestroy();
    	// false clears only the in-memory cache and keeps the disk files.
    	webView.clearCache(false);
    }
}
