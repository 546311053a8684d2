/*
 * Drives MapCraftWindow through its own Swing components the way a user would, reaching its
 * private fields by reflection by declared name. Each test starts from reset Settings and a fresh
 * window, and afterwards every open window is disposed. Field changes run on the event dispatch
 * thread through invokeAndWait. Button clicks are posted with invokeLater so that a modal dialog
 * they open does not block the test thread; showingDialog then polls for that dialog, and
 * closeMessage reads and disposes it. Launches are checked by waiting for new bytes in the game
 * log, and link clicks by reading a file that an XDG http handler appends to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job through the window, on the Windows stand-in that the pom sets, with stubs/ first
 * on PATH.
 */
public class WindowJobsTest
{
    /**
     * Each launch of the game under stubs/ appends its arguments to this log as one line. Tests
     * compare only what is added after the length they noted, so lines from earlier runs do not
     * matter.
     */
    private static final File GAME_LOG = new File("stubs/game.log");
    /**
     * Kept absolute so it compares equal to what the settings field reads back.
     */
    private static final String GAME = new File("stubs/Starcraft II.exe").getAbsolutePath();
    /**
     * Expected value of the swap map setting after a reset or after the stored settings version is
     * rejected.
     */
    private static final String CACHE_DEFAULT = "C:\\ProgramData\\Blizzard Entertainment\\Battle.net\\Cache\\"
            +"da/25/da2512882b815f774b0a7469e0d52945c486599406271e10d8cb7193e77c64db.s2ma";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MapCraftWindow window;

    /**
     * Resetting Settings first makes the new window show defaults rather than what an earlier test
     * stored.
     */
    @Before
    public void openWindow() throws Exception
    {
        Settings.resetSettings();
        edt(() -> window = new MapCraftWindow());
    }

    @After
    public void closeWindows()
    {
        // Disposing every window, dialogs included, keeps a dialog left open by a failed test from
        // being found by showingDialog in the next test.
        for(Window w : Window.getWindows())
            w.dispose();
    }

    @Test
    public void startOpensTheTabsInNimbusAndSwitchingResizesTheFrame() throws Exception
    {
        // main builds its own window, so the field is pointed at whichever frame is showing; the
        // empty edt call first waits until the work main queued on the event queue has run.
        MapCraftWindow.main(new String[0]);
        edt(() -> { });
        for(Frame f : Frame.getFrames())
            if(f.isShowing())
                window = (MapCraftWindow)f;
        assertTrue(window.isShowing());
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());

        JTabbedPane tabs = find(window.getContentPane(), JTabbedPane.class);
        String titles = "";
        for(int i = 0; i < tabs.getTabCount(); i++)
            titles += tabs.getTitleAt(i)+",";
        // Index 2 is Replay and index 1 is Multiplayer, and each selection must give the frame its
        // own height: 200 and 130.
        assertEquals("Single Player,Multiplayer,Replay,Settings,Help,About,", titles);
        edt(() -> tabs.setSelectedIndex(2));
        assertEquals(200, window.getHeight());
        edt(() -> tabs.setSelectedIndex(1));
        assertEquals(130, window.getHeight());
    }

    @Test
    public void browseOffersItsFilterAndFillsTheFieldOnlyWhenApproved() throws Exception
    {
        File chosen = temp.newFile("Custom.SC2Map");
        JFileChooser chooser = openChooser("singlePlayer_map");
        // Index 0 is the chooser's accept-all filter; index 1 is the filter the window added.
        FileFilter filter = chooser.getChoosableFileFilters()[1];
        assertEquals("Starcraft 2 Map (*.S2MA, *.SC2Map)", filter.getDescription());
        // The filter lowercases both the name and the extensions, so "Custom.SC2Map" and
        // "MAP.S2MA" pass; a folder passes so the chooser can be walked; a bare "s2ma" fails
        // because a leading dot is required.
        assertTrue(filter.accept(chosen));
        assertTrue(filter.accept(new File("MAP.S2MA")));
        assertTrue(filter.accept(temp.getRoot()));
        assertFalse(filter.accept(new File("game.SC2Replay")));
        assertFalse(filter.accept(new File("s2ma")));
        edt(() -> { chooser.setSelectedFile(chosen); chooser.approveSelection(); });
        // The click that opened the dialog goes on once the dialog's own event loop ends.
        edt(() -> { });
        assertEquals(chosen.getAbsolutePath(), text("singlePlayer_map"));

        // Cancelling must leave the field holding the path chosen before.
        JFileChooser cancelled = openChooser("singlePlayer_map");
        edt(() -> { cancelled.setSelectedFile(temp.getRoot()); cancelled.cancelSelection(); });
        edt(() -> { });
        assertEquals(chosen.getAbsolutePath(), text("singlePlayer_map"));

        // The game is an .exe on Windows.
        FileFilter appFilter = openChooser("settings_appLocation").getChoosableFileFilters()[1];
        assertTrue(appFilter.accept(new File("Starcraft II.EXE")));
        assertFalse(appFilter.accept(new File("Starcraft II.app")));
    }

    @Test
    public void singlePlayerLaunchRunsTheGameWithTheMapAndNothingWithoutOne() throws Exception
    {
        // The first click has no map set and must launch nothing, so the log should gain exactly
        // one line, the one from the second click.
        setText("settings_appLocation", GAME);
        long before = GAME_LOG.length();
        click("singlePlayer_testButton");
        String map = temp.newFile("my map.s2ma").getAbsolutePath();
        setText("singlePlayer_map", map);
        click("singlePlayer_testButton");
        assertEquals("-run "+map+"\n", gameLogAfter(before));
    }

    @Test
    public void replayLaunchRunsTheGameWithTheReplay() throws Exception
    {
        setText("settings_appLocation", GAME);
        String replay = temp.newFile("match.SC2Replay").getAbsolutePath();
        setText("replay_map", replay);
        long before = GAME_LOG.length();
        click("replay_testButton");
        assertEquals("-run "+replay+"\n", gameLogAfter(before));
    }

    @Test
    public void onMacOSXStartSetsSmallTabsAndLaunchRunsTheBundleDirectlyOn105AndThroughOpenLater() throws Exception
    {
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        try
        {
            // setCurrentOS also clears OperatingSystem's cached answer, so main and the launch
            // code see the new os.name.
            setCurrentOS("Linux (mac os x stand-in)");
            MapCraftWindow.main(new String[0]);
            assertEquals("true", System.getProperty("com.apple.macos.smallTabs"));

            setText("settings_appLocation", new File("stubs/Starcraft II.app").getAbsolutePath());
            String map = temp.newFile("mac map.s2ma").getAbsolutePath();
            setText("singlePlayer_map", map);
            // The launch must reach the game with the same "-run" line both on 10.5 and on a later
            // version.
            for(String version : new String[] { "10.5.8", "10.6.8" })
            {
                System.setProperty("os.version", version);
                long before = GAME_LOG.length();
                click("singlePlayer_testButton");
                assertEquals(version, "-run "+map+"\n", gameLogAfter(before));
            }
        }
        finally
        {
            // Both properties are put back and the cache cleared again so that later tests run on
            // the real platform.
            System.setProperty("os.version", osVersion);
            setCurrentOS(osName);
        }
    }

    @Test
    public void swapPutsTheMapInTheCacheAndRestoreOrClosingPutsTheOriginalBack() throws Exception
    {
        File cache = temp.newFile("cache.s2ma");
        File backup = new File(cache.getPath()+".bak");
        Files.writeString(cache.toPath(), "original");
        File map = temp.newFile("custom.s2ma");
        Files.writeString(map.toPath(), "custom");
        setText("multiplayer_map", map.getAbsolutePath());
        JButton swap = field("multiplayer_swapButton");
        JButton restore = field("multiplayer_restoreButton");

        // A folder as the swap target counts as not found: an error shows, the cache keeps its
        // contents and Swap stays enabled.
        setText("settings_multiplayerSwapMap", temp.getRoot().getAbsolutePath());
        click("multiplayer_swapButton");
        assertEquals("Unable to locate Multiplayer Swap Map. Check Help Tab.", closeMessage());
        assertEquals("original", Files.readString(cache.toPath()));
        assertTrue(swap.isEnabled());

        // A chosen map that is gone leaves the cache as it was.
        setText("settings_multiplayerSwapMap", cache.getAbsolutePath());
        setText("multiplayer_map", new File(temp.getRoot(), "gone.s2ma").getAbsolutePath());
        click("multiplayer_swapButton");
        assertEquals("Unknown swapping error.", closeMessage());
        assertEquals("original", Files.readString(cache.toPath()));

        setText("multiplayer_map", map.getAbsolutePath());
        click("multiplayer_swapButton");
        // After a swap the cache holds the map, the original sits in a ".bak" file beside it, and
        // only Restore is enabled.
        assertEquals("Be sure to press Restore once your game is complete!", closeMessage());
        assertEquals("custom", Files.readString(cache.toPath()));
        assertEquals("original", Files.readString(backup.toPath()));
        assertFalse(swap.isEnabled());
        assertTrue(restore.isEnabled());

        click("multiplayer_restoreButton");
        assertEquals("Your map has been restored!", closeMessage());
        assertEquals("original", Files.readString(cache.toPath()));
        assertFalse(backup.exists());
        assertTrue(swap.isEnabled());
        assertFalse(restore.isEnabled());

        // Swapping again and then sending windowClosing to every window listener must restore the
        // cache and remove the backup.
        click("multiplayer_swapButton");
        closeMessage();
        for(WindowListener l : window.getWindowListeners())
            l.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        assertEquals("original", Files.readString(cache.toPath()));
        assertFalse(backup.exists());

        // With the cache file deleted, Restore fails with the generic error and Swap stays
        // disabled.
        cache.delete();
        click("multiplayer_restoreButton");
        assertEquals("Unknown swapping error.", closeMessage());
        assertFalse(swap.isEnabled());
    }

    @Test
    public void settingsAreKeptShownAtTheNextStartAndResetToTheDefaults() throws Exception
    {
        String swapMap = temp.newFile("swap.s2ma").getAbsolutePath();
        setText("settings_appLocation", GAME);
        setText("settings_multiplayerSwapMap", swapMap);
        // A new window reads the stored preferences, so both fields must show what was typed into
        // the previous window.
        edt(() -> window = new MapCraftWindow());
        assertEquals(GAME, text("settings_appLocation"));
        assertEquals(swapMap, text("settings_multiplayerSwapMap"));

        // The install folder comes from the stand-in registry's data.
        edt(this.<JButton>field("settings_resetAllButton")::doClick);
        // The registry gives the install folder "C:\Program Files (x86)\StarCraft II", and the
        // reset appends the game's file name to it.
        assertEquals("C:\\Program Files (x86)\\StarCraft II\\Starcraft II.exe", text("settings_appLocation"));
        assertEquals(CACHE_DEFAULT, text("settings_multiplayerSwapMap"));

        // What is changed after a reset is kept too.
        setText("settings_multiplayerSwapMap", swapMap);
        edt(() -> window = new MapCraftWindow());
        assertEquals(swapMap, text("settings_multiplayerSwapMap"));
    }

    @Test
    public void anotherStoredSettingsVersionClearsTheSettingsAtStart() throws Exception
    {
        // A stored SettingsVersion of 2 is not the one the window accepts, so at start the node is
        // cleared: the app path comes back empty, the swap map falls back to its default and the
        // StarcraftApp key is gone.
        Preferences preferences = Preferences.userRoot().node("MapCraft");
        preferences.putInt("SettingsVersion", 2);
        preferences.put("StarcraftApp", GAME);
        preferences.put("MultiplayerMapSwapFile", temp.newFile("swap.s2ma").getAbsolutePath());
        edt(() -> window = new MapCraftWindow());
        assertEquals("", text("settings_appLocation"));
        assertEquals(CACHE_DEFAULT, text("settings_multiplayerSwapMap"));
        assertNull(preferences.get("StarcraftApp", null));
    }

    @Test
    public void theRegistryIsAskedForTheKeyOfTheArchitecture()
    {
        // The stand-in registry holds only the 64-bit key.
        String arch = System.getProperty("os.arch");
        try
        {
            // With os.arch set to x86 the query leaves out Wow6432Node, finds no key and returns
            // null.
            System.setProperty("os.arch", "x86");
            assertNull(RegQuery.getStarcraftInstallPath());
        }
        finally
        {
            System.setProperty("os.arch", arch);
        }
        // With the real architecture restored, the Wow6432Node key is found and the trimmed REG_SZ
        // data is returned.
        assertEquals("C:\\Program Files (x86)\\StarCraft II", RegQuery.getStarcraftInstallPath());
    }

    @Test
    public void clickingAHelpOrAboutLinkOpensItInTheBrowser() throws Exception
    {
        // The browser's stand-in for this test: the desktop's http handler, set through XDG, writes
        // down the address it is given.
        File data = new File(System.getenv("XDG_DATA_HOME")), config = new File(System.getenv("XDG_CONFIG_HOME"));
        File browsed = new File(data, "browsed.txt");
        new File(data, "applications").mkdirs();
        config.mkdirs();
        // The handler's Exec line passes the clicked URL to sh as $0, which echoes it onto its own
        // line of browsed.txt.
        Files.writeString(new File(data, "applications/browse.desktop").toPath(), "[Desktop Entry]\nType=Application\n"
                +"Name=Browse\nExec=sh -c \"echo \\\\$0 >> "+browsed+"\" %u\nMimeType=x-scheme-handler/http;\n");
        Files.writeString(new File(config, "mimeapps.list").toPath(),
                "[Default Applications]\nx-scheme-handler/http=browse.desktop\n");
        // Lines from earlier runs must not count.
        browsed.delete();

        JTabbedPane tabs = find(window.getContentPane(), JTabbedPane.class);
        for(String tab : new String[] { "Help", "About" })
        {
            JEditorPane pane = find((Container)tabs.getComponentAt(tabs.indexOfTab(tab)), JEditorPane.class);
            URL hovered = new URL("http://www.sc2mapster.com/hovered"), clicked = new URL("http://www.sc2mapster.com/"+tab);
            edt(() -> {
                // A hover is fired before each click; only ACTIVATED events may open the browser,
                // so the hovered address must never appear.
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, hovered));
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, clicked));
            });
        }
        // The browser starts asynchronously: this polls for up to 10 seconds for two lines, then
        // waits 200 ms more so a late extra line would still be read. The lines are sorted because
        // the two handlers may finish in either order.
        for(int i = 0; i < 100 && (!browsed.exists() || Files.readAllLines(browsed.toPath()).size() < 2); i++)
            Thread.sleep(100);
        Thread.sleep(200);
        List<String> addresses = Files.readAllLines(browsed.toPath());
        addresses.sort(null);
        assertEquals(List.of("http://www.sc2mapster.com/About", "http://www.sc2mapster.com/Help"), addresses);
    }

    private static void setCurrentOS(String osName) throws Exception
    {
        System.setProperty("os.name", osName);
        // m_osCache is a private static field of OperatingSystem; setting it to null by reflection
        // makes its next query read os.name again.
        Field cache = OperatingSystem.class.getDeclaredField("m_osCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Waits for the stand-in game to write a line after the log held {@code before} bytes. */
    private static String gameLogAfter(long before) throws Exception
    {
        // Polls up to 100 times at 100 ms for the log to grow, then waits 200 ms so the whole
        // line, or an unexpected second one, is read. For example, with before at 40 and a 60-byte
        // log, the 20 bytes from offset 40 are returned.
        for(int i = 0; i < 100 && GAME_LOG.length() <= before; i++)
            Thread.sleep(100);
        Thread.sleep(200);
        byte[] log = Files.readAllBytes(GAME_LOG.toPath());
        return new String(log, (int)before, log.length-(int)before);
    }

    /** Clicks the Browse button beside a field and returns the file chooser it opens. */
    private JFileChooser openChooser(String textField) throws Exception
    {
        // The Browse button is the first JButton found under the field's parent. The click is
        // posted with invokeLater because the modal chooser keeps doClick from returning until the
        // chooser closes.
        SwingUtilities.invokeLater(find(this.<JTextField>field(textField).getParent(), JButton.class)::doClick);
        return find(showingDialog().getContentPane(), JFileChooser.class);
    }

    /** Returns the text of the message dialog that is showing and closes it. */
    private static String closeMessage() throws Exception
    {
        JDialog dialog = showingDialog();
        String message = (String)find(dialog.getContentPane(), JOptionPane.class).getMessage();
        edt(dialog::dispose);
        return message;
    }

    private static JDialog showingDialog() throws Exception
    {
        // Checks every 100 ms, up to 100 times, and returns the first showing JDialog found.
        for(int i = 0; i < 100; i++, Thread.sleep(100))
            for(Window w : Window.getWindows())
                if(w instanceof JDialog && w.isShowing())
                    return (JDialog)w;
        throw new AssertionError("no dialog showed");
    }

    /** Clicks a button of the window; it returns at once, before any dialog the click opens. */
    private void click(String button) throws Exception
    {
        SwingUtilities.invokeLater(this.<JButton>field(button)::doClick);
    }

    private String text(String textField) throws Exception
    {
        return this.<JTextField>field(textField).getText();
    }

    private void setText(String textField, String text) throws Exception
    {
        JTextField f = field(textField);
        edt(() -> f.setText(text));
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception
    {
        // Fields are looked up by their declared name on MapCraftWindow, so renaming one there
        // fails here with NoSuchFieldException. The cast is unchecked, so a wrong T fails only
        // where the value is used.
        Field f = MapCraftWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T)f.get(window);
    }

    private static <T> T find(Container container, Class<T> type)
    {
        for(Component c : container.getComponents())
        {
            // Depth-first in component order: each component is matched before its children are
            // searched, the first match wins, and null is returned when nothing matches.
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container)c, type) : null;
            if(found != null)
                return found;
        }
        return null;
    }

    private static void edt(Runnable action) throws Exception
    {
        // invokeAndWait blocks until the action has run and wraps anything the action throws in an
        // InvocationTargetException; called from the event dispatch thread itself, it throws an
        // Error instead.
        SwingUtilities.invokeAndWait(action);
    }
}
