package unnamed;

/**
 * 邮件列表的选择状态：全部选中或部分选中。
 */
public final class SelectState {
    public static final int ALL = AppConstants.SELECT_ALL_MODE;
    public static final int PARTIAL = 2;
}
