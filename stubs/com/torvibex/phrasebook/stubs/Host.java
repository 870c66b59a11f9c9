// The host's part under Robolectric (what a phone's installer and launcher do); not app code.
package com.torvibex.phrasebook.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric: what a phone's installer and launcher do.
 */
public final class Host
{
	/** Name of the sample base, as R.string.shdd_id_dictonary_part1 gives it */
	public static final String BASE = "langenscheidt_en_de";

	private Host()
	{
	}

	public static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	public static File sampleBase()
	{
		return new File("stubs/base/" + BASE + ".sdc");
	}

	/**
	 * Installs the sample base where the app looks for it: storage 2, the app's "files" folder.
	 */
	public static File installBase() throws IOException
	{
		File target = new File(context().getDir("files", 0), BASE + ".sdc");
		Files.copy(sampleBase().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		context().getSharedPreferences("Settings", 0).edit().putInt("StorageBase", 2).commit();
		// the app reads its stored settings when it starts, which Robolectric did before the base was here
		AppSettings.loadSettings(context().getSharedPreferences("Settings", 0));
		return target;
	}

	/**
	 * Starts the launcher activity and lets its start-up finish.
	 */
	public static ActivityController<TabActivity> launch()
	{
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		TabActivity main = controller.get();
		settle(() -> main.getTabHost().getCurrentTabTag() != null
				|| shadowOf(main).peekNextStartedActivity() != null || main.isFinishing());
		return controller;
	}

	/**
	 * Starts an activity of a tab the way the tab host would: inside the main screen.
	 */
	public static <T extends Activity> ActivityController<T> child(Class<T> type, Activity parent, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Robolectric answers getParent() from its shadow; Activity's own hand-overs (menus) use mParent,
		// which Robolectric's attach clears, so it is set once the activity is created
		shadowOf(controller.get()).setParent(parent);
		controller.setup();
		try
		{
			Field field = Activity.class.getDeclaredField("mParent");
			field.setAccessible(true);
			field.set(controller.get(), parent);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		return controller;
	}

	/**
	 * Runs the main looper (and lets background tasks run) until the condition holds, for ten seconds at most.
	 */
	public static boolean settle(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean())
				return true;
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
