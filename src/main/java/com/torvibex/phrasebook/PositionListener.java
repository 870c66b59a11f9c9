package com.torvibex.phrasebook;

public interface PositionListener {

	void onPosition(int position);

}
