/*
 * Runs the controller's exit handler on each window-closing request, reading the handler field at
 * event time rather than at construction.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowListener extends WindowAdapter {
   
   ExitWindowListener(final ProcessController processcontroller) {
      owner = processcontroller;
   }

   public void windowClosing(WindowEvent windowevent) {
      owner.exitHandler.execute();
   }
   final  ProcessController owner;
}
