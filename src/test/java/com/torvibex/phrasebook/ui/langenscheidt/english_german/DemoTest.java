/*
 * Checks the licence gate on a base that was never registered. Entry 0 (apple) shows its article,
 * while entry 5 (water) shows the demo page with Register and Buy links. Register opens a form
 * prefilled with the device code, and any serial, even an empty one, leads to the wrong-serial
 * dialog. After that, nothing is stored under "sn", and both the demo page and the About page
 * still show the base as unregistered. Buy, whether from the page or from the form's neutral
 * button, starts ACTION_VIEW on STORE. start() must run before pick(), because it sets main and
 * words.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The licence check: until the base is registered, entries that the base does not mark free show the demo
 * page; its Register link ends in the wrong-serial dialog for any serial, its Buy link asks the system to
 * open the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest
{
	/**
	 * The Buy link's address; it is compared exactly with the link in the HTML and with the data
	 * of the started intent.
	 */
	private static final String STORE = "http://market.android.com/details?id="
			+ "com.torvibex.phrasebook.ui.langenscheidt.english_german";

	private TabActivity main;
	private DictionaryActivity words;

	/** The app started on the sample base, its dictionary tab showing the English-German words */
	private void start() throws Exception
	{
		Host.installBase();
		main = Host.launch().get();
		words = Host.child(DictionaryActivity.class, main, new Intent()).get();
		ListView list = (ListView) words.findViewById(R.id.listGrid);
		assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
	}

	/** Picks an entry of the dictionary tab and waits for the page of the article page it starts */
	private TranslateActivity pick(int position)
	{
		((ListView) words.findViewById(R.id.listGrid)).performItemClick(null, position, position);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		TranslateActivity page = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		// Waits for HTML and for the page to stop being busy, then fires onPageFinished by hand,
		// because the shadow web view never does.
		assertTrue(Host.settle(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null && !page.isBusy()));
		shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "fake:/translation");
		return page;
	}

	private static String html(TranslateActivity page)
	{
		return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
	}

	private static boolean tap(TranslateActivity page, String url)
	{
		return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
	}

	/** Enters the serial in the register dialog shown last and presses OK; returns the dialog that follows */
	private static AlertDialog register(String serial)
	{
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		// Checks by title that the latest dialog is the register form, so a call here must follow
		// a Register tap or a Retry.
		assertEquals(form.getContext().getString(R.string.shdd_register), shadowOf(form).getTitle().toString());
		((EditText) form.findViewById(R.id.serial)).setText(serial);
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until a new dialog has replaced the form.
		assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != form));
		assertFalse(form.isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aFreeEntryShowsItsArticleAndALockedOneTheDemoPage() throws Exception
	{
		start();
		String apple = html(pick(0));
		assertTrue(apple.contains("go('Apfel',"));
		assertFalse(apple.contains("http://Registration/"));

		TranslateActivity water = pick(5);
		String demo = html(water);
		assertFalse(demo.contains("Wasser"));
		assertTrue(demo.contains("<a href=\"http://Registration/\">Register</a>"));
		assertTrue(demo.contains("<a href=\"" + STORE + "\">Buy</a>"));
		assertTrue(demo.contains("<a href=\"http://support.publisher.example\">"));
		assertFalse(demo.contains("href=\"Info\""));
		assertFalse(AppHelper.isRegistered(water));
	}

	@Test
	public void registeringWithAnySerialEndsInTheWrongSerialDialogAndTheBaseStaysLocked() throws Exception
	{
		start();
		TranslateActivity water = pick(5);
		assertTrue(tap(water, "http://Registration/"));
		// The form's part1 field is prefilled with this device's code.
		EditText code = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.part1);
		assertEquals(AppHelper.getDeviceCode(water), code.getText().toString());

		AlertDialog wrong = register("1234-5678-9012");
		assertEquals(water.getString(R.string.shdd_register_wrong), shadowOf(wrong).getTitle().toString());
		// Retry opens the form again; an empty serial is refused as well
		wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong));
		AlertDialog again = register("");
		assertEquals(water.getString(R.string.shdd_register_wrong), shadowOf(again).getTitle().toString());

		// No serial was saved in the "Settings" preferences.
		assertNull(main.getSharedPreferences("Settings", 0).getString("sn", null));
		assertFalse(AppHelper.isRegistered(main));
		// After the failed attempts, the locked entry still shows the demo page.
		TranslateActivity still = pick(5);
		assertTrue(html(still).contains("http://Registration/"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(Host.settle(() -> shadowOf(about.webView).getLastLoadDataWithBaseURL() != null));
		String text = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(text.contains(about.getString(R.string.IDS_UNREGISTERED2)));
	}

	@Test
	public void buyAsksTheSystemToOpenTheStorePageOfThisPackage() throws Exception
	{
		start();
		TranslateActivity water = pick(5);

		assertTrue(tap(water, STORE));
		Intent store = shadowOf(water).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());

		tap(water, "http://Registration/");
		// The register form's neutral button leads to the store as well.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Waits for the start, because the button does not start the activity synchronously.
		assertTrue(Host.settle(() -> shadowOf(water).peekNextStartedActivity() != null));
		store = shadowOf(water).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		// Buying only opens the store page; the entry stays locked.
		assertTrue(html(pick(5)).contains("http://Registration/"));
	}
}
