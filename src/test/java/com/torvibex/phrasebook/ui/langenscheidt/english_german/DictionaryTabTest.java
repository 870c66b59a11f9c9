/*
 * Tests the dictionary tab: listing the sample base's words, selecting the first word the typed
 * text reaches, switching direction, and opening an article and taking its word back. A recogniser
 * is simulated by registering a ResolveInfo for the speech intents whose metadata names Languages,
 * and by registering Languages for the language-details broadcast. Each test installs the base
 * before openTab(), which launches the host, opens the tab and runs 300 ms of main-looper time.
 * Results from started activities are never delivered by Robolectric, so the tests hand them back
 * with receiveResult.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTabTest
{
	/** The recogniser's language details: it understands British English and German */
	public static class Languages extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The result extras of the ordered broadcast carry the language list; true creates
			// them if none exist yet.
			getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
					new ArrayList<>(Arrays.asList("en-GB", "de-DE")));
		}
	}

	private DictionaryActivity dictionary;
	private ListView list;
	private EditText field;

	private void openTab() throws Exception
	{
		TabActivity main = Host.launch().get();
		dictionary = Host.child(DictionaryActivity.class, main, new Intent()).get();
		list = dictionary.findViewById(R.id.listGrid);
		field = dictionary.findViewById(R.id.windowInput);
		idle();
	}

	private static void idle()
	{
		// Advances the main looper's clock by 300 ms, running tasks posted with delays up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private String word(int position)
	{
		return ((WordItem) list.getAdapter().getItem(position)).getWord();
	}

	private View speak()
	{
		return dictionary.findViewById(R.id.ButtonSpeak);
	}

	private void answer(IntentForResult request, String... words)
	{
		// Delivers a result as the recogniser would, with the heard words in EXTRA_RESULTS.
		shadowOf(dictionary).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
	}

	@Test
	public void typingSelectsTheWordItReachesAndTheArticleHandsItsWordBack() throws Exception
	{
		Host.installBase();
		openTab();
		assertEquals("English-German", field.getHint().toString());
		assertEquals(Arrays.asList("apple", "good morning", "hello", "house", "thank you", "water"),
				Arrays.asList(word(0), word(1), word(2), word(3), word(4), word(5)));

		field.setText("ho");
		// "ho" first reaches house at position 3; apple, good morning and hello come before it in
		// the list.
		assertEquals(3, list.getSelectedItemPosition());

		// house has a picture (thumbnail loaded in the background) and a sound; apple has neither
		View house = list.getChildAt(3);
		ImageView picture = house.findViewById(R.id.picture);
		assertTrue(Host.settle(() -> picture.getDrawable() != null));
		assertEquals(View.VISIBLE, house.findViewById(R.id.sound_icon).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.picture).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.sound_icon).getVisibility());

		list.performItemClick(list.getChildAt(4), 4, 4);
		IntentForResult opened = shadowOf(dictionary).getNextStartedActivityForResult();
		// Request code 201 identifies an article opened from this tab; the word, its list and its
		// position travel as extras.
		assertEquals(201, opened.requestCode);
		assertEquals(TranslateActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("thank you", opened.intent.getStringExtra("word"));
		assertEquals(0, opened.intent.getIntExtra("listId", -1));
		assertEquals(4, opened.intent.getIntExtra("wordId", -1));
		assertTrue(opened.intent.getBooleanExtra("dict", false));

		ActivityController<TranslateActivity> article = Robolectric.buildActivity(TranslateActivity.class, opened.intent).setup();
		assertTrue(Host.settle(() -> shadowOf(article.get().webView).getLastLoadDataWithBaseURL() != null));
		// Back closes the article with a result, which is relayed to the tab by hand.
		article.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(dictionary).receiveResult(opened.intent, shadowOf(article.get()).getResultCode(),
				shadowOf(article.get()).getResultIntent());
		idle();

		assertEquals("thank you", field.getText().toString());
		// The returned word is put in the field and thank you (4) is selected.
		assertEquals(4, list.getSelectedItemPosition());
	}

	@Test
	public void directionButtonListsTheGermanWordsAndBack() throws Exception
	{
		Host.installBase();
		openTab();
		field.setText("ho");

		// The German list has list id 1; switching clears the field, changes the hint and shows a
		// toast.
		dictionary.findViewById(R.id.ButtonDir).performClick();
		idle();
		assertEquals(Arrays.asList("Apfel", "danke", "guten Morgen", "hallo", "Haus", "Wasser"),
				Arrays.asList(word(0), word(1), word(2), word(3), word(4), word(5)));
		assertEquals(1, ((WordItem) list.getAdapter().getItem(0)).getListId());
		assertEquals("", field.getText().toString());
		assertEquals("German-English", field.getHint().toString());
		assertEquals("Direction: German-English", ShadowToast.getTextOfLatestToast());
		field.setText("Haus");
		assertEquals(4, list.getSelectedItemPosition());

		dictionary.findViewById(R.id.ButtonDir).performClick();
		idle();
		assertEquals("apple", word(0));
		assertEquals("English-German", field.getHint().toString());
	}

	@Test
	public void aTextThatReachesNoWordLeavesTheSelection() throws Exception
	{
		Host.installBase();
		openTab();
		field.setText("ho");
		// zebra reaches no word, so the selection stays on house at 3.
		field.setText("zebra");
		assertEquals(3, list.getSelectedItemPosition());
	}

	@Test
	public void recogniserFillsTheFieldWithOneResultAndOffersSeveralToPick() throws Exception
	{
		Host.installBase();
		ResolveInfo recogniser = new ResolveInfo();
		recogniser.activityInfo = new ActivityInfo();
		recogniser.activityInfo.packageName = "com.example.voice";
		recogniser.activityInfo.name = "Recogniser";
		recogniser.activityInfo.metaData = new Bundle();
		recogniser.activityInfo.metaData.putString(RecognizerIntent.DETAILS_META_DATA, Languages.class.getName());
		shadowOf(Host.context().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
		shadowOf(Host.context().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), recogniser);
		Host.context().registerReceiver(new Languages(),
				new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
		openTab();

		// The microphone appears only after the recogniser's language details have arrived.
		assertTrue(Host.settle(() -> speak().getVisibility() == View.VISIBLE));
		speak().performClick();
		IntentForResult request = shadowOf(dictionary).getNextStartedActivityForResult();
		// Request code 2 marks speech input; the English direction asks for en-US.
		assertEquals(2, request.requestCode);
		assertEquals("en-US", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		answer(request, "house");
		assertEquals("house", field.getText().toString());
		assertEquals(3, list.getSelectedItemPosition());
		assertNull(ShadowDialog.getLatestDialog());

		// German is among the recogniser's languages too
		dictionary.findViewById(R.id.ButtonDir).performClick();
		assertEquals(View.VISIBLE, speak().getVisibility());
		speak().performClick();
		request = shadowOf(dictionary).getNextStartedActivityForResult();
		assertEquals("de-DE", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		// Two results leave the field empty and offer both in a dialog; picking item 1 (Haus)
		// fills the field and selects position 4.
		answer(request, "Hase", "Haus");
		assertEquals("", field.getText().toString());
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, pick.getListView().getAdapter().getCount());
		shadowOf(pick).clickOnItem(1);
		assertEquals("Haus", field.getText().toString());
		assertEquals(4, list.getSelectedItemPosition());
		assertFalse(pick.isShowing());
	}

	@Test
	public void withoutRecogniserTheMicrophoneStaysHiddenInBothDirections() throws Exception
	{
		Host.installBase();
		openTab();
		// With no recogniser registered, the microphone stays hidden in both directions.
		assertEquals(View.GONE, speak().getVisibility());
		dictionary.findViewById(R.id.ButtonDir).performClick();
		idle();
		assertEquals(View.GONE, speak().getVisibility());
	}
}
