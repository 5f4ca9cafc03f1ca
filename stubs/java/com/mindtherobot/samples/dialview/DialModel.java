// Stand-in for the model of the "mindtherobot" rotary dial sample (not published as a library).
package com.mindtherobot.samples.dialview;

import java.util.ArrayList;

/**
 * Position of a dial counted in nicks, from 0 to max; one full turn is nicksPerTurn nicks.
 * setPosition changes it quietly, a turn by hand (turnBy) tells the listeners.
 */
public class DialModel {
	public interface Listener {
		void onPositionChanged(DialModel model, int position);
	}

	private int position;
	private int nicksPerTurn = 32;
	private int max;
	private final ArrayList<Listener> listeners = new ArrayList<>();

	public void setup(int position, int nicksPerTurn, int max) {
		this.nicksPerTurn = nicksPerTurn;
		this.max = max;
		setPosition(position);
	}

	public int getPosition() {
		return position;
	}

	public int getNicksPerTurn() {
		return nicksPerTurn;
	}

	public void setPosition(int position) {
		this.position = Math.max(0, Math.min(max, position));
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/** Moves by the given nicks, clamped to 0..max; listeners hear of a real change only. */
	public void turnBy(int nicks) {
		int old = position;
		setPosition(position + nicks);
		if (position != old)
			for (Listener l : listeners) l.onPositionChanged(this, position);
	}
}
