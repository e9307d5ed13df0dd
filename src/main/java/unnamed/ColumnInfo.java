/*
 * Mutable holder for a creation time, column index and count, all boxed and nullable.
 */
package unnamed;

public class ColumnInfo {

    public Long createdTime;
    public Integer columnIndex;
    public Integer count;

    public ColumnInfo() {
    }
}
