import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the game's install folder from the Windows registry through the reg command.
 */
public class RegQuery
{
    private static final String REG_SZ = "REG_SZ";
    
    /**
     * Returns the InstallLocation of the game's uninstall key, or null when the query fails. On
     * 64-bit Windows the keys of the 32-bit game sit under Wow6432Node.
     */
    public static String getStarcraftInstallPath()
    {
        String[] args = new String[5];
        args[0] = "reg";
        args[1] = "query";
        args[2] = "HKEY_LOCAL_MACHINE\\SOFTWARE\\"+(OperatingSystem.is64BitArchitecture() ? "Wow6432Node\\" : "")
                  +"Microsoft\\Windows\\CurrentVersion\\Uninstall\\StarCraft II";
        args[3] = "/v";
        args[4] = "InstallLocation";
        try
        {
            Process process = Runtime.getRuntime().exec(args);
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // reg prints the key, then the value as "    <name>    REG_SZ    <data>".
            String path = null;
            String line;
            while((line = output.readLine()) != null)
            {
                int type = line.indexOf(REG_SZ);
                if(type != -1)
                    path = line.substring(type+REG_SZ.length()).trim();
            }
            if(process.waitFor() == 0)
                return path;
        }
        catch(Exception e){}
        return null;
    }
}
