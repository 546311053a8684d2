/**
 * Detects the running system from the os.name property on the first call and caches the result,
 * noting Windows XP along the way. Names containing "windows" map to WINDOWS and names containing
 * "mac os x" map to MACOSX, ignoring case; any other system prints a message and ends the program
 * with status -1. GetSC2MapCacheFolder runs detection first, so the XP flag is set before it
 * chooses between the XP and newer all-users cache paths. is64BitArchitecture looks for "64" in
 * os.arch.
 */
public enum OperatingSystem 
{
    WINDOWS, MACOSX, MAX_SUPPORTED_OS;
    
    private static String m_appDataPathCache = null;
    private static OperatingSystem m_osCache = null;
    private static boolean m_isWindowsXP = false;

    public static OperatingSystem GetCurrentOS() 
    {
        if (m_osCache != null) 
        {
            return m_osCache;
        }
        
        String osName = System.getProperty("os.name");
        
        if (osName.toLowerCase().contains("windows xp")) 
        {
            m_isWindowsXP = true;
        }
        
        if (osName.toLowerCase().contains("windows")) 
        {
            m_osCache = WINDOWS;
        } 
        
        else if (osName.toLowerCase().contains("mac os x")) 
        {
            m_osCache = MACOSX;
        }
        
        if (m_osCache != null) 
        {
            return m_osCache;
        }
        
        System.out.println("Unrecognized operating system!");
        System.exit(-1);
        
        return WINDOWS;
    }    
    
    public static String GetSC2MapCacheFolder() 
    {
        switch (OperatingSystem.GetCurrentOS()) 
        {
            case WINDOWS:
                if (!m_isWindowsXP) return "C:\\ProgramData\\Blizzard Entertainment\\Battle.net\\Cache\\";
                    return "C:\\Documents and Settings\\All Users\\Application Data\\Blizzard Entertainment\\Battle.net\\Cache\\";

            case MACOSX: return "/Users/Shared/Blizzard/Battle.net/Cache/";

        }

        return "";
    }  

    public static boolean is64BitArchitecture()
    {
        return System.getProperty("os.arch").indexOf("64") != -1;
    }
}
