/*
 * Saves an EMS account into the accounts provider, inserting a new row or updating the one found
 * by address. The AccountConfig carries only the address, account type 1, and empty hosts, ports
 * and password, which AccountUtil2.buildAccountValues turns into ContentValues. A new row gets
 * freshly combined flags plus a title and sender name when these are not empty. An existing row
 * gets flags merged from its stored value, and removeDisplayFields is applied to the values before
 * the update.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class EmsUtil {
	private static final Logger logger = Logger.create("EmsUtil");

	/**
	 * 将EMS账户信息保存在提供者中
	 */
    public static void saveMessage(Context context,
            MailAccountInfo mailAccountInfo) {
        try {
        	// 声明内容解析对象
            ContentResolver resolver = context.getContentResolver();

            AccountConfig accountConfig = new AccountConfig();
            accountConfig.account = mailAccountInfo.account;
            accountConfig.password = "";
            accountConfig.inHost = "";
            accountConfig.inPort = 0;
            accountConfig.outHost = "";
            accountConfig.outPort = 0;
            accountConfig.accountType = 1;

            // 获取指定邮箱地址对应的账户ID
            long accountId = AccountUtil.getAccountIdByAddress(resolver, mailAccountInfo.account);
            ContentValues accountValues = AccountUtil2.buildAccountValues(context, accountConfig);

            // 如果是新建，则加入数据库
            if (accountId < 0) {
                int accountFlags = AccountUtil2.combineFlags(0, accountConfig.ssl, accountConfig.smtpSsl, true);
                accountValues.put("flags", accountFlags);
                if (!TextUtils.isEmpty(mailAccountInfo.title)) {
                    accountValues.put("title", mailAccountInfo.title);
                }
                if (!TextUtils.isEmpty(mailAccountInfo.fromName)) {
                    accountValues.put("fromName", mailAccountInfo.fromName);
                }
                AccountUtil.insertAccount(resolver, accountValues);
            } else {
                Uri uriAccount = AccountsProvider.buildAccountUri(accountId);
                int originFlags = AccountUtil.getFlags(resolver, accountId);
                int newFlags = AccountUtil2.combineFlagsPair(originFlags,
                        accountConfig.ssl, false);
                accountValues.put("flags", newFlags);
                AccountUtil2.removeDisplayFields(accountValues);
                resolver.update(uriAccount, accountValues, null, null);
            }
        } catch (Exception e) {
            Log.e("EmsUtil", "Failed to save EMS account", e);
        }
    }
}
