package layout.hierarchic.routing;

import java.util.Iterator;

import graphlib.base.LayerList;
import graphlib.layout.Port;

/** The ports of an edge end, in order, or in reverse order when reversed. */
class PortGroup {
    private final NodeLayoutInfo info;
    private final boolean reversed;
    private final LayerList ports = new LayerList();

    PortGroup(NodeLayoutInfo info, boolean reversed) { this.info = info; this.reversed = reversed; }
    void add(Port p) { if (reversed) ports.addFirst(p); else ports.addLast(p); }
    int size() { return ports.size(); }
    Iterator ports() { return ports.iterator(); }
    static boolean isReversed(PortGroup g) { return g.reversed; }
    /** The ports in the order they were added. */
    static LayerList getPortList(PortGroup g) {
        LayerList l = new LayerList();
        for (Object p : g.ports) if (g.reversed) l.addFirst(p); else l.addLast(p);
        return l;
    }
}
