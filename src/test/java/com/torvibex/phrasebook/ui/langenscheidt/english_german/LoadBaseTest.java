/*
 * Robolectric tests of the base download screen, run against a loopback HTTP server that serves
 * the sample base. start() reads the sample, starts the server on a free port, registers free room
 * in the phone memory, launches the tab screen and keeps the intent it started for a result. Every
 * test then opens the download screen from that intent, with its first URL pointed at the server.
 * The fields status, cutAfterHalf and ignoreRange shape each answer, and ranges records every
 * Range header so the tests can check what was asked for. stop() shuts the server and deletes the
 * files copied under the card folder.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torvibex.phrasebook.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadBaseTest
{
	/** The SD card's brand folder, as the code names it: a folder of this machine under the host */
	private static final File SDCARD = new File("/sdcard");
	private static final File BRAND = new File(SDCARD, "Langenscheidt");

	/**
	 * Read before any test writes under the card folder, so stop() deletes /sdcard only if this
	 * run created it.
	 */
	private final boolean sdcardWasThere = SDCARD.exists();
	/**
	 * Released by the test after it presses stop; a cut answer waits on it before sending 100 more
	 * bytes.
	 */
	private final CountDownLatch stopped = new CountDownLatch(1);
	/**
	 * Written on server threads and read by the test, hence the concurrent list; a request with no
	 * header is stored as the string "null".
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<>();
	/**
	 * The test thread sets these and server threads read them.
	 */
	private volatile int status = 200;
	private volatile boolean cutAfterHalf;
	private volatile boolean ignoreRange;
	private byte[] base;
	private HttpServer server;
	private TabActivity main;
	private Intent request;

	@Before
	public void start() throws IOException
	{
		base = Files.readAllBytes(Host.sampleBase().toPath());
		// Port 0 picks a free port, and the cached pool lets a resumed request be answered while a
		// cut one is still waiting.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::answer);
		server.start();
		// the phone memory has room
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		main = Host.launch().get();
		// With no base installed, the launch starts the download screen for a result; its intent
		// is kept to build that screen and to hand its result back.
		request = shadowOf(main).getNextStartedActivityForResult().intent;
	}

	@After
	public void stop()
	{
		server.stop(0);
		File[] copied = BRAND.listFiles();
		for (File file : copied == null ? new File[0] : copied)
			file.delete();
		BRAND.delete();
		if (!sdcardWasThere)
			SDCARD.delete();
	}

	/** The download server: the sample base, from the Range header's offset; one answer can stop half way */
	private void answer(HttpExchange exchange) throws IOException
	{
		String range = exchange.getRequestHeaders().getFirst("Range");
		ranges.add(String.valueOf(range));
		// The header is recorded before it is ignored, so ranges still shows what the client asked
		// for.
		if (ignoreRange)
			range = null;
		// Any status other than 200 is sent with no body (length -1) and the exchange ends.
		if (status != 200)
		{
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		// The offset is the header with every non-digit removed: "bytes=100-" gives 100.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		// The cut flag is read and reset together, so only the first answer stops half way and a
		// resumed request gets the rest in full.
		boolean cut = cutAfterHalf;
		cutAfterHalf = false;
		// The headers announce the full remaining length even for a cut answer, so the client sees
		// a body that ends short.
		exchange.sendResponseHeaders(range == null ? 200 : 206, base.length - from);
		try (OutputStream out = exchange.getResponseBody())
		{
			// A cut answer sends half of the whole base, then blocks until the test signals stop;
			// only then does it write 100 more bytes, so the kept part ends past the half.
			int length = cut ? base.length / 2 : base.length - from;
			out.write(base, from, length);
			out.flush();
			// If the latch is not released within 10 seconds, nothing more is sent.
			if (cut && stopped.await(10, TimeUnit.SECONDS))
			{
				out.write(base, from + length, 100);
				out.flush();
			}
		}
		catch (IOException | InterruptedException e)
		{
			// the rest is not sent
		}
	}

	/**
	 * Builds the download screen from the kept intent and, before any download starts, sets its
	 * first URL to the server's port and the base file name.
	 */
	private LoadBase open()
	{
		LoadBase load = Robolectric.buildActivity(LoadBase.class, request).setup().get();
		load.urls[0] = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + Host.BASE + ".sdc";
		return load;
	}

	/** Forward on the storage page: the confirmation */
	private static AlertDialog forward(LoadBase load)
	{
		load.onlineForwardButton.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses OK and idles the dialog's looper so the work it posts begins.
	 */
	private static void click(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	/**
	 * Path of the base (".sdc") or of the part being downloaded (".tmp") in the app's private
	 * files folder.
	 */
	private static File file(LoadBase load, String ending)
	{
		return new File(load.getDir("files", 0), Host.BASE + ending);
	}

	/**
	 * Waits for the download screen to finish with the expected code, hands that result to the
	 * main screen as the framework would, and waits until the main screen shows a tab.
	 */
	private void assertMainScreenOpensTheBase(LoadBase load, int result)
	{
		assertTrue(Host.settle(load::isFinishing));
		assertEquals(result, shadowOf(load).getResultCode());
		shadowOf(main).receiveResult(request, result, shadowOf(load).getResultIntent());
		assertTrue(Host.settle(() -> main.getTabHost().getCurrentTabTag() != null));
	}

	@Test
	public void downloadToThePhoneMemoryWritesTheServedBaseAndTheMainScreenOpensIt() throws Exception
	{
		LoadBase load = open();
		load.findViewById(R.id.Ok_Load).performClick();
		// the SD card is not mounted: only the phone memory can take it
		assertFalse(load.findViewById(R.id.onlineButtonExternal).isEnabled());
		assertTrue(((RadioButton) load.findViewById(R.id.onlineButtonInternal)).isChecked());
		AlertDialog confirmation = forward(load);
		String message = ((TextView) confirmation.findViewById(R.id.LoadBase_Message)).getText().toString();
		// Under the test's network state, the confirmation opens with the mobile network warning.
		assertTrue(message, message.startsWith("You are connected through a mobile network"));
		click(confirmation);

		assertMainScreenOpensTheBase(load, 3);
		assertArrayEquals(base, Files.readAllBytes(file(load, ".sdc").toPath()));
		assertFalse(file(load, ".tmp").exists());
		// A single request with no Range header: a fresh download starts at byte 0.
		assertEquals(Arrays.asList("null"), ranges);
	}

	@Test
	public void aStoppedDownloadKeepsItsPartAndResumesFromIt() throws Exception
	{
		cutAfterHalf = true;
		LoadBase load = open();
		load.findViewById(R.id.Ok_Load).performClick();
		click(forward(load));
		File part = file(load, ".tmp");
		// Waits until the server's half is in the .tmp part and the progress bar has moved; the
		// text shows that half as 2.9 Kb.
		assertTrue(Host.settle(() -> part.length() == base.length / 2 && load.progressBar.getSecondaryProgress() > 0));
		assertTrue(load.progressTopText.getText().toString(), load.progressTopText.getText().toString()
				.endsWith("downloaded: 2.9 Kb"));

		// Stop is pressed before the latch is released, so the last 100 bytes arrive only as the
		// download stops.
		load.stopButton.performClick();
		stopped.countDown();
		// back on the storage page, the part kept
		assertTrue(Host.settle(() -> load.onlineLayout.getVisibility() == View.VISIBLE));
		long kept = part.length();
		// The kept part is longer than half and shorter than the whole base, and no .sdc file
		// exists yet.
		assertTrue(kept > base.length / 2 && kept < base.length);
		assertFalse(file(load, ".sdc").exists());

		click(forward(load));
		assertMainScreenOpensTheBase(load, 3);
		// The second request asks from the kept length, and the 206 answer supplies the rest, so
		// the joined file equals the base.
		assertEquals(Arrays.asList("null", "bytes=" + kept + "-"), ranges);
		assertArrayEquals(base, Files.readAllBytes(file(load, ".sdc").toPath()));
		assertFalse(part.exists());
	}

	@Test
	public void aServerThatIgnoresTheRangeHasItsWholeAnswerWrittenInPlaceOfThePart() throws Exception
	{
		ignoreRange = true;
		LoadBase load = open();
		// A half-length part is placed first, so the client asks for the range after it.
		Files.write(file(load, ".tmp").toPath(), Arrays.copyOf(base, base.length / 2));
		load.findViewById(R.id.Ok_Load).performClick();
		click(forward(load));

		assertMainScreenOpensTheBase(load, 3);
		// One request was made with that range, but the server sent 200 with the whole base; the
		// file still equals the base, so the answer replaced the part rather than being added to
		// it.
		assertEquals(Arrays.asList("bytes=" + base.length / 2 + "-"), ranges);
		assertArrayEquals(base, Files.readAllBytes(file(load, ".sdc").toPath()));
	}

	@Test
	public void aServerErrorShowsTheErrorDialogAfterThreeTries()
	{
		status = 500;
		LoadBase load = open();
		load.findViewById(R.id.Ok_Load).performClick();
		click(forward(load));

		// The error dialog appears only after the tries run out, and its message names the URL.
		assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.LoadBase_Message) != null
				&& ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.LoadBase_Message)).getText()
						.toString().startsWith("Could not connect to " + load.urls[0])));
		// Three requests are recorded, and the screen stays open with no base file.
		assertEquals(3, ranges.size());
		assertFalse(load.isFinishing());
		assertFalse(file(load, ".sdc").exists());
	}

	@Test
	public void copyFromAComputerSaysNotFoundWithoutTheFilesAndEndsWith4WithThem() throws Exception
	{
		// The card is mounted, so copying from a computer looks in the brand folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadBase load = open();
		((RadioButton) load.findViewById(R.id.ButtonPC)).setChecked(true);
		View next = load.findViewById(R.id.load_base_offline_forward);
		View back = load.findViewById(R.id.load_base_offline_back);
		load.findViewById(R.id.Ok_Load).performClick();
		// The first offline page names the expected file and its size.
		assertTrue(load.offlineText.getText().toString().contains("/" + Host.BASE + ".sdc (40.0 Kb)"));
		next.performClick();
		next.performClick();
		// Forward twice and then back lands on the connect instructions.
		back.performClick();
		assertTrue(load.offlineText.getText().toString().startsWith("Connect the device to your computer"));
		next.performClick();
		next.performClick();

		// With no file in the folder, the last step reports not found with the full path; OK
		// returns to the first page.
		AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) notFound.findViewById(R.id.LoadBase_Message)).getText().toString();
		assertTrue(message, message.endsWith("\n/sdcard/Langenscheidt/" + Host.BASE + ".sdc"));
		click(notFound);
		assertEquals(View.VISIBLE, load.mainLayout.getVisibility());

		// With the base copied into the folder, three forward steps from the first page finish the
		// copy, which is reported with result 4.
		Files.copy(Host.sampleBase().toPath(), new File(BRAND, Host.BASE + ".sdc").toPath());
		load.findViewById(R.id.Ok_Load).performClick();
		next.performClick();
		next.performClick();
		next.performClick();
		assertMainScreenOpensTheBase(load, 4);
	}

	@Test
	public void backOnTheFirstPageClosesTheApp()
	{
		LoadBase load = open();
		// Back on the first page ends with result 2, and the main screen finishes once it is given
		// that result.
		load.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(load).getResultCode());
		shadowOf(main).receiveResult(request, 2, shadowOf(load).getResultIntent());
		assertTrue(main.isFinishing());
	}
}
