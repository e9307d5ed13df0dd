/*
 * Passes every task result unchanged to AccountUtil.sendFetchHistResult.
 */
package unnamed;

class MailEventForwarder extends TaskCallback {
    @Override
    public void onResult(TaskEvent taskEvent) {
        AccountUtil.sendFetchHistResult(taskEvent);
    }

}
