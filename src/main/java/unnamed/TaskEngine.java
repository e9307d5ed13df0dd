package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 任务引擎：串行队列执行后台任务，异步任务各自起线程执行。任务以请求id(RecordInfo.type)查找。
 */
public class TaskEngine {
    private static final Logger logger = Logger.create("TaskEngine");

    private static TaskEngine instance;

    /** 等待串行执行的任务 */
    private final LinkedList<BackgroundTask> queue = new LinkedList<BackgroundTask>();

    /** 正在执行的任务 */
    private final ArrayList<BackgroundTask> running = new ArrayList<BackgroundTask>();

    private Thread worker;

    private boolean stopped;

    private TaskEngine(Context context) {
    }

    public static synchronized TaskEngine getInstance(Context context) {
        if (instance == null) {
            instance = new TaskEngine(context);
        }
        return instance;
    }

    /**
     * async为true时任务立即在新线程执行，否则排入串行队列。
     */
    public void submit(final BackgroundTask task, boolean async) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (stopped) {
                return;
            }
            if (!async) {
                queue.addLast(task);
                if (worker == null) {
                    worker = new Thread(new Runnable() {
                        public void run() {
                            runQueue();
                        }
                    }, "TaskEngine");
                    worker.start();
                }
                notifyAll();
                return;
            }
            running.add(task);
        }
        new Thread(new Runnable() {
            public void run() {
                execute(task);
            }
        }, "TaskEngine-async").start();
    }

    private void runQueue() {
        while (true) {
            BackgroundTask task;
            synchronized (this) {
                while (queue.isEmpty() && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (stopped || queue.isEmpty()) {
                    worker = null;
                    return;
                }
                task = queue.removeFirst();
                running.add(task);
            }
            execute(task);
        }
    }

    private void execute(BackgroundTask task) {
        task.setRunning(true);
        try {
            task.run();
        } catch (RuntimeException e) {
            logger.error("execute", "task " + task.getItem().type + " failed: " + e);
        } finally {
            task.setRunning(false);
            synchronized (this) {
                running.remove(task);
            }
        }
    }

    private synchronized BackgroundTask find(int requestId) {
        for (BackgroundTask task : running) {
            if (task.getItem().type == requestId) {
                return task;
            }
        }
        for (BackgroundTask task : queue) {
            if (task.getItem().type == requestId) {
                return task;
            }
        }
        return null;
    }

    /**
     * 把等待中的任务提到队列最前。
     */
    public synchronized void promoteTask(int requestId) {
        for (BackgroundTask task : queue) {
            if (task.getItem().type == requestId) {
                queue.remove(task);
                queue.addFirst(task);
                return;
            }
        }
    }

    /**
     * 给任务加上回调，之后的事件也送到该回调。
     */
    public boolean deliverResult(int requestId, TaskCallback callback) {
        BackgroundTask task = find(requestId);
        return task != null && task.checkStart(callback);
    }

    /**
     * 从任务上取下回调。
     */
    public boolean deliverEvent(int requestId, TaskCallback callback) {
        BackgroundTask task = find(requestId);
        return task != null && task.checkStop(callback);
    }

    public boolean setTaskPaused(int requestId, boolean pause) {
        BackgroundTask task = find(requestId);
        if (task == null) {
            return false;
        }
        task.setWorkerPaused(pause);
        return true;
    }

    public synchronized boolean hasPending() {
        return !queue.isEmpty() || !running.isEmpty();
    }

    /**
     * 发送任务(服务类型2)是否在执行。
     */
    public synchronized boolean hasActiveTransfer() {
        for (BackgroundTask task : running) {
            if (task.getItem().folderId == 2) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clearQueue() {
        queue.clear();
    }

    /**
     * 清空队列并停止引擎；之后getInstance得到新的引擎。
     */
    public void stop() {
        synchronized (this) {
            stopped = true;
            queue.clear();
            notifyAll();
        }
        synchronized (TaskEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
