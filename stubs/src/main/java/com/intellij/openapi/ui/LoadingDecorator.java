// Stand-in for the IDE's loading overlay (host API, not fetched): only the members this project calls. A Swing panel
// that lays a loading label over the content once loading has lasted the start delay; disposing the parent stops it.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class LoadingDecorator {
  private final JPanel pane = new JPanel();
  private final JLabel loadingLabel = new JLabel("", SwingConstants.CENTER);
  private final Timer showTimer;
  private boolean loading;

  public LoadingDecorator(JComponent content, Disposable parent, int startDelayMs) {
    pane.setLayout(new OverlayLayout(pane));
    loadingLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    loadingLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
    loadingLabel.setVisible(false);
    pane.add(loadingLabel);
    pane.add(content);
    showTimer = new Timer(startDelayMs, e -> {
      content.setEnabled(false);
      loadingLabel.setVisible(true);
      pane.repaint();
    });
    showTimer.setRepeats(false);
    Disposer.register(parent, showTimer::stop);
  }

  public JComponent getComponent() {
    return pane;
  }

  public void setLoadingText(String text) {
    loadingLabel.setText(text);
  }

  public boolean isLoading() {
    return loading;
  }

  /** Shows the overlay after the start delay unless loading stops first. */
  public void startLoading(boolean takeSnapshot) {
    loading = true;
    showTimer.restart();
  }

  public void stopLoading() {
    loading = false;
    showTimer.stop();
    loadingLabel.setVisible(false);
    for (Component c : pane.getComponents()) {
      c.setEnabled(true);
    }
    pane.repaint();
  }
}
