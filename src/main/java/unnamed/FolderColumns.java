/*
 * Adds nothing beyond the _ID and _COUNT column names inherited from BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

interface FolderColumns extends BaseColumns {
}
