import javax.swing.JComponent;

/**
 * The parent component of the Browse dialogs. It is never shown, so each dialog opens centered on
 * the screen.
 */
public class FileChooserImpl extends JComponent
{
}
