/*
 * Holds three enum preferences that resetDefaults sets from the constructor. Calling resetDefaults
 * again restores them. The theme has no setter, so it always keeps its reset value.
 */
package unnamed;

public final class AppDefaults {
    private EncodingOption theme;
    private CaseMode sortOrder;
    private PinyinToneStyle filter;

    public AppDefaults() {
        resetDefaults();
    }

    /**
     * Also undoes values changed through setFilter and setSortOrder.
     */
    public void resetDefaults() {
        theme = EncodingOption.WITH_U_AND_COLON;
        sortOrder = CaseMode.LOWER;
        filter = PinyinToneStyle.WITH_TONE_NUMBER;
    }

    public void setFilter(PinyinToneStyle filter) {
        this.filter = filter;
    }

    public void setSortOrder(CaseMode sortOrder) {
        this.sortOrder = sortOrder;
    }

    public CaseMode getSortOrder() {
        return sortOrder;
    }

    public PinyinToneStyle getFilter() {
        return filter;
    }

    public EncodingOption getTheme() {
        return theme;
    }
}
