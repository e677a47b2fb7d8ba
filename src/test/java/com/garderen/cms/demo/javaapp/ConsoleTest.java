/*
 * Drives the Swing console in real windows. Each test launches CMSConsole.main on the event
 * thread, waits for the main window, types into the login card, clicks buttons and menu items, and
 * reads the dialogs the console shows. All Swing access goes through invokeLater or invokeAndWait.
 * poll re-evaluates a condition on the event thread until it gives a non-null value or thirty
 * seconds pass. The saved properties file is deleted before and after each test, and every window
 * is disposed after each test. The tests cover loading saved fields, form checks, connection and
 * security-config failures, the project tree, and the three ways to exit.
 */
package com.garderen.cms.demo.javaapp;

import static org.junit.jupiter.api.Assertions.*;

import com.garderen.cms.client.beans.FreshServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The console in a real window. */
class ConsoleTest extends FreshServer {
  /**
   * A relative path, so the file lives in the working directory; the console reads its saved login
   * fields from it.
   */
  static final File PROPS = new File("CMSConsole.properties");
  /**
   * The security properties file that sits next to the server's data file.
   */
  static final String CONFIG = Path.of(DATA).resolveSibling("security.properties").toString();
  MainWin w;
  /**
   * Title and message of a dialog shown while the console opens, or null when none shows.
   */
  String[] warning;

  @BeforeEach
  void fresh() throws Exception {
    PROPS.delete();
  }

  @AfterEach
  void clean() throws Exception {
    PROPS.delete();
    // Disposing every window keeps leftover frames and dialogs out of the next test's window
    // search.
    SwingUtilities.invokeAndWait(() -> { for (Window x : Window.getWindows()) x.dispose(); });
  }

  @Test
  void c1StartsOnLoginCardWithSavedFields() throws Exception {
    Files.writeString(PROPS.toPath(), "HOST=h1\nPORT=1234\nUSER=u1\nCONFIG_FILE=f1\nCONFIG_ID=i1\n"
        + "VIGN_HOME_DIR=/opt/vh\n");
    open();
    assertNull(warning);
    assertEquals("CMS Java Application Console", w.getTitle());
    assertTrue(w.card1.isShowing());
    // Values appear in field order: host, port, user, password, config file, config ID. The
    // password is never loaded, so it stays empty.
    assertEquals(List.of("h1", "1234", "u1", "", "f1", "i1"), texts());
    // VIGN_HOME_DIR becomes the vgn.home system property. It is cleared so that later tests do not
    // see it.
    assertEquals("/opt/vh", System.getProperty("vgn.home"));
    System.clearProperty("vgn.home");
    SwingUtilities.invokeAndWait(w::dispose);
    PROPS.delete();
    open();
    // With no file, the console shows a warning first and open records it. The fields then start
    // empty.
    assertEquals("CMSConsole.properties file not found", warning[0]);
    assertEquals(List.of("", "", "", "", "", ""), texts());
    assertTrue(w.card1.isShowing());
  }

  @Test
  void c2FormChecksRefuseBadInput() throws Exception {
    open();
    // Each click on Login with one more field filled gives the next message. This fixes the order
    // of the checks: host, port, user, password, config file, config ID.
    expectError("Must enter CMS host name.");
    fill("localhost", "30x");
    expectError("Invalid CMS port number.");
    fill(null, "30211");
    expectError("Must enter CMS user name.");
    fill(null, null, "admin");
    expectError("Must enter CMS user password.");
    fill(null, null, null, "admin");
    // Ticking the box makes the config file and config ID required.
    SwingUtilities.invokeAndWait(box()::doClick);
    expectError("Must enter config file name.");
    fill(null, null, null, null, CONFIG);
    expectError("Must enter config ID.");
    // Unticking the box drops that need again. The emptied port is then accepted, unlike the
    // malformed "30x".
    SwingUtilities.invokeAndWait(box()::doClick);
    fill(null, "");
    loginOk();
  }

  @Test
  void c3LogsInAndSavesFieldsWithoutPassword() throws Exception {
    open();
    fill("localhost", "30210", "jane", "jane123");
    loginOk();
    Properties p = new Properties();
    try (Reader r = new FileReader(PROPS)) {
      p.load(r);
    }
    // Comparing the whole map shows that the password key is absent and that there are no other
    // keys.
    assertEquals(Map.of("HOST", "localhost", "PORT", "30210", "USER", "jane", "CONFIG_FILE", "",
        "CONFIG_ID", ""), new HashMap<>(p));
  }

  @Test
  void c3ConnectionFailuresShowServerMessage() throws Exception {
    open();
    fill("localhost", "30210", "jane", "wrong");
    expect("CMS Connection Failed", "login failed for user jane");
    // A null entry keeps a field's previous text, so only the fields named change between
    // attempts.
    fill("no-such-host.invalid", null, null, "jane123");
    expect("CMS Connection Failed", "unknown host no-such-host.invalid");
    fill("localhost", "30211");
    expect("CMS Connection Failed", "no CMS server at localhost:30211");
  }

  @Test
  void c4LogsInWithSecurityConfig() throws Exception {
    // Appending a configid entry to the server's data file makes login require that security
    // config.
    Files.writeString(data, "configid: /cmscppapi\n", java.nio.file.StandardOpenOption.APPEND);
    open();
    fill("localhost", "30210", "admin", "admin");
    expect("CMS Connection Failed", "requires security config /cmscppapi");
    JTextField file = fields().get(4), id = fields().get(5);
    AbstractButton browse = button("Browse...");
    // The config fields and Browse stay disabled until the box is ticked.
    assertFalse(file.isEnabled() || id.isEnabled() || browse.isEnabled());
    SwingUtilities.invokeAndWait(box()::doClick);
    assertTrue(file.isEnabled() && id.isEnabled() && browse.isEnabled());
    // invokeLater is used because the file chooser is modal: invokeAndWait would block until it
    // closed.
    SwingUtilities.invokeLater(browse::doClick);
    JFileChooser fc = poll(() -> showing().stream().flatMap(d -> all(d, JFileChooser.class).stream())
        .findFirst().orElse(null));
    SwingUtilities.invokeAndWait(() -> {
      fc.setSelectedFile(new File(CONFIG));
      fc.approveSelection();
    });
    // Waits until the chosen path has been copied into the config file field.
    poll(() -> CONFIG.equals(file.getText()) ? file : null);
    fill(null, null, null, null, null, "/other");
    expect("Security Configuration Failed", "config ID /other not found");
    // A missing properties file gives an I/O error instead of a config ID error.
    fill(null, null, null, null, dir.resolve("none.properties").toString(), "/cmscppapi");
    expect("Security Configuration Failed", "I/O Error");
    fill(null, null, null, null, CONFIG);
    loginOk();
  }

  @Test
  void c5ListShowsWholeTreeInServerOrder() throws Exception {
    open();
    // Logs in with an empty port.
    fill("localhost", "", "bob", "bob123");
    loginOk();
    SwingUtilities.invokeAndWait(menu("List")::doClick);
    JTree t = all(w.treeSP, JTree.class).get(0);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < t.getRowCount(); i++)
      rows.add(t.getPathForRow(i).getLastPathComponent().toString());
    // The expected rows are the last path segment of each "project:" line in the data file, in
    // file order. getRowCount counts only visible rows, so equality also means the whole tree is
    // expanded.
    assertEquals(Files.readAllLines(data).stream().filter(l -> l.startsWith("project:"))
        .map(l -> l.substring(l.lastIndexOf('/') + 1).trim()).collect(Collectors.toList()), rows);
  }

  @Test
  void c6ExitButtonMenuAndCloseEndProgram() throws Exception {
    AtomicReference<Integer> status = new AtomicReference<>();
    SecurityManager old = System.getSecurityManager();
    Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
    // The exit hook below throws a SecurityException that ends up uncaught on the event thread.
    // This handler stays quiet for it and prints any other exception.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
      if (!(e instanceof SecurityException))
        e.printStackTrace();
    });
    // Turns System.exit into a recorded status plus an exception, so the JVM running the tests
    // keeps going. Every other permission is allowed.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission p) { }
      @Override public void checkExit(int s) {
        status.set(s);
        throw new SecurityException("exit " + s);
      }
    });
    try {
      // The ways are: the Exit button on the login card, the Exit menu item after login, and a
      // window-closing event.
      for (int way = 0; way < 3; way++) {
        status.set(null);
        open();
        if (way == 0)
          SwingUtilities.invokeLater(button("Exit")::doClick);
        else if (way == 1) {
          fill("localhost", "", "admin", "admin");
          loginOk();
          SwingUtilities.invokeLater(menu("Exit")::doClick);
        } else
          SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        // Each way must exit with status 0 and leave the window disposed.
        assertEquals(0, poll(status::get), "way " + way);
        assertFalse(w.isDisplayable());
      }
    } finally {
      // Restores the previous manager and handler even when an assertion fails.
      System.setSecurityManager(old);
      Thread.setDefaultUncaughtExceptionHandler(h);
    }
  }

  /**
   * main is started with invokeLater because it may show a modal warning that would block
   * invokeAndWait.
   */
  void open() throws Exception {
    warning = null;
    SwingUtilities.invokeLater(() -> CMSConsole.main(new String[0]));
    w = poll(() -> {
      for (Window x : Window.getWindows())
        if (x instanceof MainWin && x.isShowing())
          return (MainWin) x;
      // While the main window is not yet showing, any dialog is read into warning and closed,
      // which lets main go on.
      if (!showing().isEmpty())
        warning = dialog();
      return null;
    });
  }

  void loginOk() throws Exception {
    // invokeLater keeps a dialog opened by the click from blocking the test thread.
    SwingUtilities.invokeLater(button("Login")::doClick);
    poll(() -> w.card2.isShowing() ? w : null);
    assertFalse(w.card1.isShowing());
  }

  void expectError(String msg) throws Exception {
    expect("Error", msg);
    // A refused form must not write the properties file.
    assertFalse(PROPS.exists());
  }

  void expect(String title, String msg) throws Exception {
    SwingUtilities.invokeLater(button("Login")::doClick);
    String[] d = poll(this::dialog);
    // The message is passed as the failure text, so a wrong title shows what the console said.
    assertEquals(title, d[0], d[1]);
    assertTrue(d[1].contains(msg), d[1]);
    // An empty invokeAndWait lets the event thread finish the events queued so far before the card
    // is checked.
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(w.card1.isShowing());
  }

  /**
   * On the event thread: title and message of the showing dialog, which it then closes; null
   * when none shows.
   */
  String[] dialog() {
    List<JDialog> ds = showing();
    if (ds.isEmpty())
      return null;
    JDialog d = ds.get(0);
    // Assumes the dialog holds a JOptionPane. Disposing the dialog lets the code that showed it
    // continue.
    String[] r = {d.getTitle(), String.valueOf(all(d, JOptionPane.class).get(0).getMessage())};
    d.dispose();
    return r;
  }

  static List<JDialog> showing() {
    List<JDialog> r = new ArrayList<>();
    for (Window x : Window.getWindows())
      if (x instanceof JDialog && x.isShowing())
        r.add((JDialog) x);
    return r;
  }

  /** Asks s on the event thread until it gives a value. */
  static <T> T poll(Supplier<T> s) throws Exception {
    AtomicReference<T> t = new AtomicReference<>();
    // Tries until a 30,000 ms deadline, sleeping 20 ms between tries. fail throws, so its return
    // only satisfies the type.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
      // The supplier runs on the event thread, so it may read Swing state directly.
      SwingUtilities.invokeAndWait(() -> t.set(s.get()));
      if (t.get() != null)
        return t.get();
      Thread.sleep(20);
    }
    return fail("timed out");
  }

  /**
   * Collects depth-first in component order, including c itself. That order gives fields its field
   * order.
   */
  static <T> List<T> all(Component c, Class<T> k) {
    List<T> r = new ArrayList<>();
    if (k.isInstance(c))
      r.add(k.cast(c));
    if (c instanceof Container)
      for (Component x : ((Container) c).getComponents())
        r.addAll(all(x, k));
    return r;
  }

  /** host, port, user, password, config file, config ID */
  List<JTextField> fields() {
    return all(w.card1, JTextField.class);
  }

  List<String> texts() {
    return fields().stream().map(JTextField::getText).collect(Collectors.toList());
  }

  void fill(String... v) throws Exception {
    List<JTextField> f = fields();
    SwingUtilities.invokeAndWait(() -> {
      // Null entries skip a field, and fields past the end of v are left as they are.
      for (int i = 0; i < v.length; i++)
        if (v[i] != null)
          f.get(i).setText(v[i]);
    });
  }

  AbstractButton button(String text) {
    // Takes the first button whose text matches exactly. get throws when there is none.
    return all(w, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  JCheckBox box() {
    // The first check box in the window, which the tests tick to enable the config fields.
    return all(w, JCheckBox.class).get(0);
  }

  JMenuItem menu(String text) {
    // Searches every item of every menu in the first menu bar.
    JMenuBar mb = all(w, JMenuBar.class).get(0);
    for (int i = 0; i < mb.getMenuCount(); i++)
      for (int j = 0; j < mb.getMenu(i).getItemCount(); j++)
        if (text.equals(mb.getMenu(i).getItem(j).getText()))
          return mb.getMenu(i).getItem(j);
    return fail("no menu item " + text);
  }
}
