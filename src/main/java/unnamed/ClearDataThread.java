package unnamed;

import com.synolor.pehd.PeApplication;

/**
 * 开户（注册）完成后清理注册期间的临时数据：推送的账户暂存记录和临时号码文件。
 */
public class ClearDataThread extends Thread {

    @Override
    public void run() {
        AccountUtil2.deleteAllAccounts(PeApplication.getAppContext());
    }
}
