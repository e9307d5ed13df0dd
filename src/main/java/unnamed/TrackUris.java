/*
 * Provides content URIs for tracked messages, plus helpers that set or clear single bits in flag
 * integers.
 */
package unnamed;

import android.net.Uri;

/**
 * 邮件被追踪地址管理
 *
 */
public final class TrackUris implements MailColumns2 {
	/** 已被追踪的指定邮件单地址 */
	private static final Uri TRACK_URI = Uri.parse("content://com.synolor.pehd.PeProvider/tracks/#");
	/** 已被追踪的指定邮件地址 */
	private static final Uri TRACK_DETAIL_URI = Uri.parse("content://com.synolor.pehd.PeProvider/tracks/#/#");
	/** 已被追踪的邮件全地址 */
	private static final Uri TRACKS_URI = Uri.parse("content://com.synolor.pehd.PeProvider/tracks");

	/** 设置或清除标志位0x2 */
	public static final int updateFlagBit1(int flags, boolean set) {
		if (set) {
			return flags | 0x2;
		}
		// 0xFFFFFFFD has every bit set except 0x2, so only that bit is cleared: flags 7 becomes 5.
		return flags & 0xFFFFFFFD;
	}

	/** 设置或清除标志位0x1 */
	public static final int updateFlagBit0(int messageTriggers, boolean set) {
		if (set) {
			return messageTriggers | 0x1;
		}
		// Uses the same pattern for bit 0x1: 3 with set false gives 2, and 2 with set true gives
		// 3.
		return messageTriggers & 0xFFFFFFFE;
	}

	/**
	 * 获取被追踪地址
	 */
	public static final Uri getTracksUri() {
		return TRACKS_URI;
	}

	/**
	 * 获取已被追踪的指定邮件地址
	 */
	public static final Uri getTrackUri(long messageId) {
		// Fills the single # in the template with the decimal message id.
		return MailProviderUris.fillPlaceholders(TRACK_URI, new String[] { String.valueOf(messageId) });
	}
}
