/*
 * Writes the body of a license information page. It closes the head that the caller opened, picks
 * a trial, inactive or demo message from resources, and copies it into a centered block. $-markers
 * become store, registration, info or support links, and every other character becomes an HTML
 * character reference.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.util.ArrayList;

/**
 * Writes an info page on demo version.
 * 
 */
public final class TrialInfoHtmlWriter implements PageRenderer
{
	/**
	 * Generates trial information page.
	 * 
	 * @param builder			Output builder
	 * @param temp				Second builder (not used)
	 * @param pending			List (not used)
	 * @param processor 		Word markup processor
	 * @return					Always false
	 */
	@Override
	public final boolean render(final StringBuilder builder, final StringBuilder temp, final ArrayList pending, final HtmlPageBuilder processor)
	{
		builder.append("</STYLE>");
		builder.append("</HEAD>");
		builder.append("<BODY>");
		
		final Context context = processor.getDataSource().getContext(); 
		
		float scale = AppSettings.getTextSize() * HtmlPageBuilder.density;
		int color = context.getResources().getColor(R.color.colorBg) == Color.BLACK ?
				Color.WHITE : Color.BLACK;
		// Dropping the first two hex digits removes the alpha byte: black gives ff000000 → 000000,
		// and white gives ffffffff → ffffff.
		String colorHex = Integer.toHexString(color).substring(2);
		
		builder.append("<FONT style='font-size: " + scale + "%; color:#" + colorHex + ";'>");
		
		builder.append("<div align=center>");

		// Pick the message for the current license state
		char[] demo = null;
		String html = null;

		boolean trial = AppHelper.isTrial(context);
		boolean inactive = AppHelper.isInactive(context);
		
		int resource = R.string.IDS_STR_DEMO_DICT;
		// Trial wins over inactive; if neither holds, the demo text is used.
		if (trial)
		{
			resource = R.string.IDS_STR_TRIAL_DICT;
		}
		else if (inactive)
		{
			resource = R.string.IDS_STR_BUY_DICT;
		}
		
		html = context.getString(resource);

		demo = new char[html.length() + 1];
		html.getChars(0, html.length(), demo, 0);
		// The terminating zero lets the loop stop without a length check.
		demo[html.length()] = 0;

		String anchor = "";
		int offset = 0;

		boolean waitForEnd = false;
		int i = 0;
		while (demo[i] != 0)
		{
			if (demo[i] == '$')
			{
				if (waitForEnd)
				{
					builder.append("</a>");
					i++;
					waitForEnd = false;
					continue;
				}

				// Parse demo string
				i++;
				builder.append("<a href=\"");
				// A marker is $, a letter, filler text and a closing $. Each case appends the link
				// target, picks the localized anchor text and sets an offset, the number of
				// characters from the letter up to the closing $.
				switch (demo[i])
				{
					case 'B':
						if (trial)
						{
							builder.append(Uri.parse(
									"http://market.android.com/search?q=pname:" + context.getPackageName()
										.replace(".trial", ".noreg"))
									.toString());
						}
						else
						{
							builder.append(StoreUtils.getStoreUrl(context));
						}

						anchor = context.getString(R.string.shdd_buy);
						offset = 3;
						break;

					case 'R':
						builder.append("http://Registration/");

						anchor = context.getString(R.string.shdd_register);
						offset = 12;
						break;

					case 'I':
						builder.append("Info");

						anchor = context.getString(R.string.shdd_info);
						offset = 4;
						break;

					case 'S':
						String url = context.getString(R.string.shdd_about_support_text1).toString();
						if (!url.startsWith("http"))
						{
							url = "http://" + url;
						}
						
						builder.append(url);

						anchor = context.getString(R.string.shdd_about_support_text1);
						offset = 7;
						break;

					default:
						continue;
				}

				builder.append("\">");
				waitForEnd = true;
			}

			if (waitForEnd)
			{
				builder.append(anchor);
				// Skips the letter and the filler: with offset 3, $Bxx$ is replaced by the anchor,
				// and the loop lands on the closing $, which writes </a>.
				i += offset - 1;
			}
			else
			{
				if (demo[i] == 0x0a)
				{
					builder.append("<BR>");
				}
				else
				{
					// Numeric references keep markup characters in the resource text from being
					// read as HTML.
					builder.append("&#" + (int) demo[i] + ";");
				}
			}
			i++;
		}

		builder.append("</div>");
		builder.append("</FONT>");
		builder.append("</BODY>");
		return false;
	}
}
