/*
 * Receives the number that a finished search reports.
 */
package com.torvibex.phrasebook;

public interface SearchResultListener {

	void onSearchDone(int result);

}
