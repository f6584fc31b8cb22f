// Stand-in for the IDE's SVG image loader (host API, not fetched): only the members this project calls; the SVG is
// parsed and drawn by the jsvg library.
package com.intellij.util;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.renderer.NullPlatformSupport;
import com.github.weisj.jsvg.view.FloatSize;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class SVGLoader {
  private SVGLoader() {
  }

  public static Image load(URL url, float scale) throws IOException {
    try (InputStream in = url.openStream()) {
      return load(in, scale);
    }
  }

  /** The image drawn at its own size times the scale; an IOException if the text is no SVG. */
  public static Image load(InputStream stream, float scale) throws IOException {
    SVGDocument document = new com.github.weisj.jsvg.parser.SVGLoader().load(stream, null, LoaderContext.createDefault());
    if (document == null) {
      throw new IOException("not an SVG image");
    }
    FloatSize size = document.size();
    BufferedImage image = new BufferedImage(Math.max(1, Math.round(size.width * scale)), Math.max(1, Math.round(size.height * scale)),
                                            BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.scale(scale, scale);
      document.renderWithPlatform(NullPlatformSupport.INSTANCE, g, null);
    } finally {
      g.dispose();
    }
    return image;
  }
}
