/*
 * Swaps a chosen map into the place of a cache map file and back again, through one shared
 * instance. swap renames the target to the same path plus ".bak" and copies the map into its
 * place, and restore deletes that copy and renames the backup back. Both work on the paths set
 * beforehand, so setBlizzardFile and setMapFile must be called before swap, and the target path
 * must stay unchanged until restore runs.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class MapSwapper
{
    private String mapFile;
    private String blizzFile;
    
    boolean m_swapped = false;
    
    private static MapSwapper m_swapper;
    
    private MapSwapper()
    {
       
    }
    
    public void setMapFile(String s)
    {
        mapFile = s;
    }
    
    public void setBlizzardFile(String s)
    {
        blizzFile = s;
    }
    
    public boolean swapped()
    {
        return m_swapped;
    }
    
    private boolean copyFile(File from,File to)
    {
        try(FileChannel inChannel = new FileInputStream(from).getChannel();
            FileChannel outChannel = new FileOutputStream(to).getChannel())
        {
            inChannel.transferTo(0,inChannel.size(),outChannel);
            return true;
        }
        catch(Exception e){ return false; }
    }
    
    public boolean swap()   
    {
        File f = new File(blizzFile);
        if(!f.exists())
            return false;
        
        File map = new File(mapFile);
        if(!map.exists())
            return false;
        
        // For example, a target of /cache/abc.s2ma is moved to /cache/abc.s2ma.bak, which restore
        // later renames back.
        File backup = new File(f.getAbsolutePath()+".bak");
        if(!f.renameTo(backup))
            return false;
        
        // A failed copy is removed and the original put back.
        if(!this.copyFile(map,f))
        {
            f.delete();
            backup.renameTo(f);
            return false;
        }
        m_swapped = true;
        
        return true;
    }
    
    public boolean restore()
    {
        File f = new File(blizzFile);
        if(!f.delete())
            return false;
        
        f = new File(blizzFile+".bak");
        if(!f.renameTo(new File(blizzFile)))
            return false;
        
        m_swapped = false;
        return true;
    }
    
    /**
     * Created on the first call and shared afterwards, so the window's swap, restore and close
     * handlers all see the same swapped flag.
     */
    public static MapSwapper getSingleton()
    {
        if(m_swapper == null)
            m_swapper = new MapSwapper();
        
        return m_swapper;
    }
}
