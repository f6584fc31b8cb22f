/*
 * Lays out each self-loop of the graph as a short orthogonal path around its own node, with the
 * per-node NodeInfo records in edgeInfo as the state every step shares. commitEdges hides the
 * loops found at construction, and finishEdges unhides them with their bends cleared.
 * distributeEdges files each loop under its node and onto the lanes its free ports use, reroute
 * makes the same lane calls per node, and buildPaths turns lane positions and offsets into port
 * points and bends. The relative angle of the two port sides, 0 to 3, picks one of four shapes:
 * one side, adjacent sides either way round, or opposite sides.
 */
package layout.hierarchic;

import diagram.base.Edge;
import diagram.base.EdgeCursor;
import diagram.base.EdgeList;
import diagram.base.EdgeMap;
import diagram.base.LayerList;
import diagram.base.ListCell;
import diagram.base.Node;
import diagram.base.NodeListCursor;
import diagram.geom.Point2D;
import diagram.layout.EdgeBendStyle;
import layout.core.LayoutContext;
import diagram.layout.PortSide;
import diagram.layout.SideMapKey;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes the self-loops of a graph along lanes around their node.
 */
class ConstraintLayerer {
    /**
     * Source of node boxes, port points, edge layouts, hiding and the port-side maps; set to null
     * by dispose.
     */
    private LayoutContext graph;
    /**
     * Self-loops found by the constructor, in the graph's edge order; every later pass starts from
     * this list or from per-node lists filled from it.
     */
    private EdgeList edgeList;
    /**
     * Node to NodeInfo; getEdgeInfo adds entries on demand and distributeEdges makes one for the
     * source of each loop, which buildPaths uses to pick the nodes it visits.
     */
    private Map edgeInfo;
    private PortSideResolver layout;
    private double layerSpacing = 20.0;

    /**
     * Keeps each node's loop list ordered in distributeEdges; reroute and buildPaths visit the
     * loops in that order.
     */
    private Comparator edgeComparator = new LayerEdgeComparator(this);


    // unit vectors of the four directions
    private final static double[] directionX = { 0, 1, 0,-1};
    /**
     * Index d of directionX and directionY is the unit step of direction d: 0 is (0,-1), 1 is
     * (1,0), 2 is (0,1), 3 is (-1,0). Odd directions move along x and even ones along y, which
     * buildPaths tests with d & 1.
     */
    private final static double[] directionY = {-1, 0, 1, 0};


    private double offset;

    /**
     * Scans every edge once and keeps only the self-loops; nothing in the graph changes until
     * commitEdges.
     */
    public ConstraintLayerer( LayoutContext graph, PortSideResolver layout ) {
        this.layout = layout;
        this.graph = graph;
        this.edgeList = new EdgeList();
        this.edgeInfo = new HashMap();

        for( EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next() ) {
            if( cursor.edge().isSelfLoop() ) {
                edgeList.append( cursor.edge() );
            }
        }
    }

    public void setLayerSpacing( double layerSpacing ) {
        this.layerSpacing = layerSpacing;
    }

    /**
     * True only when the constructor found at least one self-loop.
     */
    public boolean hasEdges() {
        return edgeList.size() > 0;
    }

    /**
     * Hides each collected loop in the graph; finishEdges is the matching step that brings them
     * back.
     */
    public void commitEdges() {
        for( ListCell cell = edgeList.firstCell(); cell != null; cell = cell.next() ) {
            graph.hide( (Edge) cell.getValue() );
        }
    }

    /**
     * Unhides each loop and clears its bend points; buildPaths only adds points with addPoint, so
     * this clearing has to come before it.
     */
    public void finishEdges() {
        for( ListCell cell = edgeList.firstCell(); cell != null; cell = cell.next() ) {
            graph.unhide( (Edge) cell.getValue() );
            graph.getEdgeLayout( cell.getValue() ).clearPoints();
        }
    }

    /**
     * Drops every reference; after this, any method that reaches the graph, the loop list or the
     * map throws NullPointerException.
     */
    public void dispose() {
        graph = null;
        edgeList = null;
        edgeInfo = null;
        layout = null;
    }

    /**
     * Returns the node's record, creating it on first request from the node box at that moment;
     * buildPaths replaces that box with the current one before using it.
     */
    public NodeInfo getEdgeInfo( Node node ) {
        NodeInfo ei = (NodeInfo) edgeInfo.get( node );

        if( ei == null ) {
            ei = new NodeInfo( graph.getNodeBox( node ) );
            edgeInfo.put( node, ei );
        }
        return ei;
    }

    /**
     * Unlike getEdgeInfo, only tests for an entry and never creates one.
     */
    public boolean hasEdgeInfo( Node node ) {
        return edgeInfo.containsKey( node );
    }

    /**
     * Files every loop under its source node, then adds it to each lane that one of its free ports
     * will draw a position from in buildPaths. Only the loops filed here are seen by reroute and
     * buildPaths.
     */
    public void distributeEdges() {
        ListCell cell = edgeList.firstCell();
        while( cell != null ) {
            Edge edge = (Edge)cell.getValue();
            Node source = edge.source();

            NodeInfo ei = getEdgeInfo( source );
            ei.edges.add( edge ); // keep all edges at the source node

            PortSide sourceOrientation = getSourceInfo( edge );
            PortSide targetOrientation = getTargetInfo( edge );
            boolean sourceOpen = !sourceOrientation.isFixed();
            boolean targetOpen = !targetOrientation.isFixed();
            // Both results index the four-entry direction tables in buildPaths, so they must lie
            // in 0..3.
            int fromDirection = PortSideResolver.toDirection(sourceOrientation.getSide(), 2);
            int toDirection = PortSideResolver.toDirection(targetOrientation.getSide(), 0);
            // direction of the target side relative to the source side
            int relativeAngle = (4 + toDirection - fromDirection) & 0x03;
            // A loop with both ports fixed joins no lane here, though reroute and buildPaths still
            // ask lanes for offsets for it.
            if( sourceOpen || targetOpen) {
                if(  sourceOpen ) {
                    // The lane per angle matches the one buildPaths takes the source position
                    // from, and the target switch below matches its target lanes, with next and
                    // previous swapped for angles 1 to 3.
                    switch( relativeAngle ) {
                        case 0:
                            ei.getSameSideLane( fromDirection ).edges.add( edge );
                            break;
                        case 1:
                        case 2:
                            ei.getNextSideLane( fromDirection ).edges.add( edge );
                            break;
                        case 3:
                            ei.getPreviousSideLane( fromDirection ).edges.add( edge );
                            break;
                    }
                }
                if(  targetOpen ) {
                    switch( relativeAngle ) {
                        case 0:
                            ei.getSameSideLane( toDirection ).edges.add( edge );
                            break;
                        case 1:
                        case 2:
                            ei.getPreviousSideLane( toDirection ).edges.add( edge );
                            break;
                        case 3:
                            ei.getNextSideLane( toDirection ).edges.add( edge );
                            break;
                    }
                }
            }
            // Sorting after each append leaves the list ordered once the node's last loop is
            // added.
            ei.edges.sort( edgeComparator );
            cell = cell.next();
        }
    }

    /**
     * Requests the lane offsets of the edges collected at the given node.
     */
    public void reroute( Node node ) {
        NodeInfo nodeInfo = getEdgeInfo( node );
        for(ListCell c = nodeInfo.edges.firstCell(); c != null; c = c.next()){
            Edge edge = (Edge)c.getValue();
            PortSide sourceOrientation = getSourceInfo( edge );
            PortSide targetOrientation = getTargetInfo( edge );
            int fromDirection = PortSideResolver.toDirection(sourceOrientation.getSide(), 2);
            int toDirection = PortSideResolver.toDirection(targetOrientation.getSide(), 0);
            int relativeAngle = (4 + toDirection - fromDirection) & 0x03;
            switch( relativeAngle ) {
                case 0:
                    nodeInfo.getSameSideLane( fromDirection ).nextOffset();
                    break;
                case 1:
                    nodeInfo.getNextSideLane( fromDirection ).nextOffset();
                    nodeInfo.getPreviousSideLane( toDirection ).nextOffset();
                    break;
                case 2:
                    nodeInfo.getNextSideLane( fromDirection ).nextOffset();
                    nodeInfo.allocateSpan( (fromDirection + 1) & 0x03 );
                    nodeInfo.getPreviousSideLane( toDirection ).nextOffset();
                    break;
                case 3:
                    nodeInfo.getPreviousSideLane( fromDirection ).nextOffset();
                    nodeInfo.getNextSideLane( toDirection ).nextOffset();
                    break;
            }
        }
    }

    /**
     * Creates and assigns the paths of the collected edges.
     */
    public void buildPaths() {
        NodeListCursor nodeCursor = graph.nodes();
        while( nodeCursor.ok() ) {
            Node node = nodeCursor.node();
            // Nodes without a record have no loops filed and are skipped without creating one.
            if(hasEdgeInfo(node)) {
                NodeInfo nodeInfo = getEdgeInfo( node );
                // The box captured when the record was created is replaced by the node's current
                // box before finish is called.
                nodeInfo.setNodeBox(graph.getNodeBox(node));
                nodeInfo.finish();
                // bend points of the current edge
                LayerList vertices = new LayerList();
                for(ListCell c = nodeInfo.edges.firstCell(); c != null; c = c.next()){
                    Edge edge = (Edge)c.getValue();
                    // One list is reused for all loops of the node, so it is emptied before each
                    // loop's bends are collected.
                    vertices.clear();
                    PortSide sourceOrientation = getSourceInfo( edge );
                    PortSide targetOrientation = getTargetInfo( edge );
                    int fromDirection = PortSideResolver.toDirection(sourceOrientation.getSide(), 2);
                    int toDirection = PortSideResolver.toDirection(targetOrientation.getSide(), 0);
                    Point2D sp = null;
                    Point2D tp = null;
                    Point2D sl = null;
                    Point2D tl = null;

                    int relativeAngle = (4 + toDirection - fromDirection) & 0x03;

                    if (!sourceOrientation.isFixed()) {
                        // The source port is free, so a position on the lane is taken.
                        switch( relativeAngle ) {
                            case 0: {
                                LayerPathCursor sif = nodeInfo.getSameSideLane(fromDirection);
                                sp = sif.pointAt(sif.nextPosition(), 0.0 );
                                break;
                            }
                            case 1:
                            case 2: {
                                LayerPathCursor lpc = nodeInfo.getNextSideLane( fromDirection );
                                sp = lpc.pointAt(lpc.nextPosition(), 0.0);
                                break;
                            }
                            case 3: {
                                LayerPathCursor lpc = nodeInfo.getPreviousSideLane(fromDirection);
                                sp = lpc.pointAt(lpc.nextPosition(), 0.0);
                                break;
                            }
                        }
                        // Only a free source port is moved in the graph; a fixed one keeps its
                        // point, and the adjusted copy below feeds only the first bend.
                        graph.setSourcePoint(edge, sp );
                    } else {
                        // The source port is fixed; only its coordinate across the side is moved onto the lane.
                        sp = graph.getSourcePoint(edge);
                        // Odd directions step along x, so that side is a vertical line: x is taken
                        // from the lane's lineX and y is kept; even directions take lineY and keep
                        // x. The target side below follows the same rule.
                        if ((fromDirection & 0x1) == 0x1) {
                            sp = new Point2D(nodeInfo.getSameSideLane(fromDirection).lineX, sp.y);
                        } else {
                            sp = new Point2D(sp.x, nodeInfo.getSameSideLane(fromDirection).lineY);
                        }

                    }
                    if (!targetOrientation.isFixed()) {
                        // The target port is free, so a position on the lane is taken.
                        switch( relativeAngle ) {
                            case 0: {
                                LayerPathCursor tif = nodeInfo.getSameSideLane(toDirection);
                                tp = tif.pointAt(tif.nextPosition(), 0.0);
                                break;
                            }
                            case 1:
                            case 2: {
                                LayerPathCursor lpc = nodeInfo.getPreviousSideLane(toDirection);
                                tp = lpc.pointAt(lpc.nextPosition(), 0.0);
                                break;
                            }
                            case 3: {
                                LayerPathCursor lpc = nodeInfo.getNextSideLane(toDirection);
                                tp = lpc.pointAt(lpc.nextPosition(), 0.0);
                                break;
                            }
                        }
                        graph.setTargetPoint(edge, tp );
                    } else {
                        // The target port is fixed; only its coordinate across the side is moved onto the lane.
                        tp = graph.getTargetPoint(edge);
                        if ((toDirection & 0x1) == 0x1) {
                            tp = new Point2D(nodeInfo.getSameSideLane(toDirection).lineX, tp.y);
                        } else {
                            tp = new Point2D(tp.x, nodeInfo.getSameSideLane(toDirection).lineY);
                        }
                    }
                    // Each shape runs from sl to tl, the points reached by stepping from sp and tp
                    // along their direction's unit step by a lane offset; the cases differ in the
                    // corners placed between.
                    switch( relativeAngle ) {
                        case 0: {
                            LayerPathCursor sif = nodeInfo.getSameSideLane(fromDirection);
                            // A same-side loop uses one offset for both ends and reports it with
                            // claimOffset; no other angle calls claimOffset.
                            double dist = sif.nextOffset();
                            sif.claimOffset( dist );
                            sl = new Point2D( sp.x + directionX[fromDirection] * dist, sp.y + directionY[fromDirection] * dist );
                            tl = new Point2D( tp.x + directionX[toDirection] * dist, tp.y + directionY[toDirection] * dist );
                            break;
                        }
                        case 1: {
                            double sifV = nodeInfo.getNextSideLane(fromDirection).nextOffset();
                            sl = new Point2D( sp.x + directionX[fromDirection]*sifV, sp.y + directionY[fromDirection]*sifV );
                            double tifV = nodeInfo.getPreviousSideLane(toDirection).nextOffset();
                            tl = new Point2D( tp.x + directionX[toDirection]*tifV, tp.y + directionY[toDirection]*tifV );
                            // An even source direction steps along y, so the corner takes sl's y
                            // and tl's x. Example: fromDirection 0, sl (10,-5) and tl (25,8) give
                            // the corner (25,-5), joining a horizontal and a vertical segment.
                            if ((fromDirection & 0x1) == 0x0) {
                                vertices.add( new Point2D( tl.x, sl.y ));
                            } else {
                                vertices.add( new Point2D( sl.x, tl.y ));
                            }
                            break;
                        }
                        case 2: {
                            // the path runs along the side following the source side
                            int ff = (fromDirection + 1) & 0x3;

                            double sifV = nodeInfo.getNextSideLane(fromDirection).nextOffset();
                            sl = new Point2D( sp.x + directionX[fromDirection]*sifV, sp.y + directionY[fromDirection]*sifV );
                            double tifV = nodeInfo.getPreviousSideLane(toDirection).nextOffset();
                            tl = new Point2D( tp.x + directionX[toDirection]*tifV, tp.y + directionY[toDirection]*tifV );

                            LayerPathCursor lpc = nodeInfo.getPreviousSideLane(ff);
                            // The span reserved on side ff sets one level for both corners: an
                            // even ff gives a horizontal run at coordinateY of that span, an odd
                            // ff a vertical run at coordinateX, each reached from sl and tl in a
                            // straight line.
                            double span = nodeInfo.allocateSpan(ff);

                            if ((ff & 0x1) == 0x0) {
                                double valueY = lpc.coordinateY(0.0, span);
                                vertices.add( new Point2D( sl.x, valueY ));
                                vertices.add( new Point2D( tl.x, valueY ));
                            } else {
                                double valueX = lpc.coordinateX(0.0, span);
                                vertices.add( new Point2D( valueX, sl.y ));
                                vertices.add( new Point2D( valueX, tl.y ));
                            }
                            break;
                        }
                        case 3: {
                            double sifV = nodeInfo.getPreviousSideLane(fromDirection).nextOffset();
                            sl = new Point2D( sp.x + directionX[fromDirection]*sifV, sp.y + directionY[fromDirection]*sifV );
                            double tifV = nodeInfo.getNextSideLane(toDirection).nextOffset();
                            tl = new Point2D( tp.x + directionX[toDirection]*tifV, tp.y + directionY[toDirection]*tifV );
                            if ((fromDirection & 0x1) == 0x0) {
                                vertices.add( new Point2D( tl.x, sl.y ));
                            } else {
                                vertices.add( new Point2D( sl.x, tl.y ));
                            }
                            break;
                        }
                    }

                    // Bends end up as sl, any corners, then tl; the port points themselves are not
                    // added as bends.
                    vertices.prepend(sl);
                    vertices.append(tl);

                    EdgeBendStyle eb = graph.getEdgeLayout(edge);
                    for(ListCell vc = vertices.firstCell(); vc != null; vc = vc.next()){
                        Point2D v = (Point2D)vc.getValue();
                        eb.addPoint(v.x, v.y);
                    }
                }
            }
            nodeCursor.next();
        }
    }

    /**
     * Takes the source side from the SOURCE_KEY map; when the map, its value or a definite side is
     * missing, it copies the compass side of the target port instead, and returns NORTH when the
     * target map gives nothing definite either.
     */
    PortSide getSourceInfo( Edge edge ) {
        PortSide sourceOrientation = null;
        EdgeMap pem = graph.getDataProvider( SideMapKey.SOURCE_KEY );
        if( pem != null ) {
            sourceOrientation = (PortSide)pem.get( edge );
        }
        if( sourceOrientation == null || sourceOrientation.isAnySide()) {
            pem = graph.getDataProvider( SideMapKey.TARGET_KEY );
            if( pem == null ) {
                return PortSide.create(PortSide.NORTH);
            }
            PortSide otherOrientation = (PortSide)pem.get( edge );
            if( otherOrientation == null || otherOrientation.isAnySide()) {
                return PortSide.create(PortSide.NORTH);
            }
            if (otherOrientation.isAtWest()) {
                return PortSide.create(PortSide.WEST);
            } else if (otherOrientation.isAtNorth()) {
                return PortSide.create(PortSide.NORTH);
            } else if (otherOrientation.isAtEast()) {
                return PortSide.create(PortSide.EAST);
            } else if (otherOrientation.isAtSouth()) {
                return PortSide.create(PortSide.SOUTH);
            }
        }
        return sourceOrientation;
    }
    /**
     * Same lookup with the maps swapped, but the final fallback is WEST, so a loop with no side
     * data at all gets a NORTH source and a WEST target.
     */
    PortSide getTargetInfo( Edge edge ) {
        PortSide targetOrientation = null;
        EdgeMap pem = graph.getDataProvider( SideMapKey.TARGET_KEY );
        if( pem != null ) {
            targetOrientation = (PortSide)pem.get( edge );
        }
        if( targetOrientation == null || targetOrientation.isAnySide()) {
            pem = graph.getDataProvider( SideMapKey.SOURCE_KEY );
            if( pem == null ) {
                return PortSide.create(PortSide.WEST);
            }
            PortSide otherOrientation = (PortSide)pem.get( edge );
            if( otherOrientation == null || otherOrientation.isAnySide()) {
                return PortSide.create(PortSide.WEST);
            }
            if (otherOrientation.isAtWest()) {
                return PortSide.create(PortSide.WEST);
            } else if (otherOrientation.isAtNorth()) {
                return PortSide.create(PortSide.NORTH);
            } else if (otherOrientation.isAtEast()) {
                return PortSide.create(PortSide.EAST);
            } else if (otherOrientation.isAtSouth()) {
                return PortSide.create(PortSide.SOUTH);
            }
        }
        return targetOrientation;
    }

    public void setOffset( double offset ) {
        this.offset = offset;
    }

}
