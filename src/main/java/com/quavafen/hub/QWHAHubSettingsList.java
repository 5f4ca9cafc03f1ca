/*
 * Keeps the ordered array of saved hub settings and treats equal MAC values as the same hub.
 * updateHub replaces a match in place or appends the hub at the end. removeHub also erases that
 * hub's keystore entries, and moveUp and moveDown swap neighbours to reorder the list.
 */
package com.quavafen.hub;

import java.util.ArrayList;
import java.util.List;

public final class QWHAHubSettingsList {

    private QWHAHubSettings[] Hubs;

    public QWHAHubSettingsList() {
        Hubs = new QWHAHubSettings[] {};
    }

    public QWHAHubSettings[] getHubs() {
        return Hubs;
    }

    public QWHAHubSettings getHubByMac(long mac) {
        for(QWHAHubSettings hub: Hubs) {
            if (hub.getMac() == mac) {
                return hub;
            }
        }
        return null;
    }

    public void updateHub(QWHAHubSettings hub) {
        for (int i = 0; i < Hubs.length; ++i) {
            if (Hubs[i].getMac() == hub.getMac()) {
                Hubs[i] = hub;
                return;
            }
        }

        // When no hub matches, a copy one slot longer is built, so the array holds exactly its
        // hubs with no spare slots.
        QWHAHubSettings[] newHubs = new QWHAHubSettings[Hubs.length + 1];
        for (int i = 0; i < Hubs.length; ++i) {
            newHubs[i] = Hubs[i];
        }
        newHubs[Hubs.length] = hub;
        Hubs = newHubs;
    }

    public void removeHub(QWHAHubSettings hub) {
        hub.eraseKey();
        List<QWHAHubSettings> result = new ArrayList<>();
        for(QWHAHubSettings hubSettings: Hubs) {
            if (hubSettings.getMac() != hub.getMac()) {
                result.add(hubSettings);
            }
        }
        Hubs = result.toArray(new QWHAHubSettings[result.size()]);
    }

    public void moveUp(int n) {
        // Indices outside the array, 0 for moveUp or the last index for moveDown leave the order
        // unchanged. For example, moveUp(2) swaps entries 2 and 1.
        if (n > 0 && n < Hubs.length) {
            QWHAHubSettings tmp = Hubs[n];
            Hubs[n] = Hubs[n - 1];
            Hubs[n - 1] = tmp;
        }
    }

    public void moveDown(int n) {
        if (n >= 0 && n < Hubs.length - 1) {
            QWHAHubSettings tmp = Hubs[n];
            Hubs[n] = Hubs[n + 1];
            Hubs[n + 1] = tmp;
        }
    }

}
