/*
 * Shows the reader's attachment count when run. With one or more attachments it formats the count
 * into the time text, colors it gray and shows it. Otherwise the time text and the star icon are
 * removed from the layout.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;

public class AttachmentCountUpdater implements Runnable
{
  final PeReaderActivity activity;
  final ReaderViewHolder readerView;
  final ReaderState mailData;
  
  public AttachmentCountUpdater(PeReaderActivity activity, ReaderViewHolder holder, ReaderState mailData) 
  {
    this.activity = activity;
    this.readerView = holder;
    this.mailData = mailData;
  }
  
  @Override
  public void run() 
  {
    int count = ReaderViewHolder.getAttachmentList(readerView).getAttachmentCount();
    if(count > 0) {
      // 有附件，则界面显示附件个数
      String titleText = String.format(activity.getString(R.string.pe_reader_attachment), count);
      readerView.timeText.setText(titleText);
      int textColor = activity.getResources().getColor(R.color.reader_content_and_attachment_gray);
      readerView.timeText.setTextColor(textColor);
      // The star icon follows the expanded flag only while attachments exist. INVISIBLE, unlike
      // the GONE used below, keeps the icon's space in the layout.
      if ( this.mailData.expanded ) {
    	readerView.starIcon.setVisibility(View.VISIBLE);
      }else {
    	readerView.starIcon.setVisibility(View.INVISIBLE);
      }
      readerView.timeText.setVisibility(View.VISIBLE);
      
    } else {
      // A count of zero or less removes both views from the layout.
      readerView.starIcon.setVisibility(View.GONE);
      readerView.timeText.setVisibility(View.GONE);
    }
  }
}
