/*
 * Opens the web page tied to the clicked social button and then closes dialog 3, the dialog that
 * menu item type 2 in TabItemClickListener shows.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.view.View;

import com.torvibex.phrasebook.AppHelper;

final class TabSocialClickListener implements View.OnClickListener
{
	final TabActivity activity;
	
	TabSocialClickListener(TabActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		String url = null;
		switch (v.getId())
		{
			case R.id.btn_facebook:
				url = "http://www.facebook.com/example.publisher";
				break;
			case R.id.btn_twitter:
				url = "http://www.twitter.com/examplepublisher";
				break;
			case R.id.btn_feed:
				url = "http://www.publisher.example/Newsletter/110";
				break;
		}
		// An unknown button id leaves url null, so nothing opens, but the dialog still closes.
		if (url != null)
		{
			AppHelper.openUrl(activity, url);
		}
		activity.dismissDialog(3);
	}
}
