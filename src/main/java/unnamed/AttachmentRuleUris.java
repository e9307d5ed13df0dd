/*
 * Builds the content URI for one message's attachment rules by substituting the message id into a
 * # placeholder template through MailProviderUris.fillPlaceholders.
 */
package unnamed;

import android.net.Uri;

/**
 * 附件规则地址管理，获取邮件关联附件地址
 *
 */
public final class AttachmentRuleUris implements RuleColumns {
	
	/**  邮件附件规则地址 */
	private static final Uri ATTACHMENT_RULE_URI = Uri.parse("content://com.synolor.pehd.PeProvider/attachmentrule/#");
	
	/**  邮件附件规则详情地址 */
	private static final Uri ATTACHMENT_RULE_DETAIL_URI = Uri.parse("content://com.synolor.pehd.PeProvider/attachmentrule/#/#");
	
	/**
	 * 获取邮件附件规则uri
	 */
	public static final Uri getAttachmentRuleUri(long messageId) {
		return MailProviderUris.fillPlaceholders(ATTACHMENT_RULE_URI, new String[] { String.valueOf(messageId) });
	}
}
