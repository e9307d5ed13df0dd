package unnamed;

public abstract class BaseResultListener implements ResultListener {
}
