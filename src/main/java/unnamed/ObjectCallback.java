/*
 * Result callback with separate success and failure handlers, both taking untyped objects.
 */
package unnamed;

public interface ObjectCallback {

    void onSuccess(Object result);

    void onFailure(Object error);
}
