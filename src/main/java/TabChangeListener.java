import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This allows the GUI to resize correctly when switching between the tabs.
 */
public class TabChangeListener implements ChangeListener {
	private JFrame sourceFrame;

	public TabChangeListener(JFrame jf) {
		sourceFrame = jf;
	}

	public void stateChanged(ChangeEvent e) {
		JTabbedPane pane = (JTabbedPane)e.getSource();

		// Tabs from index 2 on get a 200-pixel-tall frame, earlier ones 130; width stays 400.
		if (pane.getSelectedIndex() >= 2) {
			sourceFrame.setSize(400,200);
		} else {
			sourceFrame.setSize(400,130);
		}
	}
}
