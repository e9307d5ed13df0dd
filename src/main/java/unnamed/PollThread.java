/*
 * Reports an AttachmentDownloader's downloaded bytes every 200 ms until it is stopped or finished;
 * the check after each sleep skips the report once either is set.
 */
package unnamed;

class PollThread extends Thread {
	
	final AttachmentDownloader owner;
	
	
	PollThread(AttachmentDownloader owner) {
		
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		
		while (!(owner.stopped || owner.finished)) 
		{
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			if (!(owner.stopped || owner.finished)) {
				
				owner.notifyProgress(owner.downloadedBytes);
			}
		}
	}

}
