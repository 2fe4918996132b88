package unnamed;

class ModelRefreshTask implements Runnable {
   ModelRefreshTask(Session session) {
      host = session;
   }

   /**
    * Runs the model of the session's parent, whenever this task is scheduled.
    */
   public void run() {
      host.parent.model.execute();
   }

   final Session host;
}
