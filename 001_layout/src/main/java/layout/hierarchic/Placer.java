package layout.hierarchic;

/** Assigns nodes to layers, keeping a margin around each node. */
public interface Placer {
    void setMargin(double margin);
    double getMargin();
}
