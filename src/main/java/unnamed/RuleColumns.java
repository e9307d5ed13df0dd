/*
 * Adds no columns beyond the _ID and _COUNT names inherited from BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

interface RuleColumns extends BaseColumns {
}
