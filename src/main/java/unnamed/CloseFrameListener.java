/*
 * Turns an action, such as a button press, into a window-closing event on the given frame, so the
 * frame's registered window listeners handle the close.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class CloseFrameListener implements ActionListener {

   CloseFrameListener(final ProcessController processcontroller, JFrame jframe) {
      owner = processcontroller;
      frame = jframe;
   }

   public void actionPerformed(ActionEvent actionevent) {
      // 201 is WindowEvent.WINDOW_CLOSING
      frame.dispatchEvent(new WindowEvent(frame, 201));
   }

   JFrame frame;
   final ProcessController owner;
}
