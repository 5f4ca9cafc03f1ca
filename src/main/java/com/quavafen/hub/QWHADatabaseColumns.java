/*
 * Adds no members and inherits the _ID and _COUNT column constants from BaseColumns.
 */
package com.quavafen.hub;

import android.provider.BaseColumns;

public class QWHADatabaseColumns
    implements BaseColumns
{

}
