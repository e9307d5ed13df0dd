package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class ReaderLoadTask2 implements Runnable {

    final PeReaderActivity activity;
    final String fileName;
    final ReaderViewHolder pageView;
    final ReaderState messageHelper;
    final int position;

    /**
     * Arguments are stored by position, not by parameter name: the String becomes fileName and the
     * ReaderViewHolder becomes pageView.
     */
    public ReaderLoadTask2(final PeReaderActivity activity, final String pageView, final ReaderViewHolder contactButton, final ReaderState addressRun, final int position) {
        this.activity = activity;
        this.fileName = pageView;
        this.pageView = contactButton;
        this.messageHelper = addressRun;
        this.position = position;
    }

    @Override
    public void run() {
        PeReaderActivity.loadPage(activity, fileName, pageView, messageHelper, position);
    }
}
