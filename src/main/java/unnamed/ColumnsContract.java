package unnamed;

import android.provider.BaseColumns;

/**
 * Adds nothing to BaseColumns. Implementers inherit the _id and _count names.
 */
interface ColumnsContract
  extends BaseColumns
{
}
