/*
 * Empties the home screen's search field on every focus change, both when the view gains focus and
 * when it loses it.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeMailHome;

public class ClearOnFocusListener implements View.OnFocusChangeListener {

    final PeMailHome home;

    public ClearOnFocusListener(PeMailHome home) {
        this.home = home;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        PeMailHome.getSearchView(home).setText("");
    }


}
