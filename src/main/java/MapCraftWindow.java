/*
 * Builds the tabbed main window and routes button, checkbox and combo box events through one
 * handler that tells them apart by event source. The Launch buttons start the game as a separate
 * process with the chosen map or replay, and Swap and Restore delegate to the shared MapSwapper
 * instance. The settings path fields push each change of their text into Settings and, for the
 * swap map, into MapSwapper. Settings are checked before any field reads them, and closing the
 * window restores a swapped map before the program exits.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One listener serves the Launch, Swap, Restore and Reset buttons, the three checkboxes and the
 * three combo boxes; actionPerformed compares the event source against these fields by reference.
 */
class MapCraftWindow extends JFrame implements ActionListener
{
    private JButton multiplayer_swapButton;
    private JButton multiplayer_restoreButton;
    private JButton singlePlayer_testButton;
    private JButton replay_testButton;
    /**
     * The map and replay path fields are not editable, so their text comes from the paired Browse
     * dialog. An empty string means nothing has been chosen yet, and each Launch or Swap branch
     * checks for it before acting.
     */
    private JTextField singlePlayer_map;
    private JTextField multiplayer_map;
    private JTextField replay_map;
    /**
     * Holds the path of the cache map that Swap replaces. Its document listener copies every
     * change of this text into Settings and MapSwapper.
     */
    private JTextField settings_multiplayerSwapMap;
    /**
     * Path to the game application: an .app bundle on Mac OS X or an executable on Windows. Every
     * launch branch builds its command from this text.
     */
    private JTextField settings_appLocation;
    private JButton settings_resetAllButton;
    private JComboBox DisplayBox;
    private JCheckBox PreloadBox;
    private JCheckBox CheatsBox;
    private JCheckBox ReloadBox;
    private JComboBox DifficultyBox;
    private JComboBox SpeedBox;
    
    public MapCraftWindow()
    {
        this.setTitle("MapCraft");
        // The frame gets a fixed 417 by 130 size instead of being packed, and resizing is turned
        // off below, so the tab contents are laid out for this one size.
        this.setSize(417,130);
        // The root pane is not showing yet at this point, so Swing centres the frame on the
        // screen.
        this.setLocationRelativeTo(getRootPane());
        this.setResizable(false);
        // The exit happens only after the window listener below has run, because JFrame dispatches
        // windowClosing to its listeners before it applies the default close operation.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent winEvt)
            {
                // If the user quits while a map is swapped, the backup is renamed back into place
                // rather than left beside the copied map.
                if(MapSwapper.getSingleton().swapped())
                    MapSwapper.getSingleton().restore();
            }
        });
        
        // Must run before the Settings getters further down, which fill the swap map and app path
        // fields.
        Settings.checkSettings();
     
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        JTabbedPane tabbedPane = new JTabbedPane();
        panel.add(tabbedPane,BorderLayout.CENTER);
        
        // Single Player
        JPanel singlePlayerPanel = new JPanel();
        singlePlayerPanel.setLayout(new BorderLayout());
        
        JLabel singlePlayerLabel = new JLabel("Map File: "); 
        singlePlayer_map = new JTextField(20);
        singlePlayer_map.setEditable(false);
        JButton singlePlayerBrowseButton = new JButton("Browse");
        // The three map pickers (single player, multiplayer and swap map) each build their own
        // filter with the same two map extensions.
        DynamicFileFilter singlePlayerFilter = new DynamicFileFilter("Starcraft 2 Map (*.S2MA, *.SC2Map)");
        singlePlayerFilter.addAllowedExtension("s2ma");
        singlePlayerFilter.addAllowedExtension("sc2map");
        // The pairing is not stored: the Browse button's listener list keeps it alive, and it
        // writes the chosen path straight into singlePlayer_map.
        new BrowsePairing(singlePlayer_map,singlePlayerBrowseButton,singlePlayerFilter);
        
        singlePlayer_testButton = new JButton("Launch");
        // Launch is handled in actionPerformed, which takes the map from singlePlayer_map and the
        // app path from the Settings tab field.
        singlePlayer_testButton.addActionListener(this);
        
        singlePlayerPanel.add(singlePlayerLabel,BorderLayout.WEST);
        singlePlayerPanel.add(singlePlayer_map,BorderLayout.CENTER);
        singlePlayerPanel.add(singlePlayerBrowseButton,BorderLayout.EAST);
        singlePlayerPanel.add(singlePlayer_testButton,BorderLayout.SOUTH);
        // Transparent panels let the tabbed pane's own background show through each tab.
        singlePlayerPanel.setOpaque(false);
        
        // Multi player
        JPanel multiPlayerPanel = new JPanel();
        multiPlayerPanel.setLayout(new BorderLayout());
        
        JLabel multiPlayerLabel = new JLabel("Map File: "); 
        multiplayer_map = new JTextField(20);
        multiplayer_map.setEditable(false);
        JButton multiPlayerBrowseButton = new JButton("Browse");
        DynamicFileFilter multiPlayerFilter = new DynamicFileFilter("Starcraft 2 Map (*.S2MA, *.SC2Map)");
        multiPlayerFilter.addAllowedExtension("s2ma");
        multiPlayerFilter.addAllowedExtension("sc2map");
        new BrowsePairing(multiplayer_map,multiPlayerBrowseButton,multiPlayerFilter);
        
        multiplayer_swapButton = new JButton("Swap");
        multiplayer_swapButton.addActionListener(this);
        multiplayer_restoreButton = new JButton("Restore");
        // Starts disabled. A successful Swap enables it and disables Swap, and a successful Restore
        // flips them back.
        multiplayer_restoreButton.setEnabled(false);
        multiplayer_restoreButton.addActionListener(this);
        
        JPanel buttonPanel = new JPanel();
        // A default GridLayout puts every component in one row of equal-width cells, so Swap and
        // Restore split the width evenly.
        buttonPanel.setLayout(new GridLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(multiplayer_swapButton);
        buttonPanel.add(multiplayer_restoreButton);
        
        multiPlayerPanel.add(multiPlayerLabel,BorderLayout.WEST);
        multiPlayerPanel.add(multiplayer_map,BorderLayout.CENTER);
        multiPlayerPanel.add(multiPlayerBrowseButton,BorderLayout.EAST);
        multiPlayerPanel.add(buttonPanel,BorderLayout.SOUTH);
        multiPlayerPanel.setOpaque(false);
        
        // Replay
        JPanel replayPanel = new JPanel();
        replayPanel.setLayout(new BorderLayout());
        
        JLabel replayLabel = new JLabel("Replay File: "); 
        replay_map = new JTextField(20);
        replay_map.setEditable(false);
        JButton replayBrowseButton = new JButton("Browse");
        // The replay picker offers only the single replay extension, unlike the two map extensions
        // above.
        DynamicFileFilter replayFilter = new DynamicFileFilter("Starcraft 2 Replay (*.SC2Replay)");
        replayFilter.addAllowedExtension("sc2replay");
        new BrowsePairing(replay_map,replayBrowseButton,replayFilter);
        
        replay_testButton = new JButton("Launch");
        replay_testButton.addActionListener(this);
        
        replayPanel.add(replayLabel,BorderLayout.WEST);
        replayPanel.add(replay_map,BorderLayout.CENTER);
        replayPanel.add(replayBrowseButton,BorderLayout.EAST);
        replayPanel.add(replay_testButton,BorderLayout.SOUTH);
        replayPanel.setOpaque(false);
        
        // Help
        JPanel helpPanel = new JPanel();
        helpPanel.setLayout(new BorderLayout());
        helpPanel.setOpaque(false);
        
        JEditorPane helpText = new JEditorPane();
        helpText.setEditable(false);
        // A null cursor makes the pane inherit its parent's cursor. With editing and focus also
        // off, the help text behaves like a label rather than a text field.
        helpText.setCursor(null);
        helpText.setOpaque(false);
        helpText.setFocusable(false);
        // The content type is set before setText so that the string below is parsed as HTML
        // instead of being shown as raw markup.
        helpText.setContentType("text/html");
        helpText.setFont(new Font("Times New Roman", Font.PLAIN, 12));
        helpText.addHyperlinkListener(new EditorHyperlinkListener());
        helpText.setText("<h2>FAQ</h2>"+
                         "<p><strong>How do I use Multiplayer Mode?</strong><br />"+
                         "Host a Battle.net game with a map of (by default) Extinction. "+
                         "To change the map, view the Settings tab. Note that this is for advanced users only. "+
                         "Once everyone has joined the game, have everyone hit the Swap button on the Multiplayer tab. "+
                         "Once everyone has swapped, the game can be started. "+
                         "Note that everyone must swap the same maps and have the same Multiplayer Swap Map setting "+
                         "for this to work successfully.</p>"+
                         
                         "<p><strong>Unable to locate Multiplayer Swap Map.</strong><br />"+
                         "The Cache file for Extinction will sometimes change if a patch or update is applied to SC2 from Blizzard. "+
                         "You can get the correct Map Path from <a href=\"http://www.sc2mapster.com\">SC2Mapster.com</a>."+
                         
                         "<p><strong>My map won't open in Single Player mode!</strong><br />"+
                         "Unfortunately, some maps for an unknown reason will not load in Single Player mode. "+
                         "For these, you can just use Multiplayer Mode while you are alone.</p>"+
                         
                         "<p><strong>Whenever I play Multiplayer Mode, people crash.</strong><br />"+
                         "A crash will only occur if someone is not properly swapping the maps. "+
                         "Make sure that their Multiplayer Swap Map setting is the same as yours as well.</p>"+
                         
                         "<p><strong>Unable to view Replay error.</strong><br />"+
                         "You will receive this if you are trying to view a replay without the proper game data, i.e: a Phase 1 or Phase 2 replay.</p>"+
                         
                         "<p><strong>What do these launching options mean?</strong><br />"+
                         "<i>Display Mode</i> is how your game window will be shown: Windowed Mode, Full Screen Windowed Mode, or Full Screen.<br />"+
                         "<i>Preload</i> loads models and sounds before you get into the game as the map is loading, instead of on demand. This was mainly used for Campaign Maps.<br />"+
                         "<i>Allow User Cheats</i> sets the ability to use cheats or not.<br />"+ 
                         "<i>Reload Check</i> is used if <i>NoUserCheats</i> are enabled, for checking whether or not some game values need to be reinitialized.<br/>"+
                         "<i>Difficulty</i> is the level of difficulty in the map: Casual, Normal, Hard, or Brutal.<br />"+
                         "<i>Speed</i> is the level of speed to run the game at: Slower, Slow, Normal, Fast, or Faster.</p>"+
                         
                         "<p><strong>My question wasn't answered!</strong><br />If you still need help, visit "+
                         "<a href=\"http://forums.sc2mapster.com/general/general-chat/993-tool-map-craft-play-custom-games-online-pc-and-mac/\">here</a>.</p>");
        // Applied after the text has been set; this later font replaces the one set before it.
        helpText.setFont(new Font("Monaco", Font.PLAIN, 12));
        
        // The scroll pane, its viewport and its border are all made invisible, so only the help
        // text shows while the long FAQ can still scroll.
        JScrollPane jsp = new JScrollPane(helpText);
        jsp.setOpaque(false);
        jsp.getViewport().setOpaque(false);
        jsp.setBorder( BorderFactory.createEmptyBorder() );
        
        helpPanel.add(jsp,BorderLayout.CENTER);
        
        // About
        JPanel aboutPanel = new JPanel();
        aboutPanel.setLayout(new BorderLayout());
        aboutPanel.setOpaque(false);
        
        JEditorPane aboutText = new JEditorPane();
        aboutText.setEditable(false);
        aboutText.setCursor(null);
        aboutText.setOpaque(false);
        aboutText.setFocusable(false);
        aboutText.setContentType("text/html");
        aboutText.setFont(new Font("Times New Roman", Font.PLAIN, 12));
        // Link clicks in the about text go to the same kind of hyperlink listener as the help
        // text.
        aboutText.addHyperlinkListener(new EditorHyperlinkListener());
        aboutText.setText("MapCraft was originally written by MapperOne of SC2Mapster.com and is now maintained by MapperTwo. "+
                          "<br />Visit <a href=\"http://www.sc2mapster.com\">SC2Mapster.com</a> for your Starcraft 2 map resources."+
                          "<br />View our project page <a href=\"http://www.sc2mapster.com/assets/mapcraft/\">here</a>.");
        
        aboutPanel.add(aboutText,BorderLayout.CENTER);
        
        // Settings
        JPanel settingsPanel = new JPanel();
        // FlowLayout places the two path panels and the reset button in centred rows, wrapping to
        // a new row when the fixed window width runs out.
        settingsPanel.setLayout(new FlowLayout());
        settingsPanel.setOpaque(false);
        
        // Swap Map Path
        JPanel swapMapLocation = new JPanel();
        swapMapLocation.setLayout(new BorderLayout());
        swapMapLocation.setOpaque(false);
        
        JLabel swapMapLabel = new JLabel("Multiplayer Swap Map:");
        settings_multiplayerSwapMap = new JTextField(20);
        settings_multiplayerSwapMap.setEditable(false);
        // Every change is copied into Settings and into MapSwapper's target file, and that
        // includes programmatic setText calls. As a result the swapper works on the path shown
        // here.
        settings_multiplayerSwapMap.getDocument().addDocumentListener(new DocumentListener(){

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                Settings.setMultiplayerMapSwapFile(settings_multiplayerSwapMap.getText());
                MapSwapper.getSingleton().setBlizzardFile(settings_multiplayerSwapMap.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                insertUpdate(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                // setText replaces the content as a removal followed by an insertion, so both
                // events fire. Each rereads the whole field, and the insertion leaves the final
                // path in place.
                insertUpdate(e);
            }
            
        });
        // The field is filled only after its listener is attached, so the stored path also reaches
        // MapSwapper at startup. Filling it earlier would leave Swap running with no target file
        // set.
        settings_multiplayerSwapMap.setText(Settings.getMultiplayerMapSwapFile());
        JButton swapMapBrowseButton = new JButton("Browse");
        DynamicFileFilter swapMapFilter = new DynamicFileFilter("Starcraft 2 Map (*.S2MA, *.SC2Map)");
        swapMapFilter.addAllowedExtension("s2ma");
        swapMapFilter.addAllowedExtension("sc2map");
        new BrowsePairing(settings_multiplayerSwapMap,swapMapBrowseButton,swapMapFilter);
        
        swapMapLocation.add(swapMapLabel,BorderLayout.NORTH);
        // The field sits at its preferred 20-column width on the left, with Browse on the right
        // and the label above both.
        swapMapLocation.add(settings_multiplayerSwapMap,BorderLayout.WEST);
        swapMapLocation.add(swapMapBrowseButton,BorderLayout.EAST);
        
        // Starcraft App Path
        JPanel starcraftLocationPanel = new JPanel();
        starcraftLocationPanel.setLayout(new BorderLayout());
        starcraftLocationPanel.setOpaque(false);
        
        JLabel appLocationLabel = new JLabel("Starcraft App:");
        settings_appLocation = new JTextField(20);
        settings_appLocation.setEditable(false);
        // Mirrors every change of the app path into Settings. The launch code reads this field
        // directly, so no other object is updated.
        settings_appLocation.getDocument().addDocumentListener(new DocumentListener(){

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                Settings.setStarcraftApp(settings_appLocation.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                insertUpdate(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                insertUpdate(e);
            }
            
        });
        // The stored app path is shown only when it exists on disk. Otherwise the field stays
        // empty, no document event fires, and Settings keeps its stored value.
        File appFile = new File(Settings.getStarcraftApp());
        if(appFile.exists())
            settings_appLocation.setText(appFile.getAbsolutePath());
        JButton appBrowseButton = new JButton("Browse");
        DynamicFileFilter appFilter = new DynamicFileFilter("Starcraft 2");
        // Mac OS X applications are .app bundles, so the filter offers that extension there and
        // .exe on other systems.
        if(OperatingSystem.GetCurrentOS() == OperatingSystem.MACOSX)
            appFilter.addAllowedExtension("app");
        else
            appFilter.addAllowedExtension("exe");
        new BrowsePairing(settings_appLocation,appBrowseButton,appFilter);
        
        starcraftLocationPanel.add(appLocationLabel,BorderLayout.NORTH);
        starcraftLocationPanel.add(settings_appLocation,BorderLayout.WEST);
        starcraftLocationPanel.add(appBrowseButton,BorderLayout.EAST);
        
        // Game Launching Settings
        JPanel launchOptions = new JPanel();
        
        JLabel DisplayLabel = new JLabel("Display Mode");
        DisplayBox = new JComboBox();
        DisplayBox.addItem("Windowed");
        DisplayBox.addItem("Windowed (Fullscreen)");
        DisplayBox.addItem("Fullscreen");
        // The Display, Preload, Cheats, Reload, Difficulty and Speed controls all report to
        // actionPerformed through this window.
        DisplayBox.addActionListener(this);
        
        PreloadBox = new JCheckBox("Preload");
        PreloadBox.addActionListener(this);
        
        CheatsBox = new JCheckBox("Allow User Cheats");
        CheatsBox.addActionListener(this);
        
        ReloadBox = new JCheckBox("Reload Check");
        ReloadBox.addActionListener(this);
        
        JLabel DifficultyLabel= new JLabel("Difficulty");
        DifficultyBox = new JComboBox();
        // Difficulty and speed entries are added from easiest and slowest upward, in the same
        // order the help text lists them.
        DifficultyBox.addItem("Casual");
        DifficultyBox.addItem("Normal");
        DifficultyBox.addItem("Hard");
        DifficultyBox.addItem("Brutal");
        DifficultyBox.addActionListener(this);
        
        JLabel SpeedLabel = new JLabel("Speed");
        SpeedBox = new JComboBox();
        SpeedBox.addItem("Slower");
        SpeedBox.addItem("Slow");
        SpeedBox.addItem("Normal");
        SpeedBox.addItem("Fast");
        SpeedBox.addItem("Faster");
        SpeedBox.addActionListener(this);
        
        launchOptions.add(DisplayLabel);
        launchOptions.add(DisplayBox);
        launchOptions.add(PreloadBox);
        launchOptions.add(CheatsBox);
        launchOptions.add(ReloadBox);
        launchOptions.add(DifficultyLabel);
        launchOptions.add(DifficultyBox);
        launchOptions.add(SpeedLabel);
        launchOptions.add(SpeedBox);
        
        settings_resetAllButton = new JButton("Reset Settings");
        // Reset is handled in actionPerformed, which refills both path fields from Settings
        // afterwards.
        settings_resetAllButton.addActionListener(this);
        
        settingsPanel.add(starcraftLocationPanel);
        settingsPanel.add(swapMapLocation);
        settingsPanel.add(settings_resetAllButton);
          
        // The order of addTab fixes the tab indices: Single Player 0, Multiplayer 1, Replay 2,
        // Settings 3, Help 4, About 5.
        tabbedPane.addTab("Single Player",singlePlayerPanel);
        tabbedPane.addTab("Multiplayer",multiPlayerPanel);
        tabbedPane.addTab("Replay",replayPanel);
        tabbedPane.addTab("Settings",settingsPanel);
        tabbedPane.addTab("Help",helpPanel);
        tabbedPane.addTab("About",aboutPanel);
        
        tabbedPane.addChangeListener(new TabChangeListener(this));
        
        this.add(panel);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each branch matches one stored component by reference, and the chain stops at the first
        // match; sources with no branch fall through without effect.
        if(e.getSource() == multiplayer_swapButton)
        {
            // With no map chosen, Swap does nothing and shows no dialog.
            if(multiplayer_map.getText().equals(""))
                return;
            
            // The map path is handed over before the swap map check, so even when the check fails
            // MapSwapper already holds the new map path.
            MapSwapper.getSingleton().setMapFile(multiplayer_map.getText());
            // isFile rejects both a missing path and a directory. The check runs here so that the
            // user gets a pointer to the Help tab instead of the generic error from swap.
            if(!new File(settings_multiplayerSwapMap.getText()).isFile())
            {
                JOptionPane.showMessageDialog(this,"Unable to locate Multiplayer Swap Map. Check Help Tab.");
                return;
            }
            
            // A false result leaves the swapped flag unset, so the buttons stay as they are and
            // Swap can be pressed again.
            if(!MapSwapper.getSingleton().swap())
            {
                JOptionPane.showMessageDialog(this, "Unknown swapping error.");
                return;
            }
                
            // Restore becomes available only after a successful swap, which keeps the two buttons
            // alternating.
            multiplayer_swapButton.setEnabled(false);
            multiplayer_restoreButton.setEnabled(true);
            // This reminder matters because the cache file stays replaced until Restore runs or
            // the window is closed.
            JOptionPane.showMessageDialog(this, "Be sure to press Restore once your game is complete!");
        }
        else if(e.getSource() == multiplayer_restoreButton)
        {
            // On failure the map stays swapped, so Swap stays disabled and Restore can be tried
            // again.
            if(!MapSwapper.getSingleton().restore())
            {
                // The same generic message as a failed swap, because restore reports only success
                // or failure.
                JOptionPane.showMessageDialog(this, "Unknown swapping error.");
                return;
            }
            
            // Swap is enabled again only once the backup is back in place.
            multiplayer_swapButton.setEnabled(true);
            multiplayer_restoreButton.setEnabled(false);
            
            JOptionPane.showMessageDialog(this, "Your map has been restored!");
        }
        else if(e.getSource() == singlePlayer_testButton)
        {           
            // Launch with no map chosen does nothing.
            if(singlePlayer_map.getText().equals(""))
                 return;
                
            // Each branch builds an argument array for Runtime.exec, which passes every element as
            // one argument, so paths that contain spaces need no quoting.
            if(OperatingSystem.GetCurrentOS() == OperatingSystem.MACOSX)
            {
                // The first four characters of os.version choose the branch. For example, "10.5.8"
                // gives "10.5" and runs the executable inside the bundle directly, while "10.6.8"
                // gives "10.6" and goes through open.
                if(System.getProperty("os.version").substring(0,4).equals("10.5"))
                {
                    String[] args = new String[3];
                    // The binary is addressed inside the .app bundle, so settings_appLocation must
                    // point at the bundle folder itself.
                    args[0] = settings_appLocation.getText()+"/Contents/MacOS/Starcraft II Retail";
                    args[1] = "-run";
                    args[2] = singlePlayer_map.getText();
                    try
                    {
                        // exec returns as soon as the process has started, and the game's own exit
                        // is not awaited. Only a failure to start the process reaches the dialog
                        // below.
                        Runtime.getRuntime().exec(args);
                    }
                    catch(Exception ex){ JOptionPane.showMessageDialog(this, "Unable to launch the game. Check Settings Tab."); }
                }
                else
                {
                    String[] args = new String[5];
                    // open starts the bundle and passes everything after --args to the game, here
                    // -run followed by the map path.
                    args[0] = "open";
                    args[1] = settings_appLocation.getText();
                    args[2] = "--args";
                    args[3] = "-run";
                    args[4] = singlePlayer_map.getText();
                    try
                    {
                        Runtime.getRuntime().exec(args);
                    }
                    catch(Exception ex){ JOptionPane.showMessageDialog(this, "Unable to launch the game. Check Settings Tab."); }
                }
            }
            else if(OperatingSystem.GetCurrentOS() == OperatingSystem.WINDOWS)
            {
                // On Windows the configured executable runs directly with -run and the map path.
                String[] args = new String[3];
                args[0] = settings_appLocation.getText();
                args[1] = "-run";
                args[2] = singlePlayer_map.getText();
                try
                {
                    // A failure to start the process, such as a wrong executable path, shows the
                    // Settings hint instead of propagating.
                    Runtime.getRuntime().exec(args);
                }
                catch(Exception ex){ JOptionPane.showMessageDialog(this, "Unable to launch the game. Check Settings Tab."); }
            }
        }
        else if(e.getSource() == replay_testButton)
        {           
            // The replay branch repeats the launch logic above, with the replay path as the file
            // argument.
            if(replay_map.getText().equals(""))
                 return;
                
            // Both replay launch forms use the same -run flag as the map launch, as the os.version
            // check above shows.
            if(OperatingSystem.GetCurrentOS() == OperatingSystem.MACOSX)
            {
                if(System.getProperty("os.version").substring(0,4).equals("10.5"))
                {
                    String[] args = new String[3];
                    args[0] = settings_appLocation.getText()+"/Contents/MacOS/Starcraft II Retail";
                    args[1] = "-run";
                    args[2] = replay_map.getText();
                    try
                    {
                        Runtime.getRuntime().exec(args);
                    }
                    catch(Exception ex){ JOptionPane.showMessageDialog(this, "Unable to launch the game. Check Settings Tab."); }
                }
                else
                {
                    String[] args = new String[5];
                    args[0] = "open";
                    args[1] = settings_appLocation.getText();
                    args[2] = "--args";
                    args[3] = "-run";
                    args[4] = replay_map.getText();
                    try
                    {
                        Runtime.getRuntime().exec(args);
                    }
                    catch(Exception ex){ JOptionPane.showMessageDialog(this, "Unable to launch the game. Check Settings Tab."); }
                }
            }
            else if(OperatingSystem.GetCurrentOS() == OperatingSystem.WINDOWS)
            {
                String[] args = new String[3];
                args[0] = settings_appLocation.getText();
                args[1] = "-run";
                args[2] = replay_map.getText();
                try
                {
                    Runtime.getRuntime().exec(args);
                }
                catch(Exception ex){ JOptionPane.showMessageDialog(this, "Unable to launch the game. Check Settings Tab."); }
            }
        }
        else if(e.getSource() == PreloadBox)
        {
            System.out.println("test!");
        }
        else if(e.getSource() == DisplayBox)
        {
            if(DisplayBox.getSelectedItem().equals("Windowed"))
            {
                System.out.println("test!!");
            }
        }
        else if(e.getSource() == settings_resetAllButton)
        {
            // After the reset both fields are refilled from Settings, and their document listeners
            // write the values back and update MapSwapper's target file. Unlike at startup, the
            // app path is shown here whether or not it exists on disk.
            Settings.resetSettings();
            settings_appLocation.setText(Settings.getStarcraftApp());
            settings_multiplayerSwapMap.setText(Settings.getMultiplayerMapSwapFile());
        }    
    }
    
    /**
     * Picks a look and feel before any Swing component is created, then builds the window.
     */
    public static void main(String[] args)
    {        
        // On systems other than Mac OS X, Nimbus is used when it is installed, and the default
        // look stays if it is absent or fails to load. On Mac OS X only the small-tabs property is
        // set.
        if(OperatingSystem.GetCurrentOS() != OperatingSystem.MACOSX)
        {
            try
            {
                for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
                {
                    // Installed looks are matched by display name, and the loop stops at the first
                    // match.
                    if("Nimbus".equals(info.getName()))
                        {
                            UIManager.setLookAndFeel(info.getClassName());
                            
                            break;
                        }
                }
            }
            catch(Exception e){}
        }
        else
            System.setProperty("com.apple.macos.smallTabs", "true");
        
        // The window is created and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new MapCraftWindow();
                frame.setVisible(true);
            }
        });
    }
}
