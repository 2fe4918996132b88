/*
 * Runnable that executes the model held by the session's parent.
 */
package unnamed;

class ModelRefreshTask implements Runnable {
   ModelRefreshTask(ModelSession session) {
      host = session;
   }

   public void run() {
      host.parent.model.execute();
   }

   final ModelSession host;
}
