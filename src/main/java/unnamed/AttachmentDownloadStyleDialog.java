/*
 * Dialog offering three attachment download styles, numbered 1 to 3, as tappable rows that each
 * hold a radio button. The layout and radio fields are only created in onCreate, so selectStyle
 * works only once the dialog has been created. A row tap checks its radio through selectStyle and
 * then reports the same number to the listener set with setStyleListener. That listener is called
 * without a null check, so it must be set before any tap.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.synolor.pehd.R;

/**
 * 选择附件下载类型对话框
 */
public class AttachmentDownloadStyleDialog extends AlertDialog implements  View.OnClickListener{

    private OnStyleSelectedListener styleListener;
    private Context context;
    /**
     * Assigned in buildLayout; null until onCreate has run.
     */
    private RadioButton originalRadio,switchTypeRadio,customRadio;
    /**构造方法
     * @Methods Name AttachmentDownloadStyleDialog
     * @Parameters Context 上下文
     * @Return Nothing
     */

    public AttachmentDownloadStyleDialog(Context context) {
        super(context);
        this.context = context;
    }
    /**创建绑定布局
     * @Methods buildLayout
     * @Parameters Nothing
     * @Return LinearLayout 对话框布局
     */
    private LinearLayout buildLayout(){
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because setContentView attaches the returned root.
        LinearLayout rootLayout = (LinearLayout)inflater.inflate(R.layout.att_down_tyle_dialog_lo, null);
        RelativeLayout orginalLayout = (RelativeLayout)rootLayout.findViewById(R.id.att_down_style_original);
        originalRadio = (RadioButton) orginalLayout.findViewById(R.id.att_down_style_radio1);
        RelativeLayout switchLayout = (RelativeLayout)rootLayout.findViewById(R.id.att_down_style_switch_type);
        switchTypeRadio = (RadioButton) switchLayout.findViewById(R.id.att_down_style_radio2);
        RelativeLayout customLayout = (RelativeLayout)rootLayout.findViewById(R.id.att_down_style_custom);
        customRadio = (RadioButton) customLayout.findViewById(R.id.att_down_style_radio3);
        // The whole row, not only the radio, receives clicks, and onClick tells the rows apart by
        // their view id.
        orginalLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        return rootLayout;
    }
    /**更新选择下载格式
     * @Methods selectStyle(int style) RadioButton的选择状态
     */
    public void selectStyle(int style) {
        // Keeps exactly one radio checked; e.g. style 2 checks the middle radio and clears the
        // other two. Values outside 1 to 3 change nothing.
        switch (style) {
            case 1:
                originalRadio.setChecked(true);
                switchTypeRadio.setChecked(false);
                customRadio.setChecked(false);
                break;
            case 2:
                originalRadio.setChecked(false);
                switchTypeRadio.setChecked(true);
                customRadio.setChecked(false);
                break;
            case 3:
                originalRadio.setChecked(false);
                switchTypeRadio.setChecked(false);
                customRadio.setChecked(true);
                break;

            default:
                break;
        }
    }
    /**选择下载方式监听
     * @Methods Name setStyleListener
     * @Parameters OnStyleSelectedListener 下载方式监听
     * @Return Nothing
     */
    public void setStyleListener(OnStyleSelectedListener listener) {
        this.styleListener = listener;
    }
    /**
     * 处理按钮点击
     */
    @Override
    public void onClick(View v) {
        // Each case updates the radios before notifying the listener, so the new check state is
        // already shown when the listener runs.
        switch (v.getId()) {
            case R.id.att_down_style_original:
                selectStyle(1);
                styleListener.onStyleSelected(1);
                break;
            case R.id.att_down_style_switch_type:
                selectStyle(2);
                styleListener.onStyleSelected(2);
                break;
            case R.id.att_down_style_custom:
                selectStyle(3);
                styleListener.onStyleSelected(3);
                break;

            default:
                break;
        }
    }
    /**重写onCreate方法
     * @Methods Name onCreate
     * @Parameters Bundle 状态
     * @Return Nothing
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildLayout runs here, so the radio fields exist from this point on.
        setContentView(buildLayout());
    }

}
