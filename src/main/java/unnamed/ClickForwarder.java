/*
 * Forwards a click to the owner's composer, which shows the contact menu anchored to the clicked
 * view.
 */
package unnamed;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
    final ContactButtonLoader owner;

    ClickForwarder(ContactButtonLoader buttonView) {
        this.owner = buttonView;
    }

    @Override
    public void onClick(View v) {
        this.owner.composer.showContactMenu(v);
    }
}
