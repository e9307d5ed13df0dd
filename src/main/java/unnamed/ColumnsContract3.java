/*
 * Adds no members of its own; it inherits the standard _ID and _COUNT column names.
 */
package unnamed;

import android.provider.BaseColumns;

interface ColumnsContract3 extends BaseColumns {

}
