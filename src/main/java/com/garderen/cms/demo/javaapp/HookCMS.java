package com.garderen.cms.demo.javaapp;

import com.garderen.cms.client.beans.CMS;
import com.garderen.cms.client.beans.CMSSecurity;
import com.garderen.cms.client.beans.FailException;
import com.garderen.cms.client.beans.NotConnectedException;
import com.garderen.cms.client.beans.NullObjectException;
import com.garderen.cms.client.beans.Project;
import com.garderen.cms.client.beans.RequestException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
  *
  * Hooks up console java application with CMS bean model shared code.
  *
  * <p>
  *
  * <b> Example </b>
  *
  *<p>
  * The following code fragment instantiates HookCMS with authentication
  * disabled and uses it to connect to the CMS, which in turn can provide
  * a JTree of CMS project structure:
  *
  *<pre class="code">
  * ...
  *
  *  HookCMS hcms = new HookCMS(this, ld);
  *  hcms.connect();
  *  hcms.displayProjectTree(this, treeSP);
  *
  * ...
  *</pre>
  *
  *
  */

public class HookCMS {
  private LoginData ld	  = null;
  private MainWin mw	  = null;
  private CMS cms		  = null;
  JTree pTree             = null;
  DefaultTreeModel treeModel = null;

  /** *****************************************************************
   * Creates an object and initializes it with required variables.
   */

  public HookCMS(MainWin mw, LoginData ld) {
    this.mw        = mw;
    this.ld        = ld;
  }
  //---------------------------------------------------------------
  // Connect with CMS model
  //---------------------------------------------------------------

  /** *****************************************************************
   * Connects to CMS.
   *
   */

  public boolean connect() {
    // A fresh CMS is created on every call and replaces any earlier one. It stays set even if the
    // connection below fails.
    cms = new CMS();
    CMSSecurity sec = new CMSSecurity();

    // If authentication is on then configure API accordingly
    if (ld.auth) {
      // Security is configured only when authentication is on. A failure here returns before any
      // connection attempt.
      try {
        sec.configure(ld.configFile, ld.configID);
      }
      catch (FailException fe) {
        JOptionPane.showMessageDialog(mw, fe.getMessage(),
            "Security Configuration Failed", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    // Connect to CMS
    try {
      // With authentication off, the unconfigured CMSSecurity is passed as is.
      cms.connect(sec, ld.host, ld.port, ld.user, ld.passwd);
    }
    catch (RequestException re) {
      JOptionPane.showMessageDialog(mw, re.getMessage(),
          "CMS Connection Failed", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // The last card is shown only after a successful connection.
    mw.showLastCard();
    return true;
  }

  //---------------------------------------------------------------
  // Display Project Tree
  //---------------------------------------------------------------

  /** *****************************************************************
   * Displays Jtree given a JScrollPane
   *
   *@params      mw - MainWin - main console window
   *       treeSP - JScrollPane where Jtree is to be displayed
   */

  public void displayProjectTree(MainWin mw, JScrollPane treeSP) {
    // This checks only that connect has been called. cms is set even when that call returned
    // false.
    if (cms == null) {
      JOptionPane.showMessageDialog(mw, "CMS not initialized",
          "Not Connected with CMS", JOptionPane.ERROR_MESSAGE);
      return;
    }

    Project rootPr = null;
    String rootPrName = "";
    try {
      // Display Project root-level nodes
      rootPr = cms.getRootProject();
      rootPrName = rootPr.getName();

      DefaultMutableTreeNode rootDMTN = new DefaultMutableTreeNode(rootPrName, true);
      treeModel = new DefaultTreeModel(rootDMTN);
      pTree = new JTree(treeModel);

      // The tree is placed in the viewport before children are inserted, so each insertNodeInto
      // below updates the visible tree.
      treeSP.getViewport().add(pTree);

      // An exception from the recursion leaves the partly built tree in place and shows one
      // dialog.
      addChildTreeNodes(rootPr, rootDMTN);
    }
    catch (RequestException re) {
      JOptionPane.showMessageDialog(mw,
          re.getMessage(), "CMS Request Failed", JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (NotConnectedException nce) {
      JOptionPane.showMessageDialog(mw, nce.getMessage(),
          "Not Connected with CMS", JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (NullObjectException noe) {
      JOptionPane.showMessageDialog(mw, noe.getMessage(),
          "Null Object Referenced", JOptionPane.ERROR_MESSAGE);
      return;
    }
  }

  /** *****************************************************************
   * Recursively adds the child projects of a project to the Jtree
   *
   *@params parentPr, - Project - whose child projects are added
   * parentNode -  DefaultMutableTreeNode
   */

  private void addChildTreeNodes(Project parentPr,
      DefaultMutableTreeNode parentNode)
          throws RequestException, NullObjectException {
    DefaultMutableTreeNode node = null;
    Project pr = null;

    Project[] childPrs = parentPr.getProjects();
    for (int i = 0; i < childPrs.length; i++) {
      pr = childPrs[i];
      node = new DefaultMutableTreeNode(pr.getName(), true);
      // Inserting at index i keeps the tree order the same as the getProjects order.
      treeModel.insertNodeInto(node, parentNode, i);
      TreeNode[] pathToRoot = treeModel.getPathToRoot(node);
      TreePath path = new TreePath(pathToRoot);
      // makeVisible expands every ancestor, so the whole project hierarchy is shown opened.
      pTree.makeVisible(path);
      // Depth-first: a child's whole subtree is built before its next sibling. The recursion depth
      // equals the project nesting depth.
      addChildTreeNodes(pr, node);
    }
  }
  //---------------------------------------------------------------
}
