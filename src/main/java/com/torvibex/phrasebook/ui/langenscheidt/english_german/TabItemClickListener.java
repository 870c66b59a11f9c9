/*
 * Dispatches a tab menu choice by the clicked ListItem's type: 1 opens a web page, 2 shows dialog
 * 3, 3 starts AboutActivity, and 4 opens a list entry and waits for a result.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.Items.ListItem;

final class TabItemClickListener implements DialogInterface.OnClickListener
{
	/** Fields */
	final TabActivity activity;
	final TabMenuAdapter adapter;
	
	/**
	 * Creates a new TabItemClickListener.
	 */
	TabItemClickListener(TabActivity activity, TabMenuAdapter adapter)
	{
		super();
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which is the index of the clicked row in the adapter.
		ListItem item = (ListItem)adapter.getItem(which);
		switch (item.getType())
		{
			case 1:
				if (!TextUtils.isEmpty("http://www.publisher.example/zumtitel/978-3-468-92055-4"))
				{
					AppHelper.openUrl(activity, "http://www.publisher.example/zumtitel/978-3-468-92055-4");
					break;
				}
				// Opens the store page for this app's package, which is reached only when the web
				// address above is empty.
				AppHelper.openUrl(activity, "market://details?id=" + activity.getPackageName());
				break;
			case 2:
				activity.showDialog(3);
				break;
			case 3:
				activity.startActivity(new Intent(activity, AboutActivity.class));
				break;
			case 4:
			{
				Activity context = activity;
				// Builds an intent for the item's list and position with code 102; CLEAR_TOP
				// closes any activities above an existing instance of the target, and request code
				// 201 marks the reply.
				Intent intent = AppHelper.createIntent(context, null, item.getListId(), item.getPosition(), 102);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivityForResult(intent, 201);
				break;
			}
		}
	}
}
