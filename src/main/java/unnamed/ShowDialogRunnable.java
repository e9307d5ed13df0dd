/*
 * Runnable that asks the owning listener's activity to show dialog 12 when run.
 */
package unnamed;

class ShowDialogRunnable implements Runnable
{
    ShowDialogRunnable(ReaderStateListener readerstatelistener)
    {
        owner = readerstatelistener;
    }

    @Override
    public void run()
    {
        owner.activity.showDialog(12);
    }

    final ReaderStateListener owner;
}
