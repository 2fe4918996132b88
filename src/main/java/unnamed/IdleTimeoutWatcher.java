/*
 * Polls elapsed time on its own thread and sets the controller to IDLE once the timeout passes;
 * calling stop() from another thread ends polling first.
 */
package unnamed;

import java.util.Date;

class IdleTimeoutWatcher implements Runnable {

   public IdleTimeoutWatcher(ProcessController processcontroller) {
      owner = processcontroller;
      running = true;
   }

   public void stop() {
      running = false;
   }

   // Switches the controller to IDLE once its timeout has elapsed, unless stopped first
   public void run() {
      Date date = Clock.now().toDate();
      for (; running; StringUtils.sleep(100)) {
         Date date1 = Clock.now().toDate();
         // Milliseconds since run() began, checked every 100 ms; only a value strictly above the
         // timeout triggers.
         int i = (int) (date1.getTime() - date.getTime());
         if (i > owner.timeout) {
            owner.setState(unnamed.ProcessState.IDLE);
            return;
         }
      }
   }

   private volatile boolean running;
   final ProcessController owner;
}
