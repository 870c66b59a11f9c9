/*
 * Guides the user through getting the dictionary, sound and morphology data parts onto the device,
 * either by copying files from a computer into a folder under /sdcard or by downloading them over
 * the network to external or internal storage. onCreate builds the per-part URLs, ids, sizes and
 * help texts once. The main radio choice then leads either to the offline pages or to the online
 * screen. The online screen measures what is already downloaded and how much free space each
 * storage has, and enables the matching storage choices. Confirming the network dialog hands the
 * parts to skip to FileDownloader. The state field records which screen is showing so the back key
 * can step back through them.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.FileDownloader;

import java.io.File;
import java.util.ArrayList;

public class LoadBase extends Activity
{
	
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static Handler handler = new LoadBaseHandler();
	/**
	 * Points at the most recently created activity and is reassigned on each onCreate.
	 */
	static LoadBase instance;
	/**
	 * Created anew by each startOtaDownload and shared statically. onStop and the back key in the
	 * downloading state cancel it.
	 */
	static FileDownloader downloader;
	
	private CheckBox soundCheck;
	private CheckBox dictCheck;
	private CheckBox morphCheck;
	
	LinearLayout mainLayout;
	LinearLayout onlineLayout;
	LinearLayout downloadLayout;
	LinearLayout offlineLayout;
	
	Button stopButton;
	private Button okButton;
	Button offlineBackButton;
	private Button offlineForwardButton;
	private Button onlineBackButton;
	Button onlineForwardButton;
	
	private TextView mainText;
	TextView offlineText;
	private TextView onlineBottomText;
	ProgressBar progressBar;
	TextView progressTopText;
	
	RadioGroup mainRadioGroup;
	RadioGroup onlineGroup;
	
	/**
	 * 1 means external storage (/sdcard) and 2 means internal storage, as set by
	 * confirmOnlineStorage. The computer-copy path also sets 1.
	 */
	int selectedSource;
	boolean soundChosen = false;
	boolean morphChosen = false;
	
	/**
	 * Slots 0-1 hold the dictionary parts, 2-3 the sound parts and 4-5 the morphology parts.
	 * allIds uses the same order, and so do the indices in pendingTasks.
	 */
	String[] urls = new String[6];
	String[] dictIds = new String[2];
	private String[] soundIds = new String[2];
	private String[] morphIds = new String[2];
	String[] allIds = new String[6];
	
	private String brandFolder;
	private String notFoundMessage;
	private String mainMessage;
	String offlineInfo;
	private String dictInfo;
	private String soundInfo;
	private String morphInfo;
	
	String errorMessage;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private LayoutInflater inflater;
	private View dialogView;
	private AlertDialog dialog;
	private TextView dialogMessage;
	
	/**
	 * Per-part bounds parsed from resources and passed to getDownloadedSizes together with the
	 * matching id pair.
	 */
	private int[] dictSizeBounds = new int[2];
	private int[] soundSizeBounds = new int[2];
	private int[] morphSizeBounds = new int[2];
	
	/**
	 * Holds Integer indices into allIds/urls that the download must skip.
	 */
	ArrayList pendingTasks = new ArrayList(); 
	
	/**
	 * Screen codes used by onKeyDown: 1 main menu, 2 offline page, 3 offline info, 5 online
	 * screen, 6 downloading.
	 */
	int state = 1;
	private RadioButton externalRadio;
	private RadioButton internalRadio;
	
	/**
	 * totalBytes sums element 0 of each chosen part's size array. selectedBytes sums the element
	 * for the current storage target. Their difference is the amount the storage checks require as
	 * free space.
	 */
	long totalBytes;
	long selectedBytes;
	int selectedIndex;
	
	/**
	 * Three entries per part. Index 0 feeds totalBytes, and indices 1 and 2 match storage targets
	 * external and internal.
	 */
	private long[] dictBytes = new long[3];
	long[] soundBytes = new long[3];
	long[] morphBytes = new long[3];
	
	/**
	 * True only while setupOnlineScreen resets the checkboxes and radios, and false again once it
	 * finishes.
	 */
	boolean refreshing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_base_main);
		instance = this;
		setTitle(R.string.app_name);
		mainLayout = (LinearLayout) findViewById(R.id.load_base_main);
		onlineLayout = (LinearLayout) findViewById(R.id.load_base_online_ota);
		downloadLayout = (LinearLayout) findViewById(R.id.load_base_download);
		offlineLayout = (LinearLayout) findViewById(R.id.load_base_offline);
		
		okButton = (Button) findViewById(R.id.Ok_Load);
		offlineBackButton = (Button) findViewById(R.id.load_base_offline_back);
		offlineForwardButton = (Button) findViewById(R.id.load_base_offline_forward);
		onlineBackButton = (Button) findViewById(R.id.load_base_online_back);
		onlineForwardButton = (Button) findViewById(R.id.load_base_online_forward);
		
		mainText = (TextView) findViewById(R.id.load_base_text);
		offlineText = (TextView) findViewById(R.id.load_base_text_offline);
		onlineBottomText = (TextView) findViewById(R.id.load_base_online_text_ota_bottom);
		
		externalRadio = (RadioButton) findViewById(R.id.onlineButtonExternal);
		internalRadio = (RadioButton) findViewById(R.id.onlineButtonInternal);
		
		internalRadio.setOnCheckedChangeListener(new LoadBaseInternalListener(this));
		externalRadio.setOnCheckedChangeListener(new LoadBaseExternalListener(this));
		
		// Integer.parseInt throws NumberFormatException if any of these size resources is not a
		// plain integer, so onCreate would fail.
		dictSizeBounds[0] = Integer.parseInt(getString(R.string.shdd_id_dictonary_size1));
		dictSizeBounds[1] = Integer.parseInt(getString(R.string.shdd_id_dictonary_size2));
		soundSizeBounds[0] = Integer.parseInt(getString(R.string.shdd_id_sound_size1));
		soundSizeBounds[1] = Integer.parseInt(getString(R.string.shdd_id_sound_size2));
		morphSizeBounds[0] = Integer.parseInt(getString(R.string.shdd_morph_size1));
		morphSizeBounds[1] = Integer.parseInt(getString(R.string.shdd_morph_size2));
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressTopText = (TextView) findViewById(R.id.load_base_progress_text_top);
		stopButton = (Button) findViewById(R.id.Stop_Load);
		mainRadioGroup = (RadioGroup) findViewById(R.id.RadioGroupMain);
		onlineGroup = (RadioGroup) findViewById(R.id.RadioGroupOnline);
		
		soundCheck = (CheckBox) findViewById(R.id.CheckSound);
		dictCheck = (CheckBox) findViewById(R.id.CheckDict);
		morphCheck = (CheckBox) findViewById(R.id.CheckMorph);
		connectivityManager =	(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		onlineLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		offlineLayout.setVisibility(View.GONE);
		
		brandFolder = getApplicationContext().getString(R.string.shdd_brand_dictonary);
		urls[0] = getString(R.string.shdd_url_dictonary1);
		urls[1] = getString(R.string.shdd_url_dictonary2);
		dictIds[0] = getString(R.string.shdd_id_dictonary_part1);
		dictIds[1] = getString(R.string.shdd_id_dictonary_part2);
		// Collects the expected file path of every listed part. It becomes the text of dialog 4.
		String sdcardPaths = "";
		dictInfo = "";
		soundInfo = "";
		morphInfo = "";
		// Reused below for the sound sizes and then the morphology sizes, so each block reads the
		// values just assigned to it.
		int[] sizes = {
				Integer.parseInt(getString(R.string.shdd_id_dictonary_size1)),
				Integer.parseInt(getString(R.string.shdd_id_dictonary_size2))
		};
		
		// The dictionary is listed only when the word base is not already present. Ids that are
		// empty strings are left out of both the info text and the path list.
		if (!AppSettings.isWordBase())
		{
			for (int i = 0; i < 2; i++)
			if (dictIds[i].compareTo("") != 0)
			{
				dictInfo += (urls[i] + " (" + formatSize(sizes[i]) + ")\n\n");
				sdcardPaths += "\n/sdcard/" +  brandFolder + "/" + dictIds[i] + ".sdc";
			}
			mainMessage = getString(R.string.shdd_not_base) + getString(R.string.shdd_not_base_next);
		} else
			mainMessage = getString(R.string.shdd_not_base_next);
		mainText.setText(mainMessage);
		
		urls[2] = getString(R.string.shdd_url_sound1);
		urls[3] = getString(R.string.shdd_url_sound2);
		soundIds[0] = getString(R.string.shdd_id_sound_part1);
		soundIds[1] = getString(R.string.shdd_id_sound_part2);
		sizes[0] = Integer.parseInt(getString(R.string.shdd_id_sound_size1));
		sizes[1] = Integer.parseInt(getString(R.string.shdd_id_sound_size2));
		
		if (AppSettings.isSoundBase() && !AppSettings.isCatalog())
			for (int i = 0; i < 2; i++)
				if (soundIds[i].compareTo("") != 0)
				{
					soundInfo += (urls[i + 2] + " (" + formatSize(sizes[i]) + ")\n\n");
					// Sound paths end in a bare dot, unlike the .sdc paths of the other parts.
					sdcardPaths += "\n/sdcard/" +  brandFolder + "/" + soundIds[i] + ".";
				}
				
		urls[4] = getString(R.string.shdd_morph_url1);
		urls[5] = getString(R.string.shdd_morph_url2);
		morphIds[0] = getString(R.string.shdd_morph_id1);
		morphIds[1] = getString(R.string.shdd_morph_id2);
		sizes[0] = Integer.parseInt(getString(R.string.shdd_morph_size1));
		sizes[1] = Integer.parseInt(getString(R.string.shdd_morph_size2));
		
		// Morphology parts are listed only when the morph base is enabled and the layout is not
		// right-to-left. The same condition later decides whether morphCheck is shown.
		if (AppSettings.isMorphBase() && !AppSettings.isRtl())
			for (int i = 0; i < 2; i++)
				if (morphIds[i].compareTo("") != 0)
				{
					morphInfo += (urls[i + 4] + " (" + formatSize(sizes[i]) + ")\n\n");
					sdcardPaths += "\n/sdcard/" +  brandFolder + "/" + morphIds[i] + ".sdc";
				}
		
		// Each part's paragraph is appended only if at least one of its ids was listed above.
		offlineInfo = getString(R.string.shdd_not_base_offline_info1);
		if (dictInfo.compareTo("") != 0)
			offlineInfo += getString(R.string.shdd_not_base_check_dict,
					"\n" + dictInfo); 
		if (soundInfo.compareTo("") != 0)
			offlineInfo += getString(R.string.shdd_not_base_check_sound,
					"\n" + soundInfo); 
		if (morphInfo.compareTo("") != 0)
			offlineInfo += getString(R.string.shdd_not_base_check_morph,
					"\n" + morphInfo); 
		
		// Copies the ids into the same 0-5 order as urls, which is the index scheme beginDownload
		// and the downloader share.
		allIds[0] = dictIds[0];
		allIds[1] = dictIds[1];
		allIds[2] = soundIds[0];
		allIds[3] = soundIds[1];
		allIds[4] = morphIds[0];
		allIds[5] = morphIds[1];
		
		notFoundMessage = getString(R.string.shdd_not_base_file_on_sdcard_not_found, sdcardPaths);
		
		if (AppSettings.isWordBase())
			dictCheck.setVisibility(View.GONE);
		
		// The checkbox listeners are attached only to checkboxes that stay visible.
		if (AppSettings.isSoundBase() && !AppSettings.isCatalog())
			soundCheck.setOnCheckedChangeListener(new LoadBaseSoundToggleListener(this));
		else
			soundCheck.setVisibility(View.GONE);
		
		if (AppSettings.isMorphBase() && !AppSettings.isRtl())
			morphCheck.setOnCheckedChangeListener(new LoadBaseMorphToggleListener(this));
		else
			morphCheck.setVisibility(View.GONE);
		
		okButton.setOnClickListener(new LoadBaseClickListener(this));
		offlineBackButton.setOnClickListener(new LoadBaseNavListener(this));
		offlineForwardButton.setOnClickListener(new LoadBaseActionListener(this));
		onlineBackButton.setOnClickListener(new LoadBaseBackListener(this));
		onlineForwardButton.setOnClickListener(new LoadBaseRefreshListener(this));
	}
	
	//----------------------------------------------------------
	private Dialog createErrorDialog(String message)
	{
		dialogView = inflater.inflate(R.layout.load_base_dialog, null);
		dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
		dialogMessage.setText(message);
		dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.shdd_not_base_error_dialog_title)
		.setView(dialogView)
		.setPositiveButton(R.string.shdd_not_base_ok, new LoadBaseDismissListener(this)).create();
		return (dialog);
	}
	//----------------------------------------------------------
	public static String formatSize(double x)
	{
		double y;
		String s;
		
		if (Math.floor(x / (1024 * 1024)) > 0)
		{ 
			y = x/1048576;
			
			// Scales by 10, floors, and divides back, which cuts to one decimal place.
			y = 10 * y;
			x = Math.floor(y);
			y = x/10;
			
			s = Double.toString(y);
			s += " Mb";
		}
		else if (Math.floor(x / 1024) > 0)
		{	
			y = x/1024;
			
			y = 10 * y;
			x = Math.floor(y);
			y = x/10;
			
			s = Double.toString(y);
			s += " Kb";
		}
		else
		{
			s = Double.toString(x);
			s += " b";
		}
		
		return s;
	}
	
	
	//=======================================================
	//	---------------- Selection processing
	//=======================================================
	final boolean ensureBrandFolder()
	{
		boolean result = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			File path = new File("/sdcard/" + getApplicationContext().getString(R.string.shdd_brand_dictonary));
			if (!path.exists())
				result = path.mkdirs();
			else 
				result = true;
		}
		else
		if (state.equals(Environment.MEDIA_SHARED))
		{
		}
		return result;
	}
	//--------------------------------------------------------
	final void updateSelection(int target)
	{
		selectedIndex = target;
		selectedBytes = 0;
		
		if (!AppSettings.isWordBase())
			selectedBytes += dictBytes[selectedIndex]; 
		if (soundChosen)
			selectedBytes += soundBytes[target];
		if (morphChosen)
			selectedBytes += morphBytes[target];
		
		// If everything chosen is already on this storage, there is nothing left to download, so
		// forward is disabled.
		if (totalBytes == selectedBytes)
			onlineForwardButton.setEnabled(false); 
		
		onlineBottomText.setText(
				"\n" + 
				getString(R.string.shdd_not_base_text_ota_bottom, formatSize(totalBytes), formatSize(selectedBytes)) +
				getString(R.string.shdd_not_base_text_choose)
		);
	}
	//--------------------------------------------------------
	final void startOtaDownload()
	{
		externalRadio.setEnabled(true);
		internalRadio.setEnabled(true);
		
		downloader = new FileDownloader(this, progressTopText, progressBar, stopButton);
		if (!AppSettings.isWordBase())
			dictBytes = downloader.getDownloadedSizes(dictIds, dictSizeBounds);
		// Each part is measured only when its feature condition allows it. A skipped part keeps
		// its previous array, which starts as all zeros.
		if (!AppSettings.isCatalog())
			soundBytes = downloader.getDownloadedSizes(soundIds, soundSizeBounds);
		if (!AppSettings.isRtl())
			morphBytes = downloader.getDownloadedSizes(morphIds, morphSizeBounds);
		
		setupOnlineScreen();
	}
	//--------------------------------------------------------
	final void updateOnlineOptions()
	{	onlineForwardButton.setEnabled(true);
		
		for (int i = 1; i < 3; i++)
		{
			selectedBytes = dictBytes[i] + (soundChosen ? soundBytes[i] : 0) + (morphChosen ? morphBytes[i] : 0);
			if (i == 1)
			{	
				// External storage also requires the brand folder to exist or be creatable. A
				// toast appears only if the radio was selected when it becomes disabled.
				if (externalSizes[0] < (totalBytes - selectedBytes) || !ensureBrandFolder())
				{
					if (externalRadio.isChecked())
						AppHelper.showMessage(this, getString(R.string.shdd_not_base_toast_memmory_low));
					
					externalRadio.setChecked(false);
					externalRadio.setEnabled(false);
				} else
					externalRadio.setEnabled(true);
			} 
			
			if (i == 2)
			{
				if (internalSizes[0] < (totalBytes - selectedBytes)) 
				{
					if (internalRadio.isChecked())
						AppHelper.showMessage(this, getString(R.string.shdd_not_base_toast_memmory_low));
					
					internalRadio.setChecked(false);
					internalRadio.setEnabled(false);
					
					// With neither storage usable, forward is disabled. Otherwise the choice falls
					// back to external.
					if (!externalRadio.isEnabled())
						onlineForwardButton.setEnabled(false);
					else
						externalRadio.setChecked(true);
				}
				else
				{
					internalRadio.setEnabled(true);
					if (externalRadio.isEnabled())
					{
						if (!internalRadio.isChecked())
						{
							internalRadio.setChecked(true);
							externalRadio.setChecked(true);
						}
					} else
						internalRadio.setChecked(true);
				}
			}
		}
	}
	//--------------------------------------------------------
	private long[] externalSizes;
	private long[] internalSizes;
	
	final void setupOnlineScreen()
	{
		// Storage info is read again on each visit, so free space shown in the radio labels is
		// current.
		externalSizes = FileDownloader.getStorageInfo(1);
		internalSizes = FileDownloader.getStorageInfo(2);
		refreshing = true;
		// reset the choices
		soundChosen = false;
		morphChosen = false;
		totalBytes = 0;
		
		if (AppSettings.isSoundBase() && !AppSettings.isCatalog())
		{
			soundCheck.setChecked(true);
			soundChosen = true;
			totalBytes += soundBytes[0];
			soundCheck.setText(
					getString(R.string.shdd_not_base_check_sound,
					" (" + formatSize(soundBytes[0]) + ")")
			);
		}
		if (AppSettings.isMorphBase() && !AppSettings.isRtl())
		{
			morphCheck.setChecked(true);
			morphChosen = true;
			totalBytes += morphBytes[0];
			morphCheck.setText(
					getString(R.string.shdd_not_base_check_morph,
					" (" + formatSize(morphBytes[0]) + ")")
			);
		}
		if (!AppSettings.isWordBase())
		{
			totalBytes += dictBytes[0];
			dictCheck.setText(
					getString(R.string.shdd_not_base_check_dict,
					" (" + formatSize(dictBytes[0]) + ")")
			);
		}
		
		externalRadio.setText(getString(R.string.shdd_not_base_online_external, 
				formatSize(externalSizes[0]), formatSize(externalSizes[1])));
		
		internalRadio.setText(getString(R.string.shdd_not_base_online_internal,
				formatSize(internalSizes[0]), formatSize(internalSizes[1])));
		
		externalRadio.setChecked(true);
		
		// Must run before updateSelection, because it leaves selectedBytes holding the internal
		// figure. updateSelection(1) then recomputes it for external.
		updateOnlineOptions();
		updateSelection(1);
		externalRadio.requestFocus();
		
		mainLayout.setVisibility(View.GONE);
		onlineLayout.setVisibility(View.VISIBLE);
		// State 5 is set only after the layouts are switched, and refreshing is cleared last.
		state = 5;
		refreshing = false;
	}
	//--------------------------------------------------------
	final void showMainMenu()
	{
		offlineLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}
	//--------------------------------------------------------
	final void showOfflineInfo()
	{
		// The help text changes when the card is shared, because in that state the folder on the
		// card cannot be used from the device.
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_SHARED.equals(storageState))
			offlineText.setText(getString(R.string.shdd_not_base_offline_info2_1, getApplicationContext().getString(R.string.shdd_brand_dictonary)));
		else
			offlineText.setText(getString(R.string.shdd_not_base_offline_info2, getApplicationContext().getString(R.string.shdd_brand_dictonary)));
		state = 3;
	}
	//--------------------------------------------------------
	static void handleMainChoice(LoadBase base)
	{
		switch (base.mainRadioGroup.getCheckedRadioButtonId())
		{
			case R.id.ButtonOTA:
				base.startOtaDownload();
				break;
			case R.id.ButtonPC:
				// The computer-copy path needs the brand folder on a mounted card. If it is not
				// there, dialog 3 is shown and the screen stays on the main menu.
				if (!base.ensureBrandFolder())
				{
					base.showDialog(3);
					break;
				}
				base.selectedSource = 1;
				base.offlineBackButton.requestFocus();
				base.mainLayout.setVisibility(View.GONE);
				base.offlineLayout.setVisibility(View.VISIBLE);
				base.offlineText.setText(base.offlineInfo);
				base.state = 2;
				break;
			default:
				break;
		}
	}
	//--------------------------------------------------------
	static void reshowOfflineLayout(LoadBase base)
	{
		base.offlineLayout.setVisibility(View.GONE);
		base.offlineLayout.setVisibility(View.VISIBLE);
	}
	//--------------------------------------------------------
	static boolean areDictFilesPresent(LoadBase base)
	{
		boolean result = false;
		String folder = "/sdcard/" + base.getApplicationContext().getString(R.string.shdd_brand_dictonary);
		File[] files = {
				new File(folder + "/" + base.dictIds[0] + ".sdc"),
				new File(folder + "/" + base.dictIds[1] + ".sdc")
		};
		for (int i = 0; i < 2; i++)
			if (base.dictIds[i].compareTo("") != 0 && !files[i].exists())
				return result;
		result = true;
		return result;
	}
	//--------------------------------------------------------
	static void confirmOnlineStorage(LoadBase base)
	{
		switch (base.onlineGroup.getCheckedRadioButtonId())
		{
			// -1 means no storage radio is checked. In that case no dialog opens.
			case -1:
				return;
			case R.id.onlineButtonExternal:
				base.selectedSource = 1;
				break;
			case R.id.onlineButtonInternal:
				base.selectedSource = 2;
				break;
			default:
				break;
		}
		// Dialog 0 shows the connection type and the sizes, and its positive button continues the
		// download.
		base.showDialog(0);
	}
	//--------------------------------------------------------
	static void beginDownload(LoadBase base)
	{
		base.stopButton.requestFocus();
		base.onlineLayout.setVisibility(View.GONE);
		base.downloadLayout.setVisibility(View.VISIBLE);
		// Switching to the download layout and state 6 first means the back key cancels the
		// downloader from here on.
		base.state = 6;
		// indices of the parts that are not downloaded
		base.pendingTasks.clear();
		// Adds the index pairs of parts not to fetch. For example, with the word base present,
		// sound chosen and morph not chosen, the list becomes [0, 1, 4, 5].
		if (AppSettings.isWordBase())
		{
			base.pendingTasks.add(Integer.valueOf(0));
			base.pendingTasks.add(Integer.valueOf(1));
		}
		if (AppSettings.isCatalog() || !base.soundChosen)
		{
			base.pendingTasks.add(Integer.valueOf(2));
			base.pendingTasks.add(Integer.valueOf(3));
		}
		if (AppSettings.isRtl() || !base.morphChosen)
		{
			base.pendingTasks.add(Integer.valueOf(4));
			base.pendingTasks.add(Integer.valueOf(5));
		}
		int total = (int) base.totalBytes;
		int selected = (int) base.selectedBytes;
		base.progressTopText.setText(base.getString(R.string.shdd_not_base_text_progress_top1)
				+ " " + formatSize(total) + " "
				+ base.getString(R.string.shdd_not_base_text_progress_top2)
				+ " " + formatSize(selected));
		// The secondary progress shows the already-present share as a percentage. For example,
		// selected 5 MB of total 20 MB gives 25.
		base.progressBar.setSecondaryProgress((int) ((float) selected / total * 100.0F));
		downloader.startDownload(base.selectedSource, base.totalBytes, base.selectedBytes, base.allIds, base.urls, base.pendingTasks);
	}
	//--------------------------------------------------------
	static void returnFromDownload(LoadBase base)
	{
		base.downloadLayout.setVisibility(View.GONE);
		base.mainLayout.setVisibility(View.VISIBLE);
		// Leads back to the online screen with sizes measured again, because startOtaDownload ends
		// in setupOnlineScreen, which hides the main layout again.
		base.startOtaDownload();
	}
	//--------------------------------------------------------
	public final void finishWithResult(int result)
	{
		// The back key on the main menu finishes with result 2.
		Intent intent = new Intent();
		// result 3 stores where the chosen bases were loaded
		if (result == 3)
		{
			// Only the chosen parts record selectedSource as their storage. The word base is
			// marked present when it was not already.
			if (soundChosen)
			{
				AppSettings.setStorageSound(selectedSource);
				AppSettings.setSoundBase(soundChosen);
			}
			if (morphChosen)
			{
				AppSettings.setStorageMorph(selectedSource);
				AppSettings.setMorphBase(morphChosen);
			}
			if (!AppSettings.isWordBase())
			{
				AppSettings.setStorageBase(selectedSource);
				AppSettings.setWordBase(true);
			}
		}
		setResult(result, intent);
		finish();
	}
	
	//--------------------------------------------------------
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Stops any running transfer once the activity is no longer visible.
		if (downloader != null)
			downloader.cancel();
	}
	//=======================================================
	//	---------------- Key processing
	//=======================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean takeDefault = true;

		// A menu key press is consumed here, so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event))
		{
			takeDefault = false;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back steps one screen toward the main menu according to state. Every state,
			// including unknown ones, consumes the key.
			switch (state)
			{
				case 1: // main menu
					finishWithResult(2);
					return true;
	
				case 2: // offline page
					state = 1;
					showMainMenu();
					return true;
	
				case 3: // offline info
					state = 2;
					offlineText.setText(offlineInfo);
					return true;
	
				case 4:
					showOfflineInfo();
					return true;
	
				case 5: // online Main
					onlineLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					state = 1;
					return true;
	
				case 6: // Downloading
					// Cancels the transfer and sets state 1 but leaves the layout visibility
					// unchanged.
					if (downloader != null)
						downloader.cancel();
					state = 1;
					return true;
					
				default:
					return true;
			}
		}

		if (takeDefault)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}
	
	//-------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		// With showDialog, Activity calls this only the first time an id is shown, until that
		// dialog is removed. The message texts, including the sizes in dialog 0, are fixed at that
		// first call.
		inflater = LayoutInflater.from(this);
		switch(id)
		{
			case 0: //Network dialog with sizes to download
				dialogView = inflater.inflate(R.layout.load_base_dialog, null);
				dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
				networkInfo = connectivityManager.getActiveNetworkInfo();
				// No active network gives an error dialog in place of the confirmation dialog.
				if (networkInfo == null)
				{
					result = createErrorDialog(getString(R.string.shdd_not_base_error_connection));
				}
				else
				{
					String connectionString = "";
					// Types not listed leave connectionString empty, so the message starts
					// directly with the sizes.
					switch (networkInfo.getType())
					{
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
						connectionString = getString(R.string.shdd_not_base_using_mobile);
						break;
	
					case ConnectivityManager.TYPE_WIFI:
						connectionString = getString(R.string.shdd_not_base_using_wifi, getString(R.string.type_wifi));
						break;
	
					case ConnectivityManager.TYPE_WIMAX:
						connectionString = getString(R.string.shdd_not_base_using_wifi, getString(R.string.type_WiMax));
						break;
					case 15:
						connectionString = getString(R.string.shdd_not_base_using_wifi, getString(R.string.type_UsbNet));
						break;
					}
					
					
					dialogMessage.setText(connectionString + getString(R.string.shdd_not_base_text_ota_bottom, formatSize(totalBytes), formatSize(selectedBytes)));
					dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.shdd_not_base_dialog_title)
					.setView(dialogView)
					.setPositiveButton(R.string.shdd_not_base_ok, new LoadBaseConfirmListener(this))
					.setNegativeButton(R.string.shdd_not_base_cancel, new LoadBaseCancelListener(this))
					.create();
					result = dialog;
				}
				break;
			// Opened by handleMainChoice when the brand folder is not available.
			case 3:
				dialogView = inflater.inflate(R.layout.load_base_dialog, null);
				dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
				dialogMessage.setText(R.string.shdd_not_base_sdcard_not_found);
				dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.shdd_not_base_error_dialog_title)
				.setView(dialogView)
				.setPositiveButton(R.string.shdd_not_base_ok, new LoadBaseNoCardListener(this)).create();
				result = dialog;
				
				break;
			case 2:
				// Shows whatever text errorMessage holds when this dialog is first created.
				result = createErrorDialog(errorMessage); 
				break;
				
			case 4:
				dialogView = inflater.inflate(R.layout.load_base_dialog, null);
				dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
				// Lists the file paths built in onCreate.
				dialogMessage.setText(notFoundMessage);
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.shdd_not_base_error_dialog_title)
				.setView(dialogView)
				.setPositiveButton(R.string.shdd_not_base_ok, new LoadBaseResetListener(this)).create();
				result = dialog;
			
				break;
		}
		return (result);
	}
}
