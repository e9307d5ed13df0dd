package unnamed;

/**
 * Receives each fetched mail ID and each attachment task in turn.
 */
public interface FetchListener {

    /**
     * 处理邮件ID。
     * 
     * @param fullId
     * @return
     */
    public boolean handleId(long fullId);

    /**
     * 处理附件任务。
     * 
     * @param attach
     * @return
     */
    public boolean handleTask(MailPart attach);

}
