import java.util.prefs.Preferences;

/**
 * Manages all the settings for this program.
 */
public class Settings
{
	private static final int m_settingsVersion = 1;

	public static void checkSettings()
	{
		// A missing version reads as 0, so a first run or any version mismatch clears every stored
		// setting.
		if (m_preferences.getInt("SettingsVersion", 0) != m_settingsVersion) {
			resetSettings();
		}
	}

	public static void resetSettings()
	{
		try {
			// A failed clear is ignored and leaves old values in place.
			m_preferences.clear();
		} catch (Exception e) { }
		// Written after the clear, since clearing also removes this key, and without it every
		// setting changed after a reset would be cleared again at the next start.
		m_preferences.putInt("SettingsVersion", m_settingsVersion);
	}

	private static Preferences m_preferences = Preferences.userRoot().node( "MapCraft" );

	private static String getDefaultMapFile()
	{
		return "da/25/da2512882b815f774b0a7469e0d52945c486599406271e10d8cb7193e77c64db.s2ma";
	}

	public static void setMultiplayerMapSwapFile( String map )
	{
		m_preferences.put( "MultiplayerMapSwapFile", map );
	}

	public static String getMultiplayerMapSwapFile()
	{
		return m_preferences.get( "MultiplayerMapSwapFile", OperatingSystem.GetSC2MapCacheFolder() + getDefaultMapFile() );
	}

	public static void setStarcraftApp( String app )
	{
		m_preferences.put( "StarcraftApp", app );
	}

	private static String getDefaultStarcraftApp()
	{
		if( OperatingSystem.GetCurrentOS() == OperatingSystem.MACOSX ) {
			return "/Applications/Starcraft II Retail/Starcraft II.app";
		}

		return RegQuery.getStarcraftInstallPath() + "\\Starcraft II.exe";
	}

	public static String getStarcraftApp()
	{
		return m_preferences.get( "StarcraftApp", getDefaultStarcraftApp() );
	}
}
