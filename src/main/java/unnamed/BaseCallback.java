package unnamed;

// Success and failure are both passed to the same handler
public abstract class BaseCallback implements ObjectCallback {
    @Override
    public void onSuccess(Object data) {
        handle(data);
    }

    @Override
    public void onFailure(Object data) {
        handle(data);
    }

    public abstract void handle(Object data);
}
