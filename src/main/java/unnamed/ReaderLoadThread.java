/*
 * Thread that calls PeReaderActivity.loadContacts with the activity, page view and attachment of
 * the given ReaderClickListener, passing false as the last argument.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

class ReaderLoadThread extends Thread {
    final ReaderClickListener request;

    ReaderLoadThread(ReaderClickListener readerrequest) {
        super();
        request = readerrequest;
    }

    @Override
    public void run() {
        PeReaderActivity.loadContacts(request.activity, request.pageView,
                request.attachment, false);
    }
}
