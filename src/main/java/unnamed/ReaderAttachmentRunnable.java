/*
 * Switches the reader header to its attachment view: time text blue, sender gray, attachment list
 * shown, detail layout removed, and flag and star icons swapped, mirroring ReaderContentRunnable.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;

class ReaderAttachmentRunnable implements Runnable
	    {

	        final MessageViewClickListener listener;

	        ReaderAttachmentRunnable(MessageViewClickListener messageViewClickListener)
	        {
	            this.listener = messageViewClickListener;
	        }

	        @Override
	        public void run()
	        {
	        	listener.holder.timeText.setTextColor(listener.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_blue));
	        	listener.holder.senderText.setTextColor(listener.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_gray));
	        	ReaderViewHolder.getAttachmentList(listener.holder).setVisibility(View.VISIBLE);
	        	listener.holder.detailLayout.setVisibility(View.GONE);
	        	// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
	        	// when the icons swap.
	        	listener.holder.flagIcon.setVisibility(View.INVISIBLE);
	        	listener.holder.starIcon.setVisibility(View.VISIBLE);
	        }

	    }
