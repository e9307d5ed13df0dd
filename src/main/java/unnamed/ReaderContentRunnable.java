/*
 * Switches the reader header back to its content view: time text gray, sender blue, flag shown and
 * star hidden, detail layout shown, and attachment list removed, the reverse of
 * ReaderAttachmentRunnable.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;

class ReaderContentRunnable implements Runnable{
	         
	        final MessageViewClickListener listener;
	        
	        ReaderContentRunnable(MessageViewClickListener messageViewClickListener)
	        {
	            this.listener = messageViewClickListener;
	        }

	        @Override
	        public void run()
	        {
	        	listener.holder.timeText.setTextColor(listener.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_gray));
	        	listener.holder.senderText.setTextColor(listener.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_blue));
	        	listener.holder.flagIcon.setVisibility(View.VISIBLE);
	        	listener.holder.starIcon.setVisibility(View.INVISIBLE);
	        	listener.holder.detailLayout.setVisibility(View.VISIBLE);
	        	// GONE removes the attachment list from layout entirely, unlike the INVISIBLE
	        	// star, which keeps its space.
	        	ReaderViewHolder.getAttachmentList(listener.holder).setVisibility(View.GONE);
	        }
	         
}
