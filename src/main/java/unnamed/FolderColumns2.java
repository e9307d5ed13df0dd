/*
 * Empty column interface that adds nothing to the BaseColumns constants.
 */
package unnamed;

import android.provider.BaseColumns;

interface FolderColumns2 extends BaseColumns {
	
}
