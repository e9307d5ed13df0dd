/*
 * Base for services that run one transport for an account and pass its outcome to registered
 * TaskCallback listeners. The constructor creates the transport through TransportFactory and
 * registers itself as its EventCallback. start3 runs the transport, and dispatchEvent notifies
 * every listener in the order it was added. release detaches from the transport and drops all
 * listeners, so later events reach no one.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * 服务基类，提供服务执行
 */
public abstract  class BaseService implements EventCallback {
	
	/** 定义日志标签  */
    private static final Logger logger = Logger.create("Service");
    
    /** 内容连接对象  */
    protected Context context;
    
    /** 连接到的账户  */
    protected RecordInfo account;
    
    /** 任务回调监听器集合  */
    protected ArrayList listeners;

    /** 传输连接对象  */
    protected AbstractTransport connection;

    public BaseService(Context context, RecordInfo account, TaskCallback callback) {
        this.context = context;
        this.account = account;
        
        listeners = new ArrayList();
        addListener(callback);
        
        // The callback is registered before the transport exists, so it is already listening when
        // the transport gets this service as its listener.
        connection = new TransportFactory().create(this.account);
        
        connection.setListener(this);
    }

    public void start3() {
        connection.execute();
    }

    protected void dispatchEvent(TaskEvent event) {
        for (TaskCallback it : (ArrayList<TaskCallback>) listeners) {
            it.onResult(event);
        }
    }

    /**
     * 设置连接状态
     */
    public void setEnabled(boolean enabled) {
        if (connection != null) {
            connection.onResult(enabled);
        }
    }

    /**
     * 任务执行完后释放：不再接收传输事件，清空监听器
     */
    public void release() {
        if (connection != null) {
            connection.setListener(null);
        }
        listeners.clear();
    }

    /**
     * 将回调加入监听器队列中
     */
    public boolean addListener(TaskCallback listener) {
        boolean bool = false;
        
        // Null and duplicate listeners are refused and return false, so each callback is notified
        // at most once per event.
        if (listener != null && !listeners.contains(listener)) {
            bool = listeners.add(listener);
        }
        
        return bool;
    }

    /**
     * 从任务回调监听队列中移除监听器
     */ 
    public boolean removeListener(TaskCallback listener) {
        boolean bool = false;
        
        if (listener != null && listeners.contains(listener)) {
            bool = listeners.remove(listener);
        }
        
        return bool;
    }
}
