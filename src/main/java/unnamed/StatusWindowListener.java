/*
 * Ties a window's lifecycle to the controller: opening or activating the window refreshes it, and
 * a close request is handed to requestClose.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StatusWindowListener extends WindowAdapter {
   
   StatusWindowListener(final ProcessController processcontroller) {
      owner = processcontroller;
   }

   public void windowActivated(WindowEvent windowevent) {
      owner.refresh();
   }

   public void windowOpened(WindowEvent windowevent) {
      owner.refresh();
   }

   public void windowClosing(WindowEvent windowevent) {
      owner.requestClose();
   }
   
   final  ProcessController owner;
}
