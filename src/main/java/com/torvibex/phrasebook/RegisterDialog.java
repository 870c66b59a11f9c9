/*
 * Shared controller for the registration flow. attach sets the activity and inflater, then
 * showRegisterDialog builds an AlertDialog whose OK, Cancel and Buy buttons go to listener classes
 * that each hold this instance. showWrongDialog reports a failed code, and its retry button
 * rebuilds the main dialog.
 */
package com.torvibex.phrasebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

public final class RegisterDialog
{
	Activity activity;
	private LayoutInflater inflater;
	private View wrongView;
	private AlertDialog dialog;
	private View dialogView;
	private EditText partEdit;
	RegistrationHelper helper;
	
	/**
	 * getInstance creates it once and keeps it, so a later attach changes the activity used by all
	 * following dialogs.
	 */
	private static RegisterDialog instance = null;
	
	private RegisterDialog()
	{
	}
	
	public static RegisterDialog getInstance()
	{
		if (instance == null)
			instance = new RegisterDialog();
		return instance;
	}
	
	/**
	 * Must run before either show method, because both use the activity and the inflater set here.
	 */
	public final void attach(Activity activity) 
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public final void showRegisterDialog()
	{
        int scrOrientation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        
		// Only a 90-degree rotation picks the landscape layout; any other rotation, including 270,
		// gets the portrait one.
		if (Surface.ROTATION_90 == scrOrientation)
			dialogView = inflater.inflate(R.layout.register_dialog_land, null);
		else
			dialogView = inflater.inflate(R.layout.register_dialog_port, null);
		
		// Created once and reused, and attached to each newly inflated view so it works on the
		// current layout.
		if (helper == null)
			helper = new RegistrationHelper(activity);
		
		helper.attachView(dialogView);
		RegistrationHelper.prepare();
		
		partEdit = (EditText) dialogView.findViewById(R.id.part1);
		partEdit.setText(AppHelper.getDeviceCode(activity));
		
		dialog = new AlertDialog.Builder(activity)
		   .setIcon(android.R.drawable.ic_dialog_info)
		   .setTitle(R.string.shdd_register)
		   .setView(dialogView)
		   .setPositiveButton(R.string.shdd_register_dialog_ok, new RegisterOkListener(this))
		   .setNegativeButton(R.string.shdd_register_dialog_cancel, new RegisterCancelListener(this))
		   .setNeutralButton(R.string.shdd_buy, new BuyClickListener(this))
	       .create();
			
		dialog.show();
	}

	public final void showWrongDialog()
	{
		wrongView = inflater.inflate(R.layout.register_dialog_wrong, null);
		TextView wrongTv = (TextView) wrongView.findViewById(R.id.partWrong);
		wrongTv.setTextColor(Color.RED);
    	AlertDialog wrong = new AlertDialog.Builder(activity)
    		.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.shdd_register_wrong)
			.setView(wrongView)
			.setPositiveButton(R.string.shdd_register_dialog_ok, new RetryListener(this))
			.setNegativeButton(R.string.shdd_register_dialog_cancel, new WrongCancelListener(this))
		    .create();
        wrong.show();
	}

	public final Context getContext()
	{
		return activity;
	}

	public final boolean isShowing()
	{
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Dismisses any earlier dialog and builds a new one, inflating the layout again for the
	 * current rotation.
	 */
	public final void refresh() 
	{
		if (dialog != null)
			dialog.dismiss();
		showRegisterDialog();
	}
}
