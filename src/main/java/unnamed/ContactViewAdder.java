/*
 * Runnable that adds one contact button to the holder's to wrap layout. It uses
 * SizedLayoutParams(3, 5), so the view change runs wherever the runnable is executed.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.widget.ContactButton;

public class ContactViewAdder implements Runnable {

    final PeReaderActivity activity;
    final ReaderViewHolder pageView;
    final ContactButton contactButton;

    public ContactViewAdder(final PeReaderActivity activity, final ReaderViewHolder contactButton, final ContactButton contactButton1) {
        this.activity = activity;
        this.pageView = contactButton;
        this.contactButton = contactButton1;
    }

    @Override
    public void run() {
        ReaderViewHolder.getToWrapLayout(pageView).addView(contactButton, new SizedLayoutParams(3, 5));
    }
}
