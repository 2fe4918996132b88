/*
 * Records outcome 0 on the controller, then closes the frame by sending it a window-closing event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class ResetAndCloseListener implements ActionListener {
   
   ResetAndCloseListener(final ProcessController processcontroller, JFrame jframe) {
      owner = processcontroller;
      frame = jframe;
   }

   public void actionPerformed(ActionEvent actionevent) {
      // Set before the dispatch, because the closing listeners run during it and may read this
      // value.
      owner.outcome = 0;
      // 201 is WindowEvent.WINDOW_CLOSING
      frame.dispatchEvent(new WindowEvent(frame, 201));
   }

   JFrame frame;
   final ProcessController owner;
}
