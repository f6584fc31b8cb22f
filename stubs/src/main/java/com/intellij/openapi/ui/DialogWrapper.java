// Stand-in for the IDE's DialogWrapper (host API, not fetched): only the members this project calls.
// A Swing JDialog made on first need from the subclass's centre panel and a south panel of OK/Cancel buttons;
// OK and Cancel (also Escape and closing the window) end in close(exitCode), which disposes the dialog's Disposable.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public abstract class DialogWrapper {
  /**
   * Only IDE is offered here, while the IDE's enum also has PROJECT and MODELESS.
   */
  public enum IdeModalityType { IDE }

  public static final int OK_EXIT_CODE = 0;

  private final JPanel contentPanel = new JPanel(new BorderLayout());
  private final Map<Action, JButton> buttons = new IdentityHashMap<>();
  private final Disposable disposable = Disposer.newDisposable();
  private Action okAction;
  private Action cancelAction;
  private JDialog window;
  private String title;
  private boolean modal = true;
  private boolean resizable = true;
  private boolean autoAdjustable = true;
  private Dimension size;
  private int exitCode = 1;

  protected DialogWrapper(boolean canBeParent) {
    this(null, canBeParent, IdeModalityType.IDE);
  }

  /**
   * The project, canBeParent and modalityType are ignored here, so the window has no owner and is
   * modal until setModal(false). The IDE uses the project to find the dialog's parent window.
   */
  protected DialogWrapper(Project project, boolean canBeParent, IdeModalityType modalityType) {
    createDefaultActions();
  }

  /** The dialog whose window (or an owner of it) has the focus, or null. */
  public static DialogWrapper findInstanceFromFocus() {
    for (Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow(); w != null; w = w.getOwner()) {
      if (w instanceof JDialog dialog && dialog.getRootPane().getClientProperty(DialogWrapper.class) instanceof DialogWrapper wrapper) {
        return wrapper;
      }
    }
    return null;
  }

  protected abstract JComponent createCenterPanel();

  protected void createDefaultActions() {
    okAction = new AbstractAction("OK") {
      @Override
      public void actionPerformed(ActionEvent e) { doOKAction(); }
    };
    cancelAction = new AbstractAction("Cancel") {
      @Override
      public void actionPerformed(ActionEvent e) { doCancelAction(e); }
    };
  }

  protected void init() {
    JComponent center = createCenterPanel();
    if (center != null) contentPanel.add(center, BorderLayout.CENTER);
    contentPanel.add(createSouthPanel(), BorderLayout.SOUTH);
    contentPanel.setBorder(createContentPaneBorder());
  }

  protected JComponent createSouthPanel() {
    JPanel panel = createSouthPanel(List.of(), List.of(createButton(okAction), createButton(cancelAction)), false);
    JPanel additional = createSouthAdditionalPanel();
    if (additional != null) panel.add(additional, BorderLayout.CENTER);
    return panel;
  }

  protected JPanel createSouthPanel(List<? extends JButton> leftSideButtons, List<? extends JButton> rightSideButtons,
                                    boolean addHelpToRightSide) {
    JPanel panel = new JPanel(new BorderLayout());
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    leftSideButtons.forEach(left::add);
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    rightSideButtons.forEach(right::add);
    panel.add(left, BorderLayout.WEST);
    panel.add(right, BorderLayout.EAST);
    return panel;
  }

  protected JPanel createSouthAdditionalPanel() {
    return null;
  }

  private JButton createButton(Action action) {
    JButton button = new JButton(action);
    buttons.put(action, button);
    return button;
  }

  protected Border createContentPaneBorder() {
    return createDefaultBorder();
  }

  protected static Border createDefaultBorder() {
    return BorderFactory.createEmptyBorder(8, 12, 8, 12);
  }

  /** Escape and the window's close box hand their event here. */
  protected ActionListener createCancelAction() {
    return e -> doCancelAction(e);
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void doCancelAction(AWTEvent source) {
    doCancelAction();
  }

  public void doCancelAction() {
    if (cancelAction.isEnabled()) close(1);
  }

  protected void doOKAction() {
    if (okAction.isEnabled()) close(0);
  }

  public final void close(int exitCode) {
    close(exitCode, exitCode == 0);
  }

  public final void close(int exitCode, boolean isOk) {
    this.exitCode = exitCode;
    if (window != null) window.dispose();
    Disposer.dispose(disposable);
  }

  public void show() {
    JDialog dialog = window();
    if (autoAdjustable && size == null) dialog.pack();
    dialog.setVisible(true);
  }

  private JDialog window() {
    if (window == null) {
      window = new JDialog((Window) null, title, modal ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
      window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      window.setContentPane(contentPanel);
      window.setResizable(resizable);
      JRootPane root = window.getRootPane();
      root.putClientProperty(DialogWrapper.class, this);
      JButton ok = buttons.get(okAction);
      if (ok != null) root.setDefaultButton(ok);
      ActionListener cancel = createCancelAction();
      root.registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      window.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) { doCancelAction(e); }

        @Override
        public void windowOpened(WindowEvent e) {
          JComponent focused = getPreferredFocusedComponent();
          if (focused != null) focused.requestFocusInWindow();
        }
      });
      if (size != null) window.setSize(size); else window.pack();
    }
    return window;
  }

  public void setTitle(String title) {
    this.title = title;
    if (window != null) window.setTitle(title);
  }

  public void setModal(boolean modal) {
    this.modal = modal;
    if (window != null) window.setModal(modal);
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
    if (window != null) window.setResizable(resizable);
  }

  protected void setAutoAdjustable(boolean autoAdjustable) {
    this.autoAdjustable = autoAdjustable;
  }

  public void setSize(int width, int height) {
    size = new Dimension(width, height);
    if (window != null) window.setSize(size);
  }

  public void pack() {
    size = null;
    if (window != null) window.pack();
  }

  public int getExitCode() {
    return exitCode;
  }

  public Dimension getSize() {
    return window != null ? window.getSize() : size != null ? new Dimension(size) : contentPanel.getPreferredSize();
  }

  public Dimension getPreferredSize() {
    return window != null ? window.getPreferredSize() : contentPanel.getPreferredSize();
  }

  protected void setOKButtonText(String text) {
    okAction.putValue(Action.NAME, text);
  }

  protected Action getOKAction() {
    return okAction;
  }

  protected Action getCancelAction() {
    return cancelAction;
  }

  protected JButton getButton(Action action) {
    return buttons.get(action);
  }

  public Window getWindow() {
    return window();
  }

  public JRootPane getRootPane() {
    return window().getRootPane();
  }

  public JComponent getContentPanel() {
    return contentPanel;
  }

  public Container getContentPane() {
    return contentPanel;
  }

  public Disposable getDisposable() {
    return disposable;
  }
}
