/*
 * Hides the soft keyboard for an EditText by calling InputMethodManager.hideSoftInputFromWindow
 * through reflection and ignoring any failure. The constructor also probes whether the EditorInfo
 * class can be loaded and keeps the result.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardHelper {
    private Context context;
    private boolean hasInputMethod;

    public KeyboardHelper(Context context) {
	this.context = context;
	hasInputMethod = isInputMethodAvailable();
    }
    
    /**
     * Returns false only when loading android.view.inputmethod.EditorInfo throws
     * ClassNotFoundException.
     */
    private static boolean isInputMethodAvailable() {
	boolean flag = true;
	try {
	    Class.forName("android.view.inputmethod.EditorInfo");
	} catch (ClassNotFoundException e) {
	    flag = false;
	}
	return flag;
    }

    public final void hideKeyboard(EditText editText) {
	final Object inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
	// getSystemService may return null, and then nothing is hidden.
	if (inputMethodManager != null) {
	    try {
		// HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it explicitly; any reflection
		// or invocation exception is caught and dropped.
		Class.forName("android.view.inputmethod.InputMethodManager").getDeclaredMethod("hideSoftInputFromWindow",
				new Class[] { IBinder.class, Integer.TYPE }).invoke(inputMethodManager, new Object[] { editText.getWindowToken(), Integer.valueOf(InputMethodManager.HIDE_NOT_ALWAYS) });
	    } catch (Exception e) {
	    }
	}
    }
}
