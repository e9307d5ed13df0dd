/*
 * Plain data holder whose public fields are set and read directly; FetchMailTask and
 * FolderListFetcher read its fields as server, port and account settings.
 */
package unnamed;

public class MailInfo {
	public String account;
	public String folderName;
	public String subject;
	public int type;
	public String displayName;
	public int level;
	public boolean read;
	public long folderId;
	public boolean flagged;
	public int count;
	public int status;
	public int order;
	public String label;
	public String path;
	public int state;
	public String extra;
	public long groupId;
	public String remote;
	public boolean isHistory;
}
