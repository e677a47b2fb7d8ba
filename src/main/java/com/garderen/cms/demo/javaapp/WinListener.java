package com.garderen.cms.demo.javaapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The role of this class is to make the X button
 * of the frame window close the program. It extends the 
 * WindowAdapter class to avoid implementing (and
 * stubbing out) the other 6 WindowListener methods
 * that simply aren't used here.
 */

class WinListener extends WindowAdapter
{
    private MainWin mw = null;
    
    public WinListener(MainWin mw)
    {
        this.mw = mw;
    }

    // This is the only event that needs
    // to be handled for this example program
    public void windowClosing(WindowEvent we)
    {
        // Closing from the title bar goes through bye, so it exits just like the Exit button and
        // menu item.
        mw.bye();
    }
}
