package unnamed;

/**
 * Told the index of the guide page the pager has moved to.
 */
public interface GuidePageChangeListener {
    void onViewChange(int screen);
}
