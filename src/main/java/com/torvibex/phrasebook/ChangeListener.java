/*
 * Callback with no arguments that WordHistory calls after its list changes.
 */
package com.torvibex.phrasebook;

public interface ChangeListener {
	public abstract void onChanged();
}
