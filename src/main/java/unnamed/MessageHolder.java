/*
 * Pairs a javax.mail Message with primary and secondary display text.
 */
package unnamed;

import javax.mail.Message;

public class MessageHolder {
	
	public String primaryText;
	public String secondaryText;
	public Message message;
	
}
