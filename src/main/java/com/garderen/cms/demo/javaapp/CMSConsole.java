package com.garderen.cms.demo.javaapp;

/**
 *
 *  This is a driver class which will instantiate MainWin and make it visible.
 *
 *  <p>
 *
 *<pre class="code">
 *... 
 *
 *<strong>public class</strong> cmdline {
 *  <strong>public static void</strong> main (String args[]) {
 *    MainWin mw = <strong>new</strong> MainWin("CMS Java Application Console");
 *
 *    mw.setVisible(true);
 *  }
 *}
 ...
 *</pre>
 */

public class CMSConsole
{

  /** *****************************************************************
   * Launches the CMS Java Application Console
   *
   *@param args command-line arguments (not used)
   */
  public static void main(String args[]){
    // Entry point. Command-line arguments are ignored and all login input is left to the window.
    MainWin mw = new MainWin("CMS Java Application Console");

    mw.setVisible(true);
  }
}
