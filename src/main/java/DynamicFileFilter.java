import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * The filter a Browse dialog offers. It accepts folders, so the chooser can be walked, and files
 * whose extension is one of the allowed ones, in any letter case.
 */
public class DynamicFileFilter extends FileFilter
{
    private String description;
    private List<String> allowedExtensions = new ArrayList<String>();
    
    public DynamicFileFilter(String description)
    {
        this.description = description;
    }
    
    public void addAllowedExtension(String extension)
    {
        allowedExtensions.add(extension.toLowerCase());
    }

    @Override
    public boolean accept(File f)
    {
        if(f.isDirectory())
            return true;
        
        String name = f.getName().toLowerCase();
        for(String extension : allowedExtensions)
        {
            if(name.endsWith("."+extension))
                return true;
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}
