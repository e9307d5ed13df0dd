package cn.lorronia.tool;

/**
 * Debug log of the reporting code, written to the Android log.
 */
public final class Log {
	private Log() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
