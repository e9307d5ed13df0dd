package unnamed;

/**
 * 下拉刷新、滚动加载更多的监听接口。
 */
public interface MailListListener {
    void onRefresh();

    void onLoadMore();
}
