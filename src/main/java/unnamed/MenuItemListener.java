package unnamed;

/**
 * 弹出菜单项选择监听器，id 为菜单项的 kind。
 */
public interface MenuItemListener {
    void onItemSelected(int id);
}
