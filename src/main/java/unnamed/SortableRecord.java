/*
 * Comparable row of named string fields. Records compare first by sortOrder, then in column order
 * over just the fields whose names are in sortKeys, stopping at the first difference. The field
 * named collatorKey is compared with the collator from ContactUtils, and other key fields with
 * String.compareTo.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

class SortableRecord implements Comparable
{
    private int sortOrder;
    private List sortKeys;
    private String collatorKey;
    private String[] fieldNames;
    private String[] fieldValues;

    public SortableRecord(String[] names, String[] sortKeys, String collatorKey) {
        fieldNames = names;
        // Values start as null; every field named in sortKeys must be set through setValue before
        // sorting, or the comparison throws NullPointerException.
        fieldValues = new String[names.length];
        this.sortKeys = Arrays.asList(sortKeys);
        this.collatorKey = collatorKey;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int compareWith(SortableRecord other) {
        // E.g. sortOrder 3 against 1 gives 2, so the first record sorts after the other and no
        // field is compared.
        int diff =sortOrder-other.getSortOrder();
        if(diff!=0) {
            return diff;
        }

        int i=0;

        while(true) {
            // If every key field is equal the loop ends with diff still 0 from the sortOrder
            // check, so the records compare equal.
            if(i >= fieldValues.length) {
                break;
            }

            // Fields not named in sortKeys are skipped however much they differ; with names [name,
            // phone] and keys [name], phone never counts.
            if(sortKeys.contains(fieldNames[i])) {
                // collatorKey must be non-null, since equals is called on it as soon as a key
                // field is reached.
                if(collatorKey.equals(fieldNames[i])) {
                    diff=ContactUtils.getCollator().compare(fieldValues[i], other.getValue(i));
                    if(diff!=0) {
                        break;
                    }
                }
                else {
                    diff=fieldValues[i].compareTo(other.getValue(i));
                    if(diff!=0) {
                        break;
                    }
                }
            }

            ++i;
        }

        return diff;
    }

    public String getValue(int i) {
        return fieldValues[i];
    }

    public void setValue(int i, String value) {
        fieldValues[i]=value;
    }

    public void setSortOrder(int i) {
        sortOrder=i;
    }

    /**
     * Returns the internal array itself, so writing into it changes this record's values.
     */
    public Object[] getValues() {
        return fieldValues;
    }

    public int compareTo(Object o) {
        // Comparing with anything but a SortableRecord throws ClassCastException.
        return compareWith(((SortableRecord)o));
    }
}
