/*
 * Tests the checks run at launch. After an app update, the installed base is kept or removed
 * according to its version. A stored serial activated long enough ago is checked with an
 * ActivationServer: a refusal clears it, and it is kept when no server answers. A test creates
 * server only when the server should be reachable, and stop closes it afterwards.
 * SerialCheckActivity is also run directly for its two result codes.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvibex.phrasebook.guard.ui.SerialCheckActivity;
import com.torvibex.phrasebook.stubs.ActivationServer;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartupCheckTest
{
	private static final String SERIAL = "SN-1234-5678";
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;

	private ActivationServer server;

	@After
	public void stop()
	{
		// Only tests that need a reachable server create one.
		if (server != null)
			server.close();
	}

	private static SharedPreferences settings()
	{
		return Host.context().getSharedPreferences("Settings", 0);
	}

	/**
	 * The app was updated since the last start, and its base says it has the given version.
	 */
	private static File installUpdatedBase(String version) throws Exception
	{
		File base = Host.installBase();
		String text = new String(Files.readAllBytes(base.toPath()), StandardCharsets.UTF_8);
		// Only the base's version line is changed, so version 1.0 becomes, for example, version
		// 0.9.
		Files.write(base.toPath(), text.replace("\nversion 1.0\n", "\nversion " + version + "\n").getBytes(StandardCharsets.UTF_8));
		// A stored versionCode of 0 marks the app as updated since the last start; the tests
		// assert it is rewritten to 1.
		settings().edit().putInt("versionCode", 0).commit();
		return base;
	}

	private static void assertOpens(TabActivity main, Class<?> screen)
	{
		// Only LoadBase is checked as a started intent; any other screen counts as opened when the
		// catalog tab is current.
		if (screen == LoadBase.class)
			assertEquals(screen.getName(),
					shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		else
			assertEquals(ScreenTab.catalog.name(), main.getTabHost().getCurrentTabTag());
	}

	/** A serial stored, activated the given days ago, with the key file and the registered flag */
	private static File storeSerial(int daysAgo) throws Exception
	{
		// The key file is named after Host.BASE and sits in the directory getDir("files", 0)
		// returns.
		File key = new File(Host.context().getDir("files", 0), Host.BASE + ".key");
		key.createNewFile();
		// DAY widens daysAgo to long, so 100 days, 8,640,000,000 ms, does not overflow int.
		settings().edit().putString("sn", SERIAL).putLong("lastActivation", System.currentTimeMillis() - daysAgo * DAY)
				.putBoolean("r", true).commit();
		return key;
	}

	@Test
	public void afterAnUpdateABaseOfALowerVersionIsRemovedAndTheLoadingScreenOpens() throws Exception
	{
		File base = installUpdatedBase("0.9");
		TabActivity main = Host.launch().get();

		assertOpens(main, LoadBase.class);
		assertFalse(base.exists());
		// Base version 0.9 is lower, so the base is removed and versionCode 1 is stored.
		assertEquals(1, settings().getInt("versionCode", -1));
	}

	@Test
	public void afterAnUpdateABaseOfUnknownVersionIsRemovedWhenItsSizeDiffersFromTheAppsStrings() throws Exception
	{
		File base = installUpdatedBase("0.0");
		TabActivity main = Host.launch().get();

		assertOpens(main, LoadBase.class);
		assertFalse(base.exists());
	}

	@Test
	public void afterAnUpdateACurrentBaseIsKeptAndTheMainScreenOpens() throws Exception
	{
		File base = installUpdatedBase("1.0");
		TabActivity main = Host.launch().get();

		assertOpens(main, TabActivity.class);
		assertTrue(base.exists());
		assertEquals(1, settings().getInt("versionCode", -1));
	}

	@Test
	public void aSerialActivatedLongAgoIsRefusedByTheServerAndCleared() throws Exception
	{
		Host.installBase();
		File key = storeSerial(100);
		server = new ActivationServer();
		TabActivity main = Host.launch().get();

		assertOpens(main, TabActivity.class);
		// Activated 100 days ago, the serial is sent once; the refusal clears sn, lastActivation,
		// the r flag and the key file.
		assertEquals(Arrays.asList(SERIAL), server.serials);
		assertNull(settings().getString("sn", null));
		assertEquals(0L, settings().getLong("lastActivation", -1));
		assertFalse(settings().getBoolean("r", true));
		assertFalse(key.exists());
	}

	@Test
	public void aSerialActivatedYesterdayIsNotAskedAbout() throws Exception
	{
		Host.installBase();
		storeSerial(1);
		server = new ActivationServer();
		TabActivity main = Host.launch().get();

		assertOpens(main, TabActivity.class);
		// Activated one day ago, the serial is not sent at all and stays stored.
		assertEquals(Collections.emptyList(), server.serials);
		assertEquals(SERIAL, settings().getString("sn", null));
	}

	@Test
	public void withTheServerUnreachableTheStartGoesOnAndTheSerialStays() throws Exception
	{
		Host.installBase();
		File key = storeSerial(100);
		// No ActivationServer is created here, so the check gets no answer; the start goes on, and
		// the serial and key are kept.
		TabActivity main = Host.launch().get();

		assertOpens(main, TabActivity.class);
		assertEquals(SERIAL, settings().getString("sn", null));
		assertTrue(key.exists());
	}

	private static SerialCheckActivity checkSerial()
	{
		SerialCheckActivity check = Robolectric
				.buildActivity(SerialCheckActivity.class, new Intent().putExtra("sn", SERIAL)).setup().get();
		// The check first asks in a dialog; its positive button starts the request.
		click(ShadowAlertDialog.getLatestAlertDialog());
		return check;
	}

	private static void click(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper.
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	@Test
	public void serialCheckShowsTheBlockedDialogAndEndsWith151OrWith351WhenTheServerIsUnreachable() throws Exception
	{
		SerialCheckActivity unanswered = checkSerial();
		// With server still null no answer comes, and the activity finishes with result code 351.
		assertTrue(Host.settle(unanswered::isFinishing));
		assertEquals(351, shadowOf(unanswered).getResultCode());

		server = new ActivationServer();
		SerialCheckActivity check = checkSerial();
		String blocked = check.getString(R.string.serial_answer_stolen);
		// The server's answer shows the serial_answer_stolen message in a new dialog; confirming
		// it finishes with 151.
		assertTrue(Host.settle(() -> blocked.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(Arrays.asList(SERIAL), server.serials);
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(check.isFinishing());
		assertEquals(151, shadowOf(check).getResultCode());
	}
}
