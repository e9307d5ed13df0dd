/*
 * Plain holder for an int type with a name and a string value. Its fields are package-visible and
 * stay unset until assigned.
 */
package unnamed;

public final class MailEntry {
	int type;
	String name;
	String value;
}
