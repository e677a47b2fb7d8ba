package com.garderen.cms.demo.javaapp;

import com.garderen.common.client.util.VSystem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Login form and project view share one frame as two CardLayout cards; only the login card is
 * shown until showLastCard is called.
 */
public class MainWin extends JFrame implements ActionListener
{
	// Try to make it open with half its screen size
	private static double X_SCREEN_FACTOR = 0.5;
	private static double Y_SCREEN_FACTOR = 0.5;

	// First card is used for login info, second card is used for other selection
	public JPanel cardDeck = null;
	public JPanel card1 = null;
	public JPanel card2 = null;
	public CardLayout cardLayout = null;

	// These are for the first card, login params
	private GridBagConstraints gc = new GridBagConstraints();
	private JTextField hostTf = null;
	private String hostName = "";
	private JTextField portTf = null;
	/**
	 * Default used when the Port field is left empty; isUserInputValid resets to it on each login
	 * attempt.
	 */
	private int portNum = 30210;
	private JTextField userTf = null;
	private String cmsUser = "";
	private JTextField configFileTf = null;
	private JTextField configIDTf = null;
	private String configFile = "";
	private JLabel configFileL = null;
	private JLabel configIDL = null;
	private String configID = "";
	private JPasswordField passwdTf = null;
	private String cmsPasswd = "";
	private JButton loginB = null;
	private JButton exitB = null;
	private JButton browseB = null;
	private JCheckBox chkBox = null;
	private boolean auth = false;

	// These are for the second card
	private JMenuItem exitMI = null;
	private JMenuItem listMI = null;
	JScrollPane treeSP = null;

	// Miscellaneous
	private Insets insets = new Insets(5,5,5,5);
	private HookCMS hCMS = null;
	private Properties props = null;


	// Constructor
	public MainWin(String title)
	{
		// Set up the window stuff
		super(title);

		// Set up a Window listener
		// Although it isn't so nice to use an adapter, it is
		// straight forward
		this.addWindowListener(new WinListener(this));

		init();
	}

	private void init()
	{
		// Set the window size & location
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The window takes half of each screen dimension and is offset by half its own size, which
		// centres it: on a 1920x1080 screen it is 960x540 at (480,270).
		Dimension ss = tk.getScreenSize();
		int sWidth = (int)ss.getWidth();
		int sHeight = (int)ss.getHeight();
		int wWidth = (int)(sWidth * X_SCREEN_FACTOR);
		int wHeight = (int)(sHeight * Y_SCREEN_FACTOR);
		setSize(wWidth,wHeight);
		setLocation(wWidth/2, wHeight/2);

		// Set the window to a CardLayout having two cards
		card1 = new JPanel(new GridBagLayout());
		card2 = new JPanel(new BorderLayout());
		cardLayout = new CardLayout();
		cardDeck = new JPanel();
		cardDeck.setLayout(cardLayout);
		// The names "first" and "last" must match the strings passed to cardLayout.show.
		cardDeck.add(card1, "first");
		cardDeck.add(card2, "last");
		getContentPane().add(cardDeck);

		// The text fields must exist before initValsFromFile writes saved values into them, so the
		// cards are decorated first.
		decorateCard1(wWidth);
		decorateCard2();

		// Initialize certain member variable values from a file
		initValsFromFile();

		// Display the first card before setting it visible
		cardLayout.show(cardDeck, "first");
	}

	private void decorateCard1(int wWidth)
	{
		// Put some host contraints in the panel
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.insets = insets;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		card1.add(new JLabel("Host"), gc);
		gc.gridx = 1;
		// Column count scales with window width, e.g. a 960 pixel window gives 32 columns.
		final int tFWidth = wWidth/30;
		hostTf = new JTextField(tFWidth);
		card1.add(hostTf, gc);

		// Put some port contraints in the panel
		gc.gridx = 0;
		gc.gridy = 1;
		card1.add(new JLabel("Port"), gc);
		gc.gridx = 1;
		portTf = new JTextField(tFWidth);
		card1.add(portTf, gc);

		// Put some user contraints in the panel
		gc.gridx = 0;
		gc.gridy = 2;
		JLabel userL = new JLabel("User");
		final Color fCol = userL.getForeground();
		card1.add(userL, gc);
		gc.gridx = 1;
		userTf = new JTextField(tFWidth);
		card1.add(userTf, gc);

		// Put some password contraints in the panel
		gc.gridx = 0;
		gc.gridy = 3;
		card1.add(new JLabel("Password"), gc);
		gc.gridx = 1;
		passwdTf = new JPasswordField(tFWidth);
		card1.add(passwdTf, gc);

		// Put the config data inside a titled panel
		TitledBorder tBorder = new TitledBorder("Authentication:");
		JPanel secureCMSP = new JPanel(new GridBagLayout());
		secureCMSP.setBorder(tBorder);
		gc.gridx = 0;
		gc.gridy = 4;
		gc.gridwidth = 2;
		gc.gridheight = 4;
		card1.add(secureCMSP, gc);

		// Put the Authentication JCheckBox at the top of the titled panel
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		chkBox = new JCheckBox("Required", false);
		chkBox.setForeground(fCol);
		chkBox.addActionListener(this);
		secureCMSP.add(chkBox, gc);

		// Put some config file contraints in the panel
		gc.gridy = 1;
		gc.gridwidth = 1;
		// gc.insets refers to this same object, so this changes later constraints too; the smaller
		// gaps pull the Browse button close to the config file row until the top and bottom are
		// set back to 5.
		insets.bottom = 1;
		configFileL = new JLabel("Config File");
		// Config fields start disabled to match the unchecked box; enableConfigFields toggles all
		// five together.
		configFileL.setEnabled(false);
		secureCMSP.add(configFileL, gc);
		gc.gridx = 1;
		configFileTf = new JTextField(tFWidth);
		configFileTf.setEnabled(false);
		secureCMSP.add(configFileTf, gc);

		// Place the browse button under the config file field
		gc.gridx = 0;
		gc.gridy = 2;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		insets.top = 1;
		browseB = new JButton("Browse...");
		browseB.setForeground(fCol);
		browseB.addActionListener(this);
		browseB.setEnabled(false);
		secureCMSP.add(browseB, gc);

		// Put some config ID constraints in the panel
		gc.gridy = 3;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 5;
		insets.bottom = 5;
		configIDL = new JLabel("Config ID");
		configIDL.setEnabled(false);
		secureCMSP.add(configIDL, gc);
		gc.gridx = 1;
		configIDTf = new JTextField(tFWidth);
		configIDTf.setEnabled(false);
		secureCMSP.add(configIDTf, gc);

		// Place login and exit buttons on the panel
		JPanel buttonP = new JPanel(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 8;
		gc.gridwidth = 2;
		card1.add(buttonP, gc);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		loginB = new JButton("Login");
		loginB.addActionListener(this);
		buttonP.add(loginB, gc);
		gc.gridx = 1;
		exitB = new JButton("Exit");
		exitB.addActionListener(this);
		buttonP.add(exitB, gc);
	}

	private void decorateCard2()
	{
		// Put the tree in a JScrollPane and add it
		treeSP = new JScrollPane();
		treeSP.getViewport().setBackground(Color.white);
		card2.add(treeSP, "Center");

		// Add the menu items
		JMenuBar mb = new JMenuBar();
		card2.add(mb, "North");

		// Add a "File" menu to the menu bar
		JMenu fileM = new JMenu("File");
		fileM.setMnemonic(KeyEvent.VK_F);
		mb.add(fileM);

		// Add an "Exit" menu item
		exitMI = new JMenuItem("Exit");
		exitMI.setMnemonic(KeyEvent.VK_E);
		exitMI.setToolTipText("Exits the program");
		exitMI.addActionListener(this);
		fileM.add(exitMI);

		// Add a "Project" menu to the menu bar
		JMenu projectM = new JMenu("Project");
		projectM.setMnemonic(KeyEvent.VK_P);
		mb.add(projectM);

		// Add a "List" menu item
		listMI = new JMenuItem("List");
		listMI.setMnemonic(KeyEvent.VK_L);
		listMI.addActionListener(this);
		listMI.setToolTipText("Lists the project hierarchy");
		projectM.add(listMI);
	}


	// Show method
	public void showLastCard()
	{
		cardLayout.show(cardDeck, "last");
	}

	/**
	 * A missing or unreadable file only shows a warning; props may then stay null and the fields
	 * keep their empty defaults.
	 */
	private void initValsFromFile()
	{
		// Open the properties file
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream("CMSConsole.properties");
		}
		catch(FileNotFoundException fnfe)
		{
			JOptionPane.showMessageDialog(this,
					fnfe.getMessage(),
					"CMSConsole.properties file not found",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Load the properties
		try
		{
			props = new Properties();
			props.load(fis);
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(this,
					ioe.getMessage(),
					"Unable to read CMSConsole.properties file",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		finally
		{
			try { fis.close(); } catch(IOException ioe) { }
		}

		// Set the properties
		String prop = props.getProperty("VIGN_HOME_DIR");
		if(prop != null)
			VSystem.setVgnHome(prop);
		prop = props.getProperty("VIGN_BIN_DIR");
		if(prop != null)
			VSystem.setVgnBinDir(prop);

		// Get the needed login values
		prop = props.getProperty("HOST");
		if(prop != null)
			hostTf.setText(prop);
		prop = props.getProperty("PORT");
		if(prop != null)
			portTf.setText(prop);
		prop = props.getProperty("USER");
		if(prop != null)
			userTf.setText(prop);
		prop = props.getProperty("CONFIG_FILE");
		if(prop != null)
			configFileTf.setText(prop);
		prop = props.getProperty("CONFIG_ID");
		if(prop != null)
			configIDTf.setText(prop);
	}

	/**
	 * Runs only after validation passes; an unopenable file or a failed write is ignored and login
	 * goes ahead.
	 */
	private void saveValsToFile()
	{
		// Open the properties file
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream("CMSConsole.properties");
		}
		catch(FileNotFoundException fnfe)
		{
			return;
		}

		// No properties were loaded if the file was missing at startup
		if(props == null)
			props = new Properties();

		// Store the properties
		try
		{
			// The password is never written. VIGN_HOME_DIR and VIGN_BIN_DIR survive the rewrite
			// because the loaded Properties object is reused.
			props.setProperty("HOST", hostTf.getText());
			props.setProperty("PORT", portTf.getText());
			props.setProperty("USER", userTf.getText());
			props.setProperty("CONFIG_FILE", configFileTf.getText());
			props.setProperty("CONFIG_ID", configIDTf.getText());

			props.store(fos, "WARNING: Nothing except VIGN_HOME_DIR & VIGN_BIN_DIR should be manually edited.");
		}
		catch(IOException ioe) { }
		finally
		{
			try { fos.close(); } catch(IOException ioe) { }
		}
	}

	// Listener for the buttons, the check box and the menu items
	public void actionPerformed(ActionEvent e)
	{
		// Get hold of the object that initiated the event
		Object src = e.getSource();

		// What to do if an event comes from a JButton
		if(src instanceof JButton)
		{
			// Sources are matched by identity against the components built in the decorate
			// methods.
			JButton b = (JButton)src;
			if(b == exitB)
				bye();
			else if(b == loginB)
				login();
			else if(b == browseB)
				chooseFile();
		}
		else if(src instanceof JCheckBox) // What to do for a JCheckBox
		{
			enableConfigFields(chkBox.isSelected());
		}
		// What to do if a menu item was attempted
		else if(src instanceof JMenuItem)
		{
			JMenuItem mi = (JMenuItem)src;
			if(mi == exitMI)
				bye();
			else if(mi == listMI)
			{
				// List does nothing until a login has created hCMS.
				if(hCMS != null)
					hCMS.displayProjectTree(this, treeSP);
			}
		}
	}

	public void bye()
	{
		this.setVisible(false);
		this.dispose();
		// Every exit path ends the JVM here, including the window's close button.
		System.exit(0);
	}

	private void login()
	{
		// Get the user input and make sure it is ok
		if(!isUserInputValid())
			return;

		// Before continuing the user input is ok, save for next time
		saveValsToFile();

		// Login to CMS
		final LoginData ld = new LoginData(hostName,
				portNum,
				cmsUser,
				cmsPasswd,
				auth,
				configFile,
				configID);
		// Each login that passes validation replaces any earlier HookCMS.
		hCMS = new HookCMS(this, ld);
		hCMS.connect();
	}

	/**
	 * Fields are checked in order, and the first empty or bad one shows an error and stops.
	 * hostName, portNum and the other members are set as a side effect even when a later check
	 * fails.
	 */
	private boolean isUserInputValid()
	{
		String text = "";

		// Host name is a required field
		hostName = hostTf.getText();
		if(hostName.length() == 0)
		{
			JOptionPane.showMessageDialog(this,
					"Must enter CMS host name.",
					"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Port number is not required (default is 30210)
		text = portTf.getText();
		// Non-numeric text is rejected; an empty field means 30210.
		if(text.length() != 0)
		{
			Integer portNumI;
			try
			{
				portNumI = new Integer(text);
			}
			catch(NumberFormatException nfe)
			{
				JOptionPane.showMessageDialog(this,
						"Invalid CMS port number.",
						"Error",JOptionPane.ERROR_MESSAGE);
				return false;
			}
			portNum = portNumI.intValue();
		}
		else
			portNum = 30210;

		// User name is a required field
		cmsUser = userTf.getText();
		if(cmsUser.length() == 0)
		{
			JOptionPane.showMessageDialog(this,
					"Must enter CMS user name.",
					"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Password is a required field
		char[] passwd = passwdTf.getPassword();
		cmsPasswd = new String(passwd);
		if(cmsPasswd.length() == 0)
		{
			JOptionPane.showMessageDialog(this,
					"Must enter CMS user password.",
					"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Figure out whether authentication is required
		if(!chkBox.isSelected())
		{
			auth = false;
			return true;
		}
		auth = true;

		// Config file is a required field
		configFile = configFileTf.getText();
		if(configFile.length() == 0)
		{
			JOptionPane.showMessageDialog(this,
					"Must enter config file name.",
					"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Config ID is a required field
		configID = configIDTf.getText();
		if(configID.length() == 0)
		{
			JOptionPane.showMessageDialog(this,
					"Must enter config ID.",
					"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Got this far, it's ok
		return true;
	}

	private void chooseFile()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		// Cancelling the chooser leaves the current path in place.
		if(returnVal != JFileChooser.APPROVE_OPTION)
			return;
		final String fileName = fc.getSelectedFile().getAbsolutePath();
		configFileTf.setText(fileName);
	}

	private void enableConfigFields(boolean enable)
	{
		configFileTf.setEnabled(enable);
		configIDTf.setEnabled(enable);
		configFileL.setEnabled(enable);
		configIDL.setEnabled(enable);
		browseB.setEnabled(enable);
	}
}
