/*
 * Ties a read-only path text box to a Browse button. Each press opens a file chooser that offers
 * the given filter, and an approved selection writes the file's absolute path into the box.
 * Cancelling leaves the box unchanged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class BrowsePairing implements ActionListener
{
    private JTextField textBox;
    private JButton browseButton;
    private DynamicFileFilter filter;
    
    public BrowsePairing(JTextField textBox,JButton browseButton,DynamicFileFilter filter)
    {
        this.textBox = textBox;
        this.browseButton = browseButton;
        this.filter = filter;
        
        // Registering here keeps the pairing reachable through the button's listener list, so
        // callers can drop the constructed object.
        browseButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(filter);
        int ret = fc.showOpenDialog(new FileChooserImpl());
        if(ret == JFileChooser.APPROVE_OPTION)
            textBox.setText(fc.getSelectedFile().getAbsolutePath());
    }
}
