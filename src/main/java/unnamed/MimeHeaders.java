package unnamed;

import java.util.ArrayList;

/**
 * Represents a set of Mime Headers
 */
public class MimeHeaders {
    private static final Logger log = Logger.create("MimeHeader");
    private static final String tag = "" == null ? "MimeHeader" : "";

    /**
     * Insertion order and duplicates are kept. Names are matched ignoring case.
     */
    protected ArrayList headers = new ArrayList();

    public MimeHeaders() {
    }

    /**
     * Gets the first matching header.
     *
     * @param headerName the header required
     * @return the header or null if not found
     */
    public String getHeader(String headerName) {
        // Returns the value of the earliest added header with this name.
        String[] values = getHeaders(headerName);
        if (values == null)
            return null;
        // A non-null result always has at least one element.
        return values[0];
    }

    /**
     * Clears all headers
     */
    public void clear() {
        headers.clear();
    }

    /**
     * Adds a header, duplicates are never removed
     *
     * @param headerName the header key
     * @param headerValue the header value
     */
    public void addHeader(String headerName, String headerValue) {
        // we have to process the value
        headers.add(new HeaderField(headerName, MimeDecoder.identity(headerValue)));
    }

    public void setHeader(String headerName, String headerValue) {
        // A null name or value is ignored without error.
        if (headerName == null || headerValue == null)
            return;

        //try to remove existing (case insensitive search) first
        removeHeader(headerName);
        // Replaces all same-named entries, ignoring case. The new entry is appended last, so its
        // position changes.
        addHeader(headerName, headerValue);
    }

    /**
     * Gets a set of headers matching the header name.
     *
     * @param name the header required
     * @return the header values or null if not found
     */
    public String[] getHeaders(String name) {
        ArrayList matches = new ArrayList();
        for (Object header1 : headers) {
            HeaderField header = (HeaderField) header1;
            if (header.name.equalsIgnoreCase(name)) {
                matches.add(header.value);
            }
        }

        // Returns null, not an empty array, when nothing matches. Callers must check for null.
        return matches.size() == 0 ? null : (String[]) matches.toArray(new String[0]);
    }

    public void removeHeader(String name) {
        ArrayList removed = new ArrayList();
        for (Object header : headers) {
            HeaderField field = (HeaderField) header;
            if (field.name.equalsIgnoreCase(name)) {
                removed.add(field);
            }
        }

        // remove after run to prevent concurrent modification
        headers.removeAll(removed);
    }
}
