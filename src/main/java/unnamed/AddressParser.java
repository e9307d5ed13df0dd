package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.james.mime4j.field.address.parser.ParseException;

/**
 * Parses address lists typed by users or read from the database. Mode 0 parses strictly as
 * RFC 822; any other mode also accepts ';' as separator and takes each entry that does not parse
 * as "name <address>" or as a bare address.
 */
public class AddressParser {

    public static EmailAddress[] parse(String text, int mode) throws ParseException {
        if (text == null || text.trim().length() == 0) {
            return new EmailAddress[0];
        }
        if (mode == 0) {
            return EmailAddress.parseStrict(text);
        }
        ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
        for (String entry : splitEntries(text)) {
            entry = entry.trim();
            if (entry.length() == 0) {
                continue;
            }
            EmailAddress[] parsed;
            try {
                parsed = EmailAddress.parseStrict(entry);
            } catch (ParseException e) {
                parsed = new EmailAddress[0];
            }
            if (parsed.length == 0) {
                int lt = entry.lastIndexOf('<');
                int gt = entry.lastIndexOf('>');
                if (lt >= 0 && gt > lt) {
                    String name = entry.substring(0, lt).trim().replace("\"", "");
                    String address = entry.substring(lt + 1, gt).trim();
                    EmailAddress parsedAddress = new EmailAddress(address);
                    if (name.length() > 0) {
                        try {
                            parsedAddress = new EmailAddress(address, name);
                        } catch (UnsupportedEncodingException e) {
                            parsedAddress.setPersonal(name);
                        }
                    }
                    parsed = new EmailAddress[] { parsedAddress };
                } else {
                    parsed = new EmailAddress[] { new EmailAddress(entry) };
                }
            }
            for (EmailAddress address : parsed) {
                list.add(address);
            }
        }
        return list.toArray(new EmailAddress[list.size()]);
    }

    /**
     * The entries of a list separated by ',' or ';'; a separator inside a quoted name or inside
     * angle brackets belongs to its entry ("Zhang, San" <zs@example.com> is one entry).
     */
    private static ArrayList<String> splitEntries(String text) {
        ArrayList<String> entries = new ArrayList<String>();
        StringBuilder entry = new StringBuilder();
        boolean quoted = false;
        boolean bracket = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '<' && !quoted) {
                bracket = true;
            } else if (c == '>' && !quoted) {
                bracket = false;
            } else if ((c == ',' || c == ';') && !quoted && !bracket) {
                entries.add(entry.toString());
                entry.setLength(0);
                continue;
            }
            entry.append(c);
        }
        entries.add(entry.toString());
        return entries;
    }

    /**
     * Same as parse, but a parse failure gives an empty array.
     */
    public static EmailAddress[] parseQuietly(String text, int mode) {
        try {
            return parse(text, mode);
        } catch (ParseException e) {
            return new EmailAddress[0];
        }
    }

    /**
     * The addresses again as one comma-separated header value, names encoded.
     */
    public static String normalizeAddresses(String text, int mode) {
        return EmailAddress.joinFormatted(parseQuietly(text, mode));
    }
}
