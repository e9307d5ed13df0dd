/*
 * Plain holder pairing a dispatcher reference with attachment ids, one id and a name.
 */
package unnamed;

class AttachmentRecord {
	final MailTaskDispatcher manager;
	AttachmentRecord(MailTaskDispatcher manager) {
		this.manager=manager;
	}
	long[] ids;
	long id;
	String name;
}
