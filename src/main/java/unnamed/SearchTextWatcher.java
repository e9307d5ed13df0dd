package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeMailHome;

/**
 * 搜索框内容监听：有内容时显示清除按钮，无内容时隐藏。
 */
public class SearchTextWatcher implements TextWatcher {
    final PeMailHome home;

    public SearchTextWatcher(PeMailHome home) {
        this.home = home;
    }

    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            home.runOnUiThread(new HideViewRunnable(this));
        } else {
            home.runOnUiThread(new ShowViewRunnable2(this));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
