/*
 * Picks a mail's time in milliseconds by trying, in order, the received date, the first Date
 * header and the sent date, and throws MessagingException if none gives a value. It also builds
 * string keys from ids.
 */
package unnamed;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * 获取邮件时间的工具类
 */
public class MessageTimeUtil {

    /**
     * 由邮件获取邮件收取时间 (毫秒)
     * @throws MessagingException
     *             若没有取得任何一种日期 抛出异常
     */
    public static long getReceivedTime(Message message) throws MessagingException {
        // 收件日
        Date receiveTime;
        try {
            receiveTime = message.getReceivedDate();
        } catch (Exception e) {
            // 获取失败时 取邮件头中的日期
            String[] dateHeaders = message.getHeader("Date");
            // Only the first Date header is parsed.
            receiveTime = dateHeaders == null ? null : new Date(dateHeaders[0]);
        }

        // A received date of null, which is returned rather than thrown, skips the header and goes
        // straight to the sent date.
        if (receiveTime == null) {
            receiveTime = message.getSentDate();
        }

        if (receiveTime == null) {
            throw new MessagingException();
        }
        return receiveTime.getTime();
    }

    /**
     * For example, 12 and 34 give "12-34".
     */
    public static String buildPairKey(long first, long second) {
        return first + "-" + second;
    }
    
    /**
     * For example, account 5 gives "5-finish".
     */
    public static String buildFinishTag(long accountId) {
        return accountId + "-" + "finish";
    }
    
}
