/*
 * Android Handler base whose subclasses also receive task failures through onError.
 */
package unnamed;

import android.os.Handler;

public abstract class CallbackHandler extends Handler
{
	public abstract void onError(Throwable e);
}
