/*
 * Marker interface that adds nothing to the _id and _count constants of BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

interface MailColumns2 extends BaseColumns {
}
