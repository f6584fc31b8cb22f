/*
 * Keeps layout state for one node and edge pair: a position relative to the node center, a
 * direction, and the ports grouped in a PortGroup whose size and port offsets come from the
 * arrangement in labelSet. Each added port is assigned through the context's PortAssigner in the
 * current direction, or the opposite one when marked as profit, and the arrangement is invalidated
 * whenever the ports or direction change. setDirection unassigns all ports, reassigns them under
 * the new direction and rebuilds the group, while lock can flip only the group's reversed flag.
 * setLocation places every port from the arrangement, and fixPorts fixes them and clears movable.
 */
package layout.hierarchic.routing;

import graphlib.base.Edge;
import graphlib.base.EdgeMap;
import graphlib.base.LayerList;
import graphlib.base.ListCell;
import graphlib.base.Node;
import graphlib.geom.Insets;
import graphlib.geom.Point2D;
import graphlib.layout.Direction;
import layout.core.LayoutContext;
import graphlib.layout.Port;
import graphlib.layout.PortAssigner;
import graphlib.layout.PortConfig;
import graphlib.util.MapFactory;

import java.util.Iterator;

public class NodeLayoutInfo {
    static final byte KIND_ZERO = 0;
    static final byte KIND_ONE = 1;
    static final byte KIND_TWO = 2;
    static final byte KIND_THREE = 3;
    private static final double DEFAULT_MARGIN = 3.0;
    private static final Insets EMPTY = new Insets(0.0, 0.0, 0.0, 0.0);
    
    /**
     * x and y are stored relative to the node center, as setLocation computes them.
     */
    private double x;
    private double y;
    private PortGroup portGroups;
    private final LayoutContext graph;
    private final Node node;
    private final Edge edge;
    /**
     * Also relative to the node center; set by setPortOffset.
     */
    private Point2D portOffset;
    private byte side;
    private Direction constraint;
    private final PortAssigner portAssigner;
    private ArrangementHolder labelSet;
    private boolean registered;
    private boolean locked;
    private final boolean fixed;
    /**
     * Records per port whether it was added as profit, so setDirection can assign it to the
     * opposite direction again.
     */
    private final EdgeMap profits;
    /**
     * Starts true; only fixPorts clears it.
     */
    private boolean movable;
    
    public NodeLayoutInfo(Port port, Node node, Edge edge, LayoutContext graph,
            LayoutDataProvider glo, boolean fixed) {
        movable = true;
        this.graph = graph;
        this.edge = edge;
        this.node = node;
        this.fixed = fixed;
        portAssigner = DescriptorRegistry.getPortAssigner(graph);
        
        EdgeData el = glo.getEdgeData(edge);
        
        constraint = computeDirection(edge, el, fixed);
        // The group starts reversed exactly when the direction is REVERSED; toggleDirection can
        // later make them differ.
        portGroups = new PortGroup(this, constraint == Direction.REVERSED);
        labelSet = new ArrangementHolder(this, el);
        profits = MapFactory.createMap();
        
        if (port != null)
            addPort(port);
    }
    
    /**
     * For a self-loop, a fixed pair is REVERSED when the source constraint points north, a
     * non-fixed pair when the target constraint points south; any other edge follows the edge
     * data's reversed flag.
     */
    private static Direction computeDirection(Edge edge, EdgeData el, boolean fixed) {
        if (edge.isSelfLoop()) {
            if (fixed) {
                if (el.getSourcePortConstraint() != null && el.getSourcePortConstraint().isNorth()) {
                    return Direction.REVERSED;
                } else {
                    return Direction.NORMAL;
                }
            } else {
                if (el.getTargetPortConstraint() != null && el.getTargetPortConstraint().isSouth()) {
                    return Direction.REVERSED;
                } else {
                    return Direction.NORMAL;
                }
            }
        } else {
            if (el.isReversed()) {
                return Direction.REVERSED;
            } else {
                return Direction.NORMAL;
            }
        }
    }
    
    public boolean isReversed() {
        return PortGroup.isReversed(portGroups);
    }
    
    public boolean isFixed() {
        return fixed;
    }
    
    public Edge getEdge() {
        return edge;
    }
    
    public Node getNode() {
        return node;
    }
    
    /**
     * Size and spacing queries read the arrangement held by labelSet.
     */
    public double getWidth() {
        return labelSet.getArrangement().getSize().getWidth();
    }
    
    public double getLeadingSpace() {
        return labelSet.getArrangement().getLeadingSpace();
    }
    
    public double getTrailingSpace() {
        return labelSet.getArrangement().getTrailingSpace();
    }
    
    public double getHeight() {
        return labelSet.getArrangement().getSize().getHeight();
    }
    
    public byte getSide() {
        return side;
    }
    
    public void setSide(byte side) {
        this.side = side;
    }
    
    public int getPortCount() {
        return portGroups.size();
    }
    
    public Iterator getPorts() {
        return portGroups.ports();
    }
    
    public void addPort(Port cp) {
        addPort(cp, false);
    }
    
    /**
     * The profit flag is stored first so setDirection can later reassign this port the same way; a
     * profit port takes the opposite of the current direction.
     */
    public void addPort(Port cp, boolean profit) {
        profits.setBool(cp, profit);
        portAssigner.assign(graph, cp,
                profit ? constraint.opposite() : constraint);
        labelSet.invalidate();
        portGroups.add(cp);
    }
    
    /**
     * Rebuilds the PortGroup with the opposite reversed flag and re-adds the ports in their old
     * list order; the direction field and the ports' assignments stay as they were.
     */
    private void toggleDirection() {
        boolean failed = ControlFlags.failed;
        LayerList transition = PortGroup.getPortList(portGroups);
        portGroups = new PortGroup(this, !PortGroup.isReversed(portGroups));
        for (ListCell elc = transition.firstCell(); elc != null; elc = elc.next()) {
            Port cp = (Port)elc.getInfo();
            portGroups.add(cp);
            if(failed)
                return;
        }
        
        labelSet.invalidate();
    }
    
    /**
     * Stores the point relative to the node center and places each port at the point plus its
     * arrangement offset minus the center; e.g. point (100, 50), center (10, 10) and offset (5, 0)
     * store x 90, y 40 and put the port at (95, 40).
     */
    public void setLocation(double x, double y) {
        boolean failed = ControlFlags.failed;
        Point2D h = graph.getCenter(node);
        this.x = x - h.getX();
        this.y = y - h.getY();
        
        PortArrangement el = labelSet.getArrangement();

        for (Iterator i = portGroups.ports(); i.hasNext(); ) {
            Port cp = (Port)i.next();
            Point2D portLoc = el.getPortLocation(cp);
            cp.setLocation(x + portLoc.getX() - h.getX()
                    , y + portLoc.getY() - h.getY());
            if(failed)
                break;
        }
    }
    
    public double getX() {
        return x;
    }
    
    public double getY() {
        return y;
    }
    
    /**
     * Stored relative to the node center: pt (30, 20) with center (10, 10) gives (20, 10).
     */
    public void setPortOffset(Point2D pt) {
        Point2D h = graph.getCenter(node);
        portOffset = new Point2D(pt.getX() - h.getX(), pt.getY() - h
                .getY());
    }
    
    public Point2D getPortOffset() {
        return portOffset;
    }
    
    /**
     * Only leading or trailing ports get a margin, and a negative margin clamps to 0; e.g. -2
     * gives 0.
     */
    private static double computePortMargin(Port port) {
        PortConfig cpc = port.getConfig();
        if (cpc.isLeading() || cpc.isTrailing())
            return Math.max(0, cpc.getMargin());
        else
            return 0.0;
    }
    
    /**
     * The flag is set only after the registry has taken this info under its node.
     */
    public void registerWith(DescriptorRegistry ca) {
        ca.register(getNode(), this);
        registered = true;
    }
    
    public boolean isRegistered() {
        return registered;
    }
    
    /**
     * Ports are unassigned before the direction changes so each can be assigned afresh, profit
     * ports to the opposite direction; the group is then rebuilt with its current reversed flag
     * and the arrangement invalidated.
     */
    public void setDirection(Direction constraint) {
        boolean failed = ControlFlags.failed;
        unassignPorts();
        
        this.constraint = constraint;
        for (Iterator iter = portGroups.ports(); iter.hasNext(); ) {
            Port port = (Port)iter.next();
            boolean profit = profits.getBool(port);
            if(failed)
                break;
            portAssigner.assign(graph, port,
                    profit ? constraint.opposite() : constraint);
        }
        
        LayerList transition = PortGroup.getPortList(portGroups);
        portGroups = new PortGroup(this, PortGroup.isReversed(portGroups));
        for (ListCell elc = transition.firstCell(); elc != null; elc = elc.next()) {
            Port cp = (Port)elc.getInfo();
            portGroups.add(cp);
            if(failed)
                return;
        }
        labelSet.invalidate();
    }
    
    
    public void unassignPorts() {
        boolean failed = ControlFlags.failed;
        for (Iterator gi = portGroups.ports(); gi.hasNext(); ) {
            portAssigner.unassign(graph, (Port) gi.next());
            if(failed)
                break;
        }
    }
    
    /**
     * Locking cannot be undone here; with ls set it also flips the group's reversed flag.
     */
    public void lock(boolean ls) {
        locked = true;
        if (ls)
            toggleDirection();
    }
    
    /**
     * Each port is fixed through the assigner before movable becomes false.
     */
    public void fixPorts() {
        boolean failed = ControlFlags.failed;
        for (Iterator i = portGroups.ports(); i.hasNext(); ) {
            Port cp = (Port)i.next();
            portAssigner.fix(cp);
            if(failed)
                return;
        }
        movable = false;
    }
    
    public boolean isMovable() {
        return movable;
    }

    /**
     * Static accessors give other routing classes direct read access to these fields and to the
     * margin rule.
     */
    static boolean isFixedOf(NodeLayoutInfo info) {
        return info.fixed;
    }

    static byte getSideOf(NodeLayoutInfo info) {
        return info.side;
    }

    static PortGroup getPortGroupsOf(NodeLayoutInfo info) {
        return info.portGroups;
    }

    static double getPortMarginOf(Port port) {
        return computePortMargin(port);
    }

    static Insets getEmptyInsets() {
        return EMPTY;
    }

    static EdgeMap getProfitsOf(NodeLayoutInfo info) {
        return info.profits;
    }

    static boolean isLockedOf(NodeLayoutInfo info) {
        return info.locked;
    }

    static Direction getDirectionOf(NodeLayoutInfo info) {
        return info.constraint;
    }
}
