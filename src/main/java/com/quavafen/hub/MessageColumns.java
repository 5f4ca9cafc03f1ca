/*
 * Adds no members; it only inherits the BaseColumns _ID and _COUNT constants.
 */
package com.quavafen.hub;

import android.provider.BaseColumns;

public class MessageColumns implements BaseColumns {
}
