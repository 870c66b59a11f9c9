/*
 * Lets the user pick two sizes with seek bars and previews each one live. One is a percent font
 * scale shown in an HTML sample in a WebView; the other is a text size shown on a sample TextView.
 * Both start from the private "Settings" preferences. onProgressChanged redraws the matching
 * preview by seek bar id, and onPause writes both values back and pushes them into AppSettings.
 * Progress values are offsets from fixed minimums: 50 for the scale and 12 for the text size.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.AppSettings;

public class PreferenceFontActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{

	private boolean watHoeBrand;
	private SeekBar fontSeekBar;
	private SeekBar themeSeekBar;
	private TextView sampleText;
	private WebView previewView;

	private int textSize;
	private int fontSize;
	
	/**
	 * fontscale is a percent applied to H1, P and the PS tag alike, so 130 gives font-size: 130%
	 * for each; colors come from string resources, and the brand flag adds bold to P and PS.
	 */
	private void updatePreview(int fontscale)
	{

		StringBuilder html = new StringBuilder();
		Resources res = this.getResources();

		html.append("<html><head><style>html{-webkit-text-size-adjust: none;}")
				.append("H1 {\n font-size: ").append(fontscale).append("%;color: ").append(res.getString(R.string.colorH)).append(";\n}")
				.append("P {\n font-size: ").append(fontscale).append("%;color: ").append(res.getString(R.string.colorP))
				.append(watHoeBrand ? ";font-weight: bold;\n}" : ";\n}")
				.append("PS {\n font-size: ").append(fontscale).append("%;color: ").append(res.getString(R.string.colorPS)).append(";font-style:italic;")
				.append(watHoeBrand ? "font-weight: bold;\n}" : "\n}");

		html.append("</style></head>");
		html.append("<body>");

		html.append("<h1>").append(res.getString(R.string.translation_example_header)).append("</h1>");
		html.append("<p>").append(res.getString(R.string.translation_example_text)).append("</p>");
		html.append("<PS>").append(res.getString(R.string.translation_example_phonetic)).append("</PS>");
		html.append("</body></html>");


		previewView.loadDataWithBaseURL("fake:/translation", html.toString(), "text/html", "UTF-8", null);
	}

	private void updateSampleTextSize(int size)
	{
		// TextView.setTextSize with a single float argument uses scaled pixels.
		sampleText.setTextSize(size);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.fontsize);

		setContentView(R.layout.settings);

		watHoeBrand = getApplicationContext().getString(R.string.shdd_brand_dictonary)
				.equals("WatHoe");
		
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("Settings",Context.MODE_PRIVATE);
		
		// These are the defaults when nothing is saved: scale 130 and text size 22.
		fontSize = preferences.getInt("font_size", 130);
		textSize = preferences.getInt("text_size", 22);
		fontSeekBar = ((SeekBar)findViewById(R.id.seekbar));
		// The scale range is 50 to 270 (progress 0..220 plus 50), so the default 130 sets progress
		// 80.
		fontSeekBar.setMax(220);
		fontSeekBar.setProgress(fontSize - 50);
		fontSeekBar.setVisibility(View.VISIBLE);
		
		themeSeekBar= ((SeekBar)findViewById(R.id.seekbar_theme));
		// The text size range is 12 to 30 (progress 0..18 plus 12), so the default 22 sets
		// progress 10.
		themeSeekBar.setMax(18);
		themeSeekBar.setProgress(textSize - 12);
		themeSeekBar.setVisibility(View.VISIBLE);
		
		
		previewView = (WebView)findViewById(R.id.webFontExample);
		
		previewView.setBackgroundColor(getResources().getColor(R.color.colorBg));
		
		sampleText = (TextView)findViewById(R.id.text_theme);
		sampleText.setText(R.string.list_font_example);

		findViewById(R.id.separator).setBackgroundResource(watHoeBrand ? android.R.drawable.divider_horizontal_dark : android.R.drawable.divider_horizontal_bright);

		findViewById(R.id.separator_theme).setBackgroundResource(!watHoeBrand ? android.R.drawable.divider_horizontal_bright : android.R.drawable.divider_horizontal_dark);

		// Listeners are attached after setProgress, so the starting progress never reaches
		// onProgressChanged; the two update calls below draw the start state instead.
		fontSeekBar.setOnSeekBarChangeListener(this);
		themeSeekBar.setOnSeekBarChangeListener(this);
				
		updatePreview(fontSize);
		updateSampleTextSize(textSize);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)){
			return true;
		}
		return super.onKeyDown(keycode, event);

	}



	protected void onPause()
	{
		super.onPause();

		SharedPreferences.Editor fontEditor = getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
		// Saving runs on every pause, so leaving the screen by any route keeps the current bar
		// positions; commit writes synchronously.
		int fontValue = fontSeekBar.getProgress() + 50;
	
		fontEditor.putInt("font_size",fontValue);
		fontEditor.commit();
		// As written here, the font_size value goes to AppSettings.setTextSize and the text_size
		// value goes to setFontSizeScale.
		AppSettings.setTextSize(fontValue);
	
		SharedPreferences.Editor sampleEditor = getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
		int sampleValue = themeSeekBar.getProgress() + 12;
	
		sampleEditor.putInt("text_size", sampleValue);
		sampleEditor.commit();
		
		AppSettings.setFontSizeScale(sampleValue);
		
	
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// This fires for programmatic changes too; the bar id decides which preview is updated,
		// using the same offsets as onCreate and onPause.
		switch(seekbar.getId()) {
		case R.id.seekbar: {
			int percent = 50 + progress;
			updatePreview(percent);
			break;
		}
		case R.id.seekbar_theme: {
			int size = 12 + progress;
			updateSampleTextSize(size);
			break;
		}
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
	}

}
