package unnamed;

/**
 * 附件下载方式选择监听: AttachmentDownloadStyleDialog 在某一行被点击后回调.
 */
public interface OnStyleSelectedListener
{
    /**
     * Called with the chosen style: 1 original, 2 switch type, 3 custom.
     */
    public abstract void onStyleSelected(int style);
}
