package app.graph.view;

import app.graph.view.style.StyleConfig;

/** A named node-style configuration: one part of each kind and a listener. */
class RealizerConfig {
    final String name;
    FillConfig fill;
    BorderConfig border;
    ShapeConfig shape;
    LabelConfig label;
    PortConfig port;
    ViewConfig view;
    ModelConfig model;
    EdgeConfig edge;
    NodeConfig node;
    ImageConfig image;
    TextConfig text;
    StyleConfig style;
    PaintConfig paint;
    ConfigurationListener listener;
    DecorationConfig decoration;
    ContentConfig content;
    DataConfig data;

    RealizerConfig(String name) { this.name = name; }
}
