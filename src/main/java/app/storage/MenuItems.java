/*
 * Updates a single item of an Android Menu by id. Each method scans only the menu's top-level
 * items in order, changes the first match and returns. Items inside submenus are not searched, and
 * an unknown id changes nothing.
 */
package app.storage;

import android.view.Menu;
import android.view.MenuItem;

public final class MenuItems {

    public static void setItemVisible(Menu menu, int id, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id) {
                item.setVisible(visible);
                return;
            }
        }
    }

    public static void setEnabledAndChecked(Menu menu, int id, boolean flag) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id) {
                // The one flag sets both the enabled state and the checked state.
                item.setEnabled(flag);
                item.setChecked(flag);
                return;
            }
        }
    }

    public static void setIconAndTitle(Menu menu, int id, int icon, int title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id) {
                item.setIcon(icon);
                item.setTitle(title);
                return;
            }
        }
    }
}
