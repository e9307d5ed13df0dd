/*
 * A compound recipient field built around a MultiAutoCompleteTextView, which offers suggestions
 * from a filtered adapter and splits entries with RecipientTokenizer. Views are looked up in
 * onFinishInflate, which also reads the account id returned by the static getAccountId. AddComm,
 * addRecipient and setRecipients each detach the text watcher, replace the text, report it with
 * this view's id to the optional ResultCallback3, then reattach the watcher. The add button opens
 * the contact activity for a result keyed by this view's id.
 */
package com.synolor.pehd.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactManageActivity;

import unnamed.AccountUtil;
import unnamed.RecipientSuggestionAdapter;
import unnamed.RecipientTokenizer;
import unnamed.RecipientsQueryProvider;
import unnamed.RecipientsTextWatcher;
import unnamed.ResultCallback3;
import unnamed.TextHelper;

/**
 * <p>类描述:收件人组件对象.</p>
 *
 */
public class RecipientsEditor extends LinearLayout implements View.OnClickListener {

    public static final String EXTRA_RECIPENTS_NAMES = "recipients_names";

    public static final String EXTRA_RECIPENTS_ADDRESSES = "recipients_addresses";

    private ImageButton addButton;

    private MultiAutoCompleteTextView recipientEditText;

    private long accountId;

    /**
     * Created along with the field, before the views exist; initViews attaches it, and
     * programmatic edits detach it.
     */
    private TextWatcher textWatcher = new RecipientsTextWatcher(this);

    private RecipientSuggestionAdapter suggestionAdapter;

    private ContentResolver contentResolver;

    /**
     * Optional. When set, it receives this view's id and the new text after each programmatic
     * edit.
     */
    private ResultCallback3 textChangedListener;

    public static ResultCallback3 getTextChangedListener(RecipientsEditor editor) {
        return editor.textChangedListener;
    }

    private void initViews() {
        //初始化适配器
        this.suggestionAdapter = new RecipientSuggestionAdapter(this);
        // The query provider runs the adapter's filtering as the user types in the field.
        this.suggestionAdapter.setFilterQueryProvider(new RecipientsQueryProvider(this));

        //设置可获取焦点和可点击
        this.setFocusable(true);
        this.setClickable(true);

        //查找输入框
        this.recipientEditText = (MultiAutoCompleteTextView) this.findViewById(R.id.recipient_editor_edit_recipients);   //MultiAutoCompleteTextView继承自EditText,多输入联想
        this.recipientEditText.setAdapter(this.suggestionAdapter);
        this.recipientEditText.addTextChangedListener(this.textWatcher);
        this.recipientEditText.setTokenizer(new RecipientTokenizer(this, null));
        // The dropdown sits 2 px below the field, and the IME action moves on to the next field.
        this.recipientEditText.setDropDownVerticalOffset(2);
        this.recipientEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        //添加图标设置监听事件
        this.addButton = (ImageButton) this.findViewById(R.id.recipient_editor_add);
        // The add button is optional in the layout; without it the field still works but cannot
        // open the contact screen.
        if (this.addButton != null) {
            this.addButton.setOnClickListener(this);
        }

    }

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the content resolver is taken here, because the child views do not exist yet.
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Both helpers turn null or empty input into "" and otherwise trim surrounding whitespace, so
     * " x " becomes "x".
     */
    private final String trimName(String name) {
        return !TextUtils.isEmpty(name) ? name.trim() : "";
    }

    private final String trimAddress(String address) {
        return !TextUtils.isEmpty(address) ? address.trim() : "";
    }

    /**
     * <p>接口描述:添加逗号,.</p>
     */
    public final void AddComm() {

        // Appends one comma to whatever is there: "x" becomes "x,".
        String recNames = this.recipientEditText.getText().toString();
        // Detaching the watcher keeps it from reacting to this programmatic change; the callback
        // is told directly instead.
        this.recipientEditText.removeTextChangedListener(this.textWatcher);
        this.recipientEditText.setText(recNames + ",");
        if (this.textChangedListener != null) {
            this.textChangedListener.onResult(this.getId(), recNames + ",");
        }

        this.recipientEditText.addTextChangedListener(this.textWatcher);
        // Moves the cursor to the end of the new text.
        Selection.setSelection(this.recipientEditText.getText(), this.recipientEditText.getText().length());
    }

    /**
     * <p>接口描述:添加指定的地址到文本域，并设置光标停留在文本域的末尾.</p>
     *
     * @param sourceName
     * @param sourceAddress
     */
    public final boolean addRecipient(String sourceName, String sourceAddress) {
        // Returns false and changes nothing when the address is null, empty or only whitespace.
        // Otherwise the new entry follows a comma, which is not added again if the text already
        // ends with one. For example, existing text "x" and name " Sales " give x,"Sales"<...>,
        // with the trimmed address, run through TextHelper.escapeCommas, inside the angle
        // brackets. An empty name writes only the bracketed address.
        boolean isAdd;

        if (TextUtils.isEmpty(sourceAddress)) {
            isAdd = false;
        } else {
            final String mAddress = trimAddress(sourceAddress);
            if (TextUtils.isEmpty(mAddress)) {
                isAdd = false;
            } else {
                final String recNames = this.recipientEditText.getText().toString();
                final StringBuilder recBuilder = new StringBuilder(40);
                if (!TextUtils.isEmpty(recNames)) {
                    recBuilder.append(recNames);
                    if (!recNames.endsWith(",")) {
                        recBuilder.append(',');
                    }
                }

                final String name = trimName(sourceName);
                if (!TextUtils.isEmpty(name)) {
                    recBuilder.append('"').append(name).append('"');
                }

                recBuilder.append('<').append(TextHelper.escapeCommas(mAddress)).append('>');

                this.recipientEditText.removeTextChangedListener(this.textWatcher);
                this.recipientEditText.setText(recBuilder.toString());

                if (this.textChangedListener != null) {
                    this.textChangedListener.onResult(this.getId(), recBuilder.toString());
                }

                this.recipientEditText.addTextChangedListener(this.textWatcher);
                Selection.setSelection(this.recipientEditText.getText(), this.recipientEditText.getText().length());

                isAdd = true;
            }
        }
        return isAdd;
    }

    /**
     * Same as passing a null name, so only the bracketed address is added.
     */
    public final boolean addRecipient(String address) {
        return addRecipient(null, address);
    }

    /**
     * <p>接口描述:清空输入域中的所有字符.</p>
     */
    public final void clearText() {

        // Unlike the other setters, this keeps the watcher attached and does not call
        // textChangedListener, so only the watcher sees the clear.
        this.recipientEditText.setText("");
    }

    /**
     * <p>接口描述:获取地址相关的文本域对象.</p>
     */
    public EditText getAddressPad() {

        return this.recipientEditText;
    }

    /**
     * <p>接口描述:获取收件人字符串.</p>
     */
    public final String getRecipients() {

        return this.recipientEditText.getText().toString();
    }

    public boolean isPopupShowing() {

        return this.recipientEditText.isPopupShowing();
    }

    /**
     * <p>接口描述:点击动作.</p>
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recipient_editor_add:
                // The request code is this view's id, so the result can be matched to this editor.
                // The cast requires the view's context to be an Activity.
                Intent intent = new Intent(this.getContext(), PeContactManageActivity.class);
                intent.setAction("pe_contact_action_send"); //设置跳转方向
                ((Activity) this.getContext()).startActivityForResult(intent,
                        this.getId()); //开始跳转,进入返回页面
            default:
        }
    }

    /**
     * Called when finished loading the view.
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        //获得accountid,查找视图
        this.accountId = AccountUtil.getGroupId(PeApplication.appContext);
        this.initViews();
    }

    /**
     * <p>接口描述:设置收件人.</p>
     *
     * @param recipients
     */
    public final void setRecipients(String recipients) {

        // Unlike addRecipient, this leaves the cursor wherever setText puts it.
        this.recipientEditText.removeTextChangedListener(this.textWatcher);
        this.recipientEditText.setText(recipients);

        if (this.textChangedListener != null) {
            this.textChangedListener.onResult(this.getId(), recipients);
        }

        this.recipientEditText.addTextChangedListener(this.textWatcher);
    }

    public void setTextChangedListener(ResultCallback3 textChangedListener) {

        this.textChangedListener = textChangedListener;
    }

    public void showDropDown() {

        this.recipientEditText.showDropDown();
    }

    public static long getAccountId(RecipientsEditor editor) {

        return editor.accountId;
    }

    public static ContentResolver getContentResolver(RecipientsEditor editor) {

        return editor.contentResolver;
    }
}
