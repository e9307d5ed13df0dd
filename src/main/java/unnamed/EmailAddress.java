/*
 * Models one mail address with an optional display name. It parses header text into arrays through
 * mime4j or AddressParser, joins arrays into comma-separated strings, and renders one address as
 * header text, as one- or two-line plain text, or as a display name. The render methods fill
 * whichever name form is missing on first use and keep it in the object. Equality and hashing look
 * only at the address string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.james.mime4j.field.address.AddressList;
import org.apache.james.mime4j.field.address.Mailbox;
import org.apache.james.mime4j.field.address.MailboxList;
import org.apache.james.mime4j.field.address.NamedMailbox;
import org.apache.james.mime4j.field.address.parser.ParseException;

/**
 * Holds two forms of the display name. personal is used by toEncodedString and toPlainText and is
 * filled on first use from AddressHelper.encodeWord(rawPersonal). rawPersonal is used by toString and
 * is filled from AddressHelper.encodeWordAuto(personal). The two-argument constructor sets both to
 * the same value.
 */
public class EmailAddress {
    /**
     * Address text as given; it may already hold angle brackets or group syntax, which the render
     * methods check for.
     */
    private String address;
    private String personal;
    private String rawPersonal;
    private static final Logger LOG = Logger.create("Address");

    public EmailAddress(String address) {
        this.address = address;
    }

    public EmailAddress(String address, String personal) throws UnsupportedEncodingException {
        this.address = address;
        this.personal = personal;
        this.rawPersonal = personal;
    }

    /**
     * Joins the toString forms with commas and no space. A null array gives null, an empty array
     * gives "", and every element must be non-null.
     */
    public static String join(EmailAddress addrs[]) {
        if (addrs == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addrs.length; i++) {
                buffer.append(addrs[i].toString());
                if (i < addrs.length - 1) {
                    buffer.append(',');
                }
            }
            return buffer.toString();
        }
    }

    /**
     * Like join, but each address is rendered with toEncodedString.
     */
    public static String joinFormatted(EmailAddress addrs[]) {
        if (addrs == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addrs.length; i++) {
                buffer.append(addrs[i].toEncodedString());
                if (i < addrs.length - 1) {
                    buffer.append(',');
                }
            }
            return buffer.toString();
        }
    }

    /**
     * Like join, but with getDisplayName, so an address with no name contributes its bare address.
     */
    public static String joinDisplayNames(EmailAddress addrs[]) {
        if (addrs == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addrs.length; i++) {
                buffer.append(addrs[i].getDisplayName());
                if (i < addrs.length - 1) {
                    buffer.append(',');
                }
            }
            return buffer.toString();
        }
    }

    /**
     * Never throws a ParseException: bad input gives an empty array, and so does null input,
     * through parseStrict.
     */
    public static final EmailAddress[] parseQuietly(String rfc822Expr) {
        EmailAddress[] addresses = null;
        try {
            addresses = parseStrict(rfc822Expr);
        } catch (ParseException e) {
            addresses = new EmailAddress[0];
        }
        return addresses;
    }

    public static EmailAddress[] parseStrict(String rfc822Expr) throws ParseException {
        List adrlist = new ArrayList();
        if (rfc822Expr == null) {
            return new EmailAddress[0];
        }

        try {
            AddressList addrs = AddressList.parse(rfc822Expr);
            MailboxList mailboxlist = addrs.flatten();
            for (int i = 0, iC = mailboxlist.size(); i < iC; i++) {
                Mailbox box = mailboxlist.get(i);
                // NamedMailbox is tested first so that named entries keep their name.
                if (box instanceof NamedMailbox) {
                    NamedMailbox named = (NamedMailbox)box;
                    adrlist.add(new EmailAddress(named.getLocalPart() + "@" + named.getDomain(),
                                                 named.getName()));
                } else if (box instanceof Mailbox) {
                    adrlist.add(new EmailAddress(box.getLocalPart() + "@" + box.getDomain()));
                }
            }
        } catch (org.apache.james.mime4j.field.address.parser.ParseException e) {
            // Rethrown with a fixed message, so the parser's detail is dropped.
            throw new ParseException("ParseException");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new ParseException("UnsupportedEncodingException");
        }

        EmailAddress[] addresses = new EmailAddress[adrlist.size()];
        adrlist.toArray(addresses);
        return addresses;
    }

    /**
     * Parses with AddressParser mode 2. On failure it prints the stack trace and returns an empty
     * array.
     */
    public static EmailAddress[] parseLenient(String mixedAddress) {
        EmailAddress[] address = null;
        try {
            address = AddressParser.parse(mixedAddress, 2);
        } catch (ParseException e) {
            e.printStackTrace();
            address = new EmailAddress[0];
        }
        return address;
    }

    private static boolean isAtomSafe(String address) {
        if (address.indexOf('\"') != -1 ||
            address.indexOf('(') != -1 ||
            address.indexOf(')') != -1 ||
            address.indexOf(',') != -1 ||
            address.indexOf(':') != -1 ||
            address.indexOf(';') != -1 ||
            address.indexOf('<') != -1 ||
            address.indexOf('>') != -1 ||
            address.indexOf('[') != -1 ||
            address.indexOf('\\') != -1 ||
            address.indexOf(']') != -1) {
            return false;
        } else {
            return true;
        }
    }

    private static boolean isGroupSyntax(String address) {
        int length = address.length();
        return length > 0 && address.indexOf(':') > 0 && address.charAt(length - 1) == ';';
    }

    private static String quoteIfNeeded(String s) {
        int length = s.length();
        String needQuote = "()<>@,;:\\\".[]";
        boolean quoteIt = false;
        // A quote or backslash ends the scan at once, and the whole string is returned quoted with
        // those characters escaped: say "hi" becomes "say \"hi\"".
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c == '\"' || c == '\\') {
                // quote the whole string, escaping quotes and backslashes
                StringBuffer buffer = new StringBuffer(3 + length);
                buffer.append('"');
                for (int j = 0; j < length; j++) {
                    char d = s.charAt(j);
                    if (d == '\"' || d == '\\') {
                        buffer.append('\\');
                    }
                    buffer.append(d);
                }

                buffer.append('"');
                return buffer.toString();
            }
            // Other characters only mark the string for plain quoting: control characters other
            // than CR, LF and tab, anything from 0x7F up (so any non-ASCII name), or an RFC 822
            // special. "Smith, John" gets wrapped in quotes while "John" stays as is.
            if ((c < ' ' && c != '\r' && c != '\n' && c != '\t') || c >= '\177' || needQuote.indexOf(c) > -1) {
                quoteIt = true;
            }
        }

        if (quoteIt) {
            StringBuffer buffer = new StringBuffer(2 + length);
            buffer.append('"').append(s).append('"');
            return buffer.toString();
        } else {
            return s;
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonal() {
        return personal;
    }

    public void setPersonal(String personal) {
        this.personal = personal;
    }

    /**
     * Header form. The name is filled from rawPersonal through encodeWord on first use; if
     * encoding fails it stays null and only the address is written.
     */
    public String toEncodedString() {
        if (personal == null && rawPersonal != null) {
            try {
                personal = AddressHelper.encodeWord(rawPersonal);
            } catch (UnsupportedEncodingException e) {
            }
        }

        StringBuffer buffer = new StringBuffer();
        if (personal != null) {
            buffer.append(quoteIfNeeded(personal));
            buffer.append(' ');
            buffer.append('<');
            buffer.append(address);
            buffer.append('>');
        } else if (isGroupSyntax(address) || isAtomSafe(address)) {
            buffer.append(address);
        } else if (address.indexOf('<') != -1) {
            buffer.append(address);
        } else {
            buffer.append('<');
            buffer.append(address);
            buffer.append('>');
        }

        return buffer.toString();
    }

    public String toPlainText() {
        if (personal == null && rawPersonal != null) {
            try {
                personal = AddressHelper.encodeWord(rawPersonal);
            } catch (UnsupportedEncodingException e) {
            }
        }

        StringBuffer buffer = new StringBuffer();

        String strPersonal = null;
        if (personal != null) {
            strPersonal = quoteIfNeeded(personal).replace("\"", "");
        }

        String strAddress = address;
        if (isGroupSyntax(address) || isAtomSafe(address)) {
            strAddress = strAddress.replace("\"", "");
        } else if (address.indexOf('<') != -1) {
            strAddress = strAddress.replace("<", "");
            strAddress = strAddress.replace(">", "");
            strAddress = strAddress.replace("\"", "");
        } else {
            strAddress = strAddress.replace("\"", "");
        }

        if (strPersonal != null) {
            buffer.append(strPersonal);
            if (!strPersonal.equals(strAddress)) {
                buffer.append(System.getProperty("line.separator"));
                buffer.append(strAddress);
            }
        } else {
            buffer.append(strAddress);
        }

        return buffer.toString();
    }

    /**
     * An empty name counts as missing and falls back to the address.
     */
    public String getDisplayName() {
        if (personal == null || personal.length() == 0) {
            return address;
        } else {
            return personal;
        }
    }

    /**
     * Only the address strings are compared, case-sensitively, so entries with different names but
     * the same address are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof EmailAddress) {
            return getAddress().equals(((EmailAddress)o).getAddress());
        } else {
            return super.equals(o);
        }
    }

    /**
     * Hashes the address alone to stay consistent with equals; a null address hashes to 0.
     */
    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }

    /**
     * Same layout as toEncodedString, but built from rawPersonal, which is filled from personal
     * through encodeWordAuto on first use.
     */
    @Override
    public String toString() {
        if (rawPersonal == null && personal != null) {
            try {
                rawPersonal = AddressHelper.encodeWordAuto(personal);
            } catch (UnsupportedEncodingException e) {
            }
        }

        StringBuffer buffer = new StringBuffer();
        if (rawPersonal != null) {
            buffer.append(quoteIfNeeded(rawPersonal));
            buffer.append(' ');
            buffer.append('<');
            buffer.append(address);
            buffer.append('>');
        } else if (isGroupSyntax(address) || isAtomSafe(address)) {
            buffer.append(address);
        } else if (address.indexOf('<') != -1) {
            buffer.append(address);
        } else {
            buffer.append('<');
            buffer.append(address);
            buffer.append('>');
        }

        return buffer.toString();
    }
}
