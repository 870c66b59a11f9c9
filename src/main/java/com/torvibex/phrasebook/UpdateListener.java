package com.torvibex.phrasebook;

/**
 * Interface to update UI visibility
 * 
 */
public interface UpdateListener
{
	/**
	 *	Updates view visibility 
	 */
	void onUpdate();
}
