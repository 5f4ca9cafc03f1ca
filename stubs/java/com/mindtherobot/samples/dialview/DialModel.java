/*
 * Stands in for the model of the mindtherobot "DialView" sample widget (a rotating dial), which no
 * registry serves. Only what the app calls: setup, position get/set and a position listener.
 */
package com.mindtherobot.samples.dialview;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial's position in nicks, 0..max. Turning the dial by hand tells the listeners; setPosition
 * does not.
 */
public class DialModel {

    public interface Listener {
        void onPositionChanged(DialModel model, int position);
    }

    private int position;
    private int nicksPerTurn = 32;
    private int max;
    private final List<Listener> listeners = new ArrayList<Listener>();

    public void setup(int position, int nicksPerTurn, int max) {
        this.nicksPerTurn = nicksPerTurn;
        this.max = max;
        this.position = clamp(position);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    public int getPosition() {
        return position;
    }

    public int getNicksPerTurn() {
        return nicksPerTurn;
    }

    public void setPosition(int position) {
        this.position = clamp(position);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Turns the dial by a number of nicks (negative turns back) and tells the listeners on a change. */
    public void rotate(int nicks) {
        int next = clamp(position + nicks);
        if (next != position) {
            position = next;
            for (Listener listener : listeners)
                listener.onPositionChanged(this, position);
        }
    }
}
