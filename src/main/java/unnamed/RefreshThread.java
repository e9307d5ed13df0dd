package unnamed;

class RefreshThread extends Thread {
    final RefreshHolder holder;

    RefreshThread(RefreshHolder refreshholder) {
        super();
        holder = refreshholder;
    }

    @Override
    public void run() {
        // Runs the task's refresh on this thread, so the thread that starts it does not block.
        holder.task.refresh();
    }
}
