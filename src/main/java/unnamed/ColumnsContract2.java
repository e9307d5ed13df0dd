/*
 * Adds no members; implementers only get BaseColumns' _ID and _COUNT names.
 */
package unnamed;

import android.provider.BaseColumns;

interface ColumnsContract2 extends BaseColumns {
}
