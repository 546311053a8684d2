import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a clicked link of a read-only HTML pane in the system's web browser. Hovering does
 * nothing.
 */
public class EditorHyperlinkListener implements HyperlinkListener
{
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        
        try
        {
            Desktop.getDesktop().browse(e.getURL().toURI());
        }
        catch(Exception ex){}
    }
}
