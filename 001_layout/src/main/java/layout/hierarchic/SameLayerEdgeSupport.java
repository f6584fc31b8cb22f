/*
 * Routes edges whose two end nodes lie in the same layer of a layered drawing.
 * collectSameLayerEdges takes such edges out of the graph by hiding them. insertSupportLayers adds
 * a 1-by-1 helper node next to each of them, and compactLayers later deletes the helpers and trims
 * empty outer layers. layoutPaths picks a port side at both ends of every edge, files the edge
 * into the end nodes' PortPlacement lists and inserts width-holding placeholder nodes.
 * computeEdgeOffsets then assigns tracks above and below each layer, and computeSupportPositions
 * turns slots and tracks into bend points and removes the placeholders. The lw layer map,
 * portPlacements and pathInfo are shared by these steps, so each later step relies on the earlier
 * ones having run on the same instance.
 */
package layout.hierarchic;

import layout.base.Edge;
import layout.base.EdgeCursor;
import layout.base.EdgeList;
import layout.base.EdgeMap;
import layout.base.LayerList;
import layout.base.ListCell;
import layout.base.Node;
import layout.base.NodeIntMap;
import layout.base.NodeListCursor;
import layout.base.NodeSideMap;
import layout.base.PathList;
import layout.core.EdgeBendStyle;
import layout.core.EdgeSection;
import layout.core.LayoutContext;
import layout.core.NodeSize;
import layout.core.Orientation;
import layout.core.SectionKey;
import layout.core.SideMapKey;
import layout.core.routing.OffsetAccumulator;
import layout.geom.Point2D2;
import layout.util.NodeMapFactory;
import layout.util.Tuple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class SameLayerEdgeSupport
{
    /**
     * Same text as the first element of the label tuple that insertSupportLayers puts on each
     * lower helper node; UPPER_EDGE_KEY matches the upper helper's label.
     */
    static final String LOWER_EDGE_KEY = "LowerSameLayerEdgeSupport";
    static final String UPPER_EDGE_KEY = "UpperSameLayerEdgeSupport";
    /**
     * When false, layoutPaths can reach its degree-balancing branch only through the clause that
     * tests side codes 4 and 8.
     */
    private boolean enabled = false;
    private LayoutContext graph;
    /**
     * Filled by collectSameLayerEdges; null before that, which hasEdges treats the same as an
     * empty list.
     */
    private EdgeList sameLayerEdges;
    /**
     * Holds the helper nodes, not edges: insertSupportLayers appends both helpers of each
     * same-layer edge, and compactLayers removes exactly these nodes from the graph.
     */
    private PathList supportEdges;
    private LayerList layerList;
    /**
     * Layer index per node; same-layer edges are those whose two ends have equal values here, and
     * insertSupportLayers and compactLayers both renumber it.
     */
    private NodeIntMap lw;
    /**
     * Nodes with a non-null entry are left out of the chain that layoutPaths builds between the
     * other nodes of a layer.
     */
    private NodeIntMap associated_nodes;
    /**
     * Created in layoutPaths and holding one PortPlacement per end node of a same-layer edge, with
     * leading, center and trailing edge lists per side and the placeholder node.
     */
    private NodeIntMap portPlacements;
    /**
     * Marks the placeholder nodes that layoutPaths inserts; isFlagged reads it.
     */
    private NodeIntMap edgeMarkers;
    /**
     * Bend points collected per edge for the layer being handled in computeSupportPositions;
     * cleared at the start of each layer and once more at the end.
     */
    private Map pathsByEdge = new HashMap();
    private NodeIntMap nodeTypes;
    private EdgeMap edgeKeys;
    private NodeSideMap leftSides;
    private NodeSideMap rightSides;
    private NodeIntMap labels;
    private NodeSideMap sideData;
    private EdgeMap nodeMap;
    private EdgeOrderComparator crossComparator;
    /**
     * PathOffsets per same-layer edge, created in computeEdgeOffsets; addSidePoints and
     * addLayerPoints read it, so computeSupportPositions must follow computeEdgeOffsets.
     */
    private Map pathInfo;
    /**
     * Gap unit used for placeholder widths, distances between tracks and the margin below a layer.
     */
    double spacing = 20.0;
    private double scale;

    /**
     * Keeps references to the caller's layer map, layer list and side maps, so the layer
     * renumbering done here is seen through the same objects; labels and nodeMap stay null until
     * setMaps.
     */
    SameLayerEdgeSupport(LayoutContext graph, NodeIntMap nodeTypes, NodeIntMap lw, LayerList layerList,
            NodeIntMap associated_nodes, NodeSideMap sideHints, NodeSideMap leftSides,
            NodeSideMap rightSides)
    {
        this.nodeTypes = nodeTypes;
        this.graph = graph;
        this.layerList = layerList;
        this.lw = lw;
        this.associated_nodes = associated_nodes;
        this.leftSides = leftSides;
        this.rightSides = rightSides;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * When edgeLabels is non-null, insertSupportLayers looks up nodeMap for each edge, so a
     * non-null edgeLabels needs a non-null nodeMap.
     */
    public void setMaps(NodeIntMap edgeLabels, EdgeMap edgeKeys, NodeSideMap sideData, EdgeMap nodeMap)
    {
        this.labels = edgeLabels;
        this.sideData = sideData;
        this.nodeMap = nodeMap;
        this.edgeKeys = edgeKeys;
    }

    public void setSpacing(double spacing)
    {
        this.spacing = spacing;
    }

    /**
     * False both before collectSameLayerEdges and when it found nothing; every layout step here
     * except sortPortLists returns at once on false.
     */
    public boolean hasEdges()
    {
        return this.sameLayerEdges != null && this.sameLayerEdges.size() > 0;
    }

    /**
     * Rebuilds the list on each call and hides every edge whose ends have equal lw values; a
     * self-loop always qualifies because its source and target are the same node.
     */
    public void collectSameLayerEdges()
    {
        this.sameLayerEdges = new EdgeList();
        EdgeCursor edges = this.graph.edges();
        while(edges.valid())
        {
            Edge e = edges.edge();
            if(this.lw.getInt(e.source()) == this.lw.getInt(e.target()))
            {
                this.sameLayerEdges.append(e);
                this.graph.hide(e);
            }
            edges.advance();
        }
    }

    /**
     * Unhides each collected same-layer edge and clears its bend points; helper nodes are not
     * touched here, because compactLayers removes them.
     */
    public void removeSupportEdges()
    {
        if(!this.hasEdges())
        {
            return;
        }
        ListCell supportEdge = this.sameLayerEdges.firstCell();
        while(supportEdge != null)
        {
            this.graph.unhide((Edge)supportEdge.getData());
            this.graph.getEdgeLayout(supportEdge.getData()).clearPoints();
            supportEdge = supportEdge.next();
        }
    }

    public EdgeList getSameLayerEdges()
    {
        return this.sameLayerEdges;
    }

    // Adds a helper node one layer below and one layer above each same-layer edge.
    public int insertSupportLayers(int maxAssociatedNodeLayer)
    {
        // With no same-layer edges the given layer count passes through unchanged; otherwise the
        // count after insertion is returned.
        if(!this.hasEdges())
        {
            return maxAssociatedNodeLayer;
        }
        this.supportEdges = new PathList();
        // minSupportLayer starts at 0, so only a helper placed above layer 0 makes it negative;
        // maxSupportLayer starts at the highest existing index, maxAssociatedNodeLayer - 1.
        int minSupportLayer = 0;
        int maxSupportLayer = maxAssociatedNodeLayer - 1;
        ListCell cell = this.sameLayerEdges.firstCell();
        while(cell != null)
        {
            Edge edge = (Edge)cell.getData();
            Orientation leftSide = this.leftSideOf(edge);
            Orientation rightSide = this.rightSideOf(edge);
            Node source = edge.source();
            Node target = edge.target();
            this.needsBend(leftSide, rightSide);
            Node supportLowerNode = this.graph.createNode();
            // Each label tuple pairs the helper with nodeMap's value for the edge.
            if(this.labels != null)
            {
                this.labels.set(supportLowerNode,
                        Tuple.of("LowerSameLayerEdgeSupport", this.nodeMap.get(edge)));
            }
            this.nodeTypes.set(supportLowerNode, PortDefaults.SUPPORT_NODE);
            this.graph.setSize(supportLowerNode, 1.0, 1.0);
            int sourceLayer = this.lw.getInt(source);
            // Both ends share sourceLayer, so the lower helper sits one layer below both of them
            // and gets an edge from each end.
            this.lw.setInt(supportLowerNode, sourceLayer + 1);
            this.graph.createEdge(source, supportLowerNode);
            this.graph.createEdge(target, supportLowerNode);
            this.supportEdges.add(supportLowerNode);
            Node supportUpperNode = this.graph.createNode();
            this.nodeTypes.set(supportUpperNode, PortDefaults.SUPPORT_NODE);
            if(this.labels != null)
            {
                this.labels.set(supportUpperNode,
                        Tuple.of("UpperSameLayerEdgeSupport", this.nodeMap.get(edge)));
            }
            this.graph.setSize(supportUpperNode, 1.0, 1.0);
            // The upper helper sits one layer above, with edges into both ends; for an edge in
            // layer 0 this is layer -1, which is handled after the loop.
            this.lw.setInt(supportUpperNode, sourceLayer - 1);
            this.graph.createEdge(supportUpperNode, source);
            this.graph.createEdge(supportUpperNode, target);
            this.supportEdges.add(supportUpperNode);
            minSupportLayer = Math.min(minSupportLayer, sourceLayer - 1);
            maxSupportLayer = Math.max(maxSupportLayer, sourceLayer + 1);
            cell = cell.next();
        }
        // Negative helper layers make this block prepend one tuple per missing layer and shift
        // every node by -minSupportLayer. Example: maxAssociatedNodeLayer 3 and one edge in layer
        // 0 give helpers at -1 and 1, so min is -1 and max is 2. One layer is prepended, all nodes
        // move up by 1, max becomes 3 and the method returns 4.
        if(minSupportLayer < 0)
        {
            for(int layer = -1; layer >= minSupportLayer; layer--)
            {
                // Because addFirst runs while the index counts down, the tuple for the topmost new
                // layer ends up at the front.
                this.layerList.addFirst(Tuple.of("UpperSameLayerEdgeLayer", new Integer(-layer)));
            }
            NodeListCursor node = this.graph.nodes();
            while(node.valid())
            {
                int layerIndex = this.lw.getInt(node.node()) - minSupportLayer;
                this.lw.setInt(node.node(), layerIndex);
                node.advance();
            }
            maxSupportLayer -= minSupportLayer;
        }
        // Appends lower tuples until the list has one entry per index from 0 to maxSupportLayer.
        // Example: maxAssociatedNodeLayer 3 and an edge in layer 2 put the lower helper at 3, so
        // max is 3 and a 3-entry list grows to 4.
        int resultLayerCount = maxSupportLayer + 1;
        int layer = 1;
        while(this.layerList.size() < resultLayerCount)
        {
            this.layerList.addLast(Tuple.of("LowerSameLayerEdgeLayer", new Integer(layer++)));
        }
        return resultLayerCount;
    }

    /**
     * True when the source-side hint is north, or when it is south, east or west and the
     * target-side hint is north.
     */
    private boolean needsBend(Orientation leftSide, Orientation rightSide)
    {
        return leftSide.isNorth()
                || (leftSide.isSouth() || leftSide.isEast() || leftSide.isWest()) && rightSide.isNorth();
    }

    /**
     * Side hint for the source end, taken from the constructor's map when one was given and
     * otherwise from the graph's SOURCE_SIDE_KEY provider. A missing map or entry yields a fresh
     * Orientation.create((byte)0, false) instead of null, so callers need no null check.
     */
    Orientation leftSideOf(Edge edge)
    {
        if(this.leftSides != null)
        {
            Orientation side = (Orientation)this.leftSides.get(edge);
            return side == null ? Orientation.create((byte)0, false) : side;
        }
        EdgeMap leftSides = this.graph.getDataProvider(SideMapKey.SOURCE_SIDE_KEY);
        if(leftSides == null)
        {
            return Orientation.create((byte)0, false);
        }
        Orientation side = (Orientation)leftSides.get(edge);
        return side == null ? Orientation.create((byte)0, false) : side;
    }

    /**
     * Same lookup for the target end, through rightSides or the TARGET_SIDE_KEY provider.
     */
    Orientation rightSideOf(Edge edge)
    {
        if(this.rightSides != null)
        {
            Orientation side = (Orientation)this.rightSides.get(edge);
            return side == null ? Orientation.create((byte)0, false) : side;
        }
        EdgeMap rightSides = this.graph.getDataProvider(SideMapKey.TARGET_SIDE_KEY);
        if(rightSides == null)
        {
            return Orientation.create((byte)0, false);
        }
        Orientation side = (Orientation)rightSides.get(edge);
        return side == null ? Orientation.create((byte)0, false) : side;
    }

    /**
     * The layerList parameter holds one node list per layer, while the field this.layerList holds
     * the layer tuples. Both are trimmed together so they keep the same length.
     */
    public void compactLayers(LayerList layerList)
    {
        if(!this.hasEdges())
        {
            return;
        }
        // Returns early when insertSupportLayers has not run, because supportEdges is still null
        // then.
        if(this.supportEdges == null || this.supportEdges.isEmpty())
        {
            return;
        }
        ListCell supportEdge = this.supportEdges.firstCell();
        while(supportEdge != null)
        {
            // The per-layer node lists still reference the removed helpers, so the next loop
            // filters out every node the graph no longer contains.
            this.graph.removeNode((Node)supportEdge.getData());
            supportEdge = supportEdge.next();
        }
        ListCell layer = layerList.firstCell();
        while(layer != null)
        {
            PathList path = (PathList)layer.getData();
            ListCell pathNode = path.firstCell();
            while(pathNode != null)
            {
                if(!this.graph.contains((Node)pathNode.getData()))
                {
                    path.removeCell(pathNode);
                }
                pathNode = pathNode.next();
            }
            layer = layer.next();
        }
        // At most one empty layer is dropped at each end, which matches the one-layer distance
        // between each helper and its edge.
        if(((LayerList)layerList.last()).isEmpty())
        {
            layerList.removeCell(layerList.lastCell());
            this.layerList.removeCell(this.layerList.lastCell());
        }
        // Dropping the first layer shifts every remaining layer down by one, so lw is rewritten
        // from each node's layer position; dropping only the last layer needs no renumbering.
        if(((LayerList)layerList.first()).isEmpty())
        {
            layerList.removeCell(layerList.firstCell());
            this.layerList.removeCell(this.layerList.firstCell());
            int layerIndex = 0;
            layer = layerList.firstCell();
            while(layer != null)
            {
                PathList path = (PathList)layer.getData();
                Integer index = new Integer(layerIndex);
                ListCell pathNode = path.firstCell();
                while(pathNode != null)
                {
                    this.lw.set(pathNode.getData(), index);
                    pathNode = pathNode.next();
                }
                layer = layer.next();
                layerIndex++;
            }
        }
    }

    /**
     * Needs the nodes already ordered inside each layer, because it reads positions from the order
     * of each layer's node list.
     */
    void layoutPaths(LayerList layerList)
    {
        if(!this.hasEdges())
        {
            return;
        }
        this.portPlacements = this.graph.createNodeMap();
        // Despite its name, successor maps each non-associated node to the non-associated node
        // just before it in its layer; indices maps every node to its position within its layer.
        NodeIntMap successor = NodeMapFactory.fromObjects(new Node[this.graph.nodeCount()]);
        NodeIntMap indices = NodeMapFactory.fromInts(new int[this.graph.nodeCount()]);
        for(ListCell layer = layerList.firstCell(); layer != null; layer = layer.next())
        {
            PathList path = (PathList)layer.getData();
            int index = 0;
            for(ListCell pathEdge = path.firstCell(); pathEdge != null; pathEdge = pathEdge
                    .next())
            {
                indices.setInt(pathEdge.getData(), index++);
            }
        }
        // link each node that is not an associated node to the previous such node of its layer
        for(ListCell layer = layerList.firstCell(); layer != null; layer = layer.next())
        {
            PathList path = (PathList)layer.getData();
            Node last = null;
            NodeListCursor pathEdge = path.nodes();
            if(pathEdge.valid())
            {
                last = pathEdge.node();
            }
            // Skips the associated nodes at the start of the layer. last ends on the first
            // non-associated node, or on the final node if every node is associated, and in that
            // case nothing is linked.
            while(pathEdge.valid())
            {
                last = pathEdge.node();
                if(this.associated_nodes.get(last) == null)
                {
                    break;
                }
                pathEdge.advance();
            }
            if(pathEdge.valid())
            {
                pathEdge.advance();
                while(pathEdge.valid())
                {
                    Node current = pathEdge.node();
                    if(this.associated_nodes.get(current) == null)
                    {
                        // The link points backward: current maps to last, the previous
                        // non-associated node, and the first non-associated node of a layer gets
                        // no entry.
                        successor.set(current, last);
                        last = current;
                    }
                    pathEdge.advance();
                }
            }
        }
        for(ListCell cell = this.sameLayerEdges.firstCell(); cell != null; cell = cell.next())
        {
            Edge edge = (Edge)cell.getData();
            Orientation leftSide = this.leftSideOf(edge);
            Orientation rightSide = this.rightSideOf(edge);
            boolean bend = this.needsBend(leftSide, rightSide);
            // Placements are created on first use and shared by every same-layer edge at that
            // node, so their lists and counters accumulate across edges.
            PortPlacement sourceConns = (PortPlacement)this.portPlacements.get(edge.source());
            if(sourceConns == null)
            {
                sourceConns = new PortPlacement(this.graph.getNodeLayout(edge.source()));
                this.portPlacements.set(edge.source(), sourceConns);
            }
            PortPlacement targetConns = (PortPlacement)this.portPlacements.get(edge.target());
            if(targetConns == null)
            {
                targetConns = new PortPlacement(this.graph.getNodeLayout(edge.target()));
                this.portPlacements.set(edge.target(), targetConns);
            }
            boolean adjacent;
            // adjacent means no other non-associated node lies between the two ends in the chain;
            // associated nodes between them are ignored.
            if(successor.get(edge.source()) == edge.target()
                    || successor.get(edge.target()) == edge.source())
            {
                adjacent = true;
            }
            else
            {
                adjacent = false;
            }
            // Order comes from the recorded positions rather than from the chain, so associated
            // nodes do count here.
            boolean sourceBeforeTarget = indices.getInt(edge.source()) < indices.getInt(edge
                    .target());
            boolean straight;
            // straight needs adjacency plus side codes that fit the direction: with the source
            // first, the source code must be 0 or 4 and the target code 0 or 8, and the other
            // direction swaps 4 and 8.
            if(sourceBeforeTarget && adjacent)
            {
                if((leftSide.getSide() == 0
                        || leftSide.getSide() == 4)
                        && (rightSide.getSide() == 0 || rightSide.getSide() == 8))
                {
                    straight = true;
                }
                else
                {
                    straight = false;
                }
            }
            else
            {
                if(!sourceBeforeTarget && adjacent
                        && (leftSide.getSide() == 0 || leftSide.getSide() == 8)
                        && (rightSide.getSide() == 0 || rightSide.getSide() == 4))
                {
                    straight = true;
                }
                else
                {
                    straight = false;
                }
            }
            int sourceSide;
            int targetSide;
            // Because && binds tighter than ||, this branch runs in two cases. One is when the
            // flag is enabled, the ends are not adjacent, both side maps are present and one end
            // has code 0. The other is whenever both codes are 4 or 8, whatever the other
            // conditions are.
            if(this.enabled && !adjacent && this.leftSides != null && this.rightSides != null
                    && (leftSide.getSide() == 0 || rightSide.getSide() == 0)
                    || (leftSide.getSide() == 4 || leftSide.getSide() == 8)
                    && (rightSide.getSide() == 4 || rightSide.getSide() == 8))
            {
                Node endNode;
                Node segmentStart;
                int segmentWidth = 0;
                int leftWidth = 0;
                // The walk goes from segmentStart back along successor to endNode, excluding
                // endNode. Code 4 on the later end, or 8 on the earlier end, makes that end node
                // itself part of the walk.
                if(sourceBeforeTarget)
                {
                    if(rightSide.getSide() == 4)
                    {
                        segmentStart = edge.target();
                    }
                    else
                    {
                        segmentStart = (Node)successor.get(edge.target());
                    }
                    if(leftSide.getSide() == 8)
                    {
                        endNode = (Node)successor.get(edge.source());
                    }
                    else
                    {
                        endNode = edge.source();
                    }
                }
                else
                {
                    if(leftSide.getSide() == 4)
                    {
                        segmentStart = edge.source();
                    }
                    else
                    {
                        segmentStart = (Node)successor.get(edge.source());
                    }
                    if(rightSide.getSide() == 8
                            || edge.source() == edge.target() && segmentStart != edge.source())
                    {
                        endNode = (Node)successor.get(edge.target());
                    }
                    else
                    {
                        endNode = edge.target();
                    }
                }
                // sum the degrees of the nodes lying between both end points
                for(Node k = segmentStart; k != endNode; k = (Node)successor
                        .get(k))
                {
                    segmentWidth += k.inDegree();
                    leftWidth += k.outDegree();
                }
                // bend is set when the walked nodes have fewer outgoing than incoming edges in
                // total. Example: two nodes with in-degrees 2 and 1 and out-degrees 1 and 1 give
                // segmentWidth 3 and leftWidth 2, so bend is true.
                bend = leftWidth < segmentWidth;
                // A source end with code 0 gets side 2 or 0 from the balance, and the choice is
                // written back into leftSides for later leftSideOf calls; the local leftSide keeps
                // its old value. On a tie, the target's code 2 decides.
                if(leftSide.getSide() == 0)
                {
                    if(segmentWidth == leftWidth)
                    {
                        bend = rightSide.getSide() == 2;
                    }
                    sourceSide = bend ? 2 : 0;
                    this.leftSides.set(edge, Orientation.forSide(bend ? (byte)2 : (byte)1));
                }
                else
                {
                    sourceSide = PortSideResolver.resolve(leftSide.getSide(),
                            straight ? sourceBeforeTarget ? 1 : 3 : bend ? 2 : 0);
                }
                // For a target end with code 0, a source code of 1 forces no bend and a source
                // code of 2 forces a bend; the result is also stored in rightSides.
                if(rightSide.getSide() == 0)
                {
                    if(leftSide.getSide() == 1)
                    {
                        bend = false;
                    }
                    else if(leftSide.getSide() == 2)
                    {
                        bend = true;
                    }
                    targetSide = bend ? 2 : 0;
                    this.rightSides.set(edge, Orientation.forSide(bend ? (byte)2 : (byte)1));
                }
                else
                {
                    targetSide = PortSideResolver.resolve(rightSide.getSide(),
                            straight ? sourceBeforeTarget ? 3 : 1 : bend ? 2 : 0);
                }
            }
            else
            {
                // The requested side is 1 or 3 for straight edges, depending on order, otherwise 2
                // with a bend and 0 without one; PortSideResolver combines that request with each
                // end's code.
                sourceSide = PortSideResolver.resolve(leftSide.getSide(),
                        straight ? sourceBeforeTarget ? 1 : 3 : bend ? 2 : 0);
                targetSide = PortSideResolver.resolve(rightSide.getSide(),
                        straight ? sourceBeforeTarget ? 3 : 1 : bend ? 2 : 0);
            }
            // True only when one side is 0 and the other is 2, since xor 2 together with or 2
            // rules out 1 and 3. The target then counts one more edge in the direction given by
            // order, and one more at the corner chosen by order and target side.
            if((sourceSide ^ targetSide) == 2 && (sourceSide | targetSide) == 2)
            {
                if(sourceBeforeTarget)
                {
                    targetConns.directionCounts[1]++;
                    targetConns.cornerCounts[targetSide == 0 ? 0 : 3]++;
                }
                else
                {
                    targetConns.directionCounts[0]++;
                    targetConns.cornerCounts[targetSide == 0 ? 1 : 2]++;
                }
            }
            // An end becomes a center port only for straight edges on an odd side. The reversed
            // argument tells each end whether the other end lies before it in the layer.
            this.addToPortLists(
                    sourceConns,
                    edge,
                    sourceSide,
                    straight && (sourceSide & 1) == 1,
                    bend, !sourceBeforeTarget);
            this.addToPortLists(
                    targetConns,
                    edge,
                    targetSide,
                    straight && (targetSide & 1) == 1,
                    bend, sourceBeforeTarget);
        }
        // The comparator keeps indices, so sortPortLists can only run after this method has built
        // it.
        this.crossComparator = new EdgeOrderComparator(this, indices);
        this.edgeMarkers = this.graph.createNodeMap();
        // slotIndex is the layer's position in layerList and becomes the layer of any placeholder
        // created in that layer.
        int slotIndex = 0;
        for(ListCell layer = layerList.firstCell(); layer != null; layer = layer.next())
        {
            PathList path = (PathList)layer.getData();
            // Starting from the second node gives every visited node a predecessor; each layer
            // must hold at least one node here.
            for(ListCell pathEdge = path.firstCell().next(); pathEdge != null; pathEdge = pathEdge
                    .next())
            {
                Node segmentStart = (Node)pathEdge.getData();
                Node segmentEnd = (Node)pathEdge.prev().getData();
                PortPlacement segmentConn = this.getConnections(segmentStart);
                this.getConnections(segmentEnd);
                if(segmentConn != null)
                {
                    EdgeList topPorts = segmentConn.center(3).edges;
                    int portCount = topPorts.size();
                    if(portCount > 0)
                    {
                        // placeholder node that reserves room for the edges routed through the gap
                        Node support = this.graph.createNode();
                        segmentConn.supportNodes[1] = support;
                        this.lw.setInt(support, slotIndex);
                        // Inserted before the current node, so the placeholder sits between
                        // segmentEnd and segmentStart and is not visited again by this loop.
                        path.insertBefore(support, pathEdge);
                        // The width leaves one spacing at each side, one spacing between
                        // neighbouring edges, plus the widest section span from maxPathWidth.
                        // Example: spacing 20, three edges and a widest span of 15 give 40 + 40 +
                        // 15 = 95.
                        double width = 2.0 * this.spacing + this.spacing * (portCount - 1)
                                + this.maxPathWidth(topPorts);
                        this.graph.setSize(support, width, 0.5);
                        this.edgeMarkers.setBool(support, true);
                    }
                }
            }
            slotIndex++;
        }
    }

    /**
     * Top ports go to the side's center list. Other edges go to the side's leading or trailing
     * list, picked by reversed on sides 0 and 2 and by bend on sides 1 and 3, with the choice
     * mirrored between 0 and 2 and between 1 and 3. Any other side value adds the edge nowhere.
     */
    private void addToPortLists(PortPlacement segmentConn, Edge edge, int sidePort,
            boolean isTopPort, boolean bend, boolean reversed)
    {
        if(isTopPort)
        {
            segmentConn.center(sidePort).edges.add(edge);
            return;
        }
        switch(sidePort)
        {
        case 0:
            if(reversed)
            {
                segmentConn.leading(0).edges.add(edge);
            }
            else
            {
                segmentConn.trailing(0).edges.add(edge);
            }
            break;
        case 1:
            if(bend)
            {
                segmentConn.trailing(1).edges.add(edge);
            }
            else
            {
                segmentConn.leading(1).edges.add(edge);
            }
            break;
        case 2:
            if(reversed)
            {
                segmentConn.trailing(2).edges.add(edge);
            }
            else
            {
                segmentConn.leading(2).edges.add(edge);
            }
            break;
        case 3:
            if(bend)
            {
                segmentConn.leading(3).edges.add(edge);
            }
            else
            {
                segmentConn.trailing(3).edges.add(edge);
            }
            break;
        }
    }

    /**
     * Sorts each of the eight leading and trailing lists with the comparator set to the given node
     * and a per-list code, then reverses center(3) instead of sorting it.
     */
    void sortPortLists(Node edge, PortPlacement ports)
    {
        this.crossComparator.configure(edge, 0);
        ports.leading(0).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 2);
        ports.trailing(0).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 3);
        ports.leading(1).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 5);
        ports.trailing(1).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 6);
        ports.leading(2).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 8);
        ports.trailing(2).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 9);
        ports.leading(3).edges.sort(this.crossComparator);
        this.crossComparator.configure(edge, 11);
        ports.trailing(3).edges.sort(this.crossComparator);
        ports.center(3).edges.reverse();
    }

    /**
     * Returns the largest edgeWidth among the edges, or 0 for an empty list.
     */
    private double maxPathWidth(EdgeList pathEdges)
    {
        double result = 0.0;
        for(EdgeCursor pathEdge = pathEdges.edges(); pathEdge.valid(); pathEdge.advance())
        {
            result = Math.max(result, this.edgeWidth(pathEdge.edge()));
        }
        return result;
    }

    /**
     * Adds the widths of the section bounds plus 10 between consecutive sections. Example: widths
     * 30 and 20 give 30 + 20 + 10 = 60; with no provider or no sections the result is 0.
     */
    private double edgeWidth(Edge edge)
    {
        double result = 0.0;
        EdgeSection[] edgeSections = this.getEdgeSections(edge);
        if(edgeSections == null || edgeSections.length == 0)
        {
            return 0.0;
        }
        for(int j = 0; j < edgeSections.length; j++)
        {
            result += edgeSections[j].getBounds().getWidth();
        }
        result += 10 * (edgeSections.length - 1);
        return result;
    }

    /**
     * Returns null when the graph has no EDGE_SECTIONS_KEY provider; the array stored for an edge
     * may itself be null.
     */
    private EdgeSection[] getEdgeSections(Edge e)
    {
        EdgeMap edgeSectionsArray = this.graph.getDataProvider(SectionKey.EDGE_SECTIONS_KEY);
        if(edgeSectionsArray == null)
        {
            return null;
        }
        EdgeSection[] edgeSections = (EdgeSection[])edgeSectionsArray.get(e);
        return edgeSections;
    }

    /**
     * True only for placeholders created by layoutPaths, and only until reset disposes the map.
     */
    boolean isFlagged(Node node)
    {
        return this.edgeMarkers != null ? this.edgeMarkers.getBool(node) : false;
    }

    boolean hasConnections(Node node)
    {
        return this.portPlacements != null && this.portPlacements.get(node) != null;
    }

    PortPlacement getConnections(Node node)
    {
        return this.portPlacements != null ? (PortPlacement)this.portPlacements.get(node) : null;
    }

    /**
     * Creates the PathOffsets on first use; pathInfo must already exist, and computeEdgeOffsets
     * sets it up before calling this.
     */
    private PathOffsets getPathInfo(Edge edge)
    {
        PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
        if(info == null)
        {
            info = new PathOffsets();
            this.pathInfo.put(edge, info);
        }
        return info;
    }

    /**
     * In this method layerList holds LayerNodeInfo entries with node lists and y extents. For each
     * layer it fills one accumulator anchored near minY and one anchored near maxY, assigns
     * tracks, and stores the track indices per edge.
     */
    public void computeEdgeOffsets(LayerList layerList)
    {
        if(!this.hasEdges())
        {
            return;
        }
        this.pathInfo = new HashMap();
        OffsetAccumulator lowerAccumulator = new OffsetAccumulator(0.0, 0.0);
        OffsetAccumulator upperAccumulator = new OffsetAccumulator(0.0, 0.0);
        ListCell layerCell = layerList.firstCell();
        while(layerCell != null)
        {
            LayerNodeInfo layerNodes = (LayerNodeInfo)layerCell.getData();
            PathList nodeSegments = layerNodes.nodes;
            lowerAccumulator.reset(layerNodes.minY - 100000.0, layerNodes.minY - 90000.0,
                    (byte)1);
            upperAccumulator.reset(layerNodes.maxY + 90000.0, layerNodes.maxY + 100000.0,
                    (byte)1);
            Map flippedEdges = new HashMap();
            // The first pass registers every edge and records start points and slots at the source
            // ends. It must finish for the whole layer before the second pass, which reads those
            // values whichever end comes first in the layer.
            for(ListCell nodeCell = nodeSegments.firstCell(); nodeCell != null; nodeCell = nodeCell
                    .next())
            {
                Node current = (Node)nodeCell.getData();
                PortPlacement connData = this.getConnections(current);
                if(connData != null)
                {
                    connData.update(this.graph.getNodeLayout(current));
                    this.putPositions(current, connData.leading(1), flippedEdges);
                    this.putPositions(current, connData.trailing(1), flippedEdges);
                    this.putPositions(current, connData.leading(3), flippedEdges);
                    this.putPositions(current, connData.trailing(3), flippedEdges);
                    this.putOffsets(current, connData.leading(0), flippedEdges);
                    this.putOffsets(current, connData.center(0), flippedEdges);
                    this.putOffsets(current, connData.trailing(0), flippedEdges);
                    this.putOffsets(current, connData.leading(2), flippedEdges);
                    this.putOffsets(current, connData.center(2), flippedEdges);
                    this.putOffsets(current, connData.trailing(2), flippedEdges);
                }
            }
            // The second pass works only at target ends. Side 1 and 3 lists go to the lower or
            // upper accumulator by list, and side 0 and 2 lists go through addPortOffsets with the
            // accumulators swapped and ranks 2 and 1.
            for(ListCell nodeCell = nodeSegments.firstCell(); nodeCell != null; nodeCell = nodeCell
                    .next())
            {
                Node current = (Node)nodeCell.getData();
                PortPlacement connData = this.getConnections(current);
                if(connData != null)
                {
                    NodeSize nodeSize = this.graph.getNodeLayout(current);
                    this.addOffsetConstraints(current, connData.leading(1), flippedEdges,
                            lowerAccumulator);
                    this.addOffsetConstraints(current, connData.trailing(1), flippedEdges,
                            upperAccumulator);
                    this.addOffsetConstraints(current, connData.leading(3), flippedEdges,
                            upperAccumulator);
                    this.addOffsetConstraints(current, connData.trailing(3), flippedEdges,
                            lowerAccumulator);
                    this.addPortOffsets(current, connData, connData.leading(0), flippedEdges,
                            lowerAccumulator, upperAccumulator, (byte)2, 3,
                            nodeSize);
                    this.addPortOffsets(current, connData, connData.center(0), flippedEdges,
                            lowerAccumulator, upperAccumulator, (byte)2, 1,
                            nodeSize);
                    this.addPortOffsets(current, connData, connData.trailing(0), flippedEdges,
                            lowerAccumulator, upperAccumulator, (byte)2, 1,
                            nodeSize);
                    this.addPortOffsets(current, connData, connData.leading(2), flippedEdges,
                            upperAccumulator, lowerAccumulator, (byte)1, 1,
                            nodeSize);
                    this.addPortOffsets(current, connData, connData.center(2), flippedEdges,
                            upperAccumulator, lowerAccumulator, (byte)1, 1,
                            nodeSize);
                    this.addPortOffsets(current, connData, connData.trailing(2), flippedEdges,
                            upperAccumulator, lowerAccumulator, (byte)1, 3,
                            nodeSize);
                }
            }
            // Reserved space is the track count times spacing, so three tracks with spacing 20
            // give 60. The lower accumulator sets topSpace, and a side with no tracks keeps its
            // previous value.
            lowerAccumulator.assignTracks();
            upperAccumulator.assignTracks();
            if(lowerAccumulator.getTrackCount() > 0)
            {
                layerNodes.topSpace = this.spacing * lowerAccumulator.getTrackCount();
            }
            if(upperAccumulator.getTrackCount() > 0)
            {
                layerNodes.bottomSpace = this.spacing * upperAccumulator.getTrackCount();
            }
            // Every tracked edge got a PathOffsets in the first pass, so these lookups find an
            // entry; tracks[0] comes from the lower accumulator and tracks[1] from the upper one.
            Iterator trackedEdges = lowerAccumulator.edgeIterator();
            while(trackedEdges.hasNext())
            {
                Edge edge = (Edge)trackedEdges.next();
                PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
                info.tracks[0] = lowerAccumulator.getTrack(edge);
            }
            trackedEdges = upperAccumulator.edgeIterator();
            while(trackedEdges.hasNext())
            {
                Edge edge = (Edge)trackedEdges.next();
                PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
                info.tracks[1] = upperAccumulator.getTrack(edge);
            }
            layerCell = layerCell.next();
        }
    }

    /**
     * Registers a PathOffsets for each edge in the list and, when the node is not the edge's
     * target, stores the graph's source point as the start of the route in flippedEdges.
     */
    private void putOffsets(Node node, LayerPathCursor flowCursor, Map flippedEdges)
    {
        for(ListCell cell = flowCursor.edges.firstCell(); cell != null; cell = cell
                .next())
        {
            Edge edge = (Edge)cell.getData();
            this.getPathInfo(edge);
            if(node != edge.target())
            {
                flippedEdges.put(edge, this.graph.getSourcePoint(edge));
            }
        }
    }

    /**
     * Each nextSlot call takes the list's next slot, so list order decides slot order. At the
     * target end only targetSlot is kept. At the source end sourceSlot is kept, and the start
     * point becomes that slot's x at the source point's y.
     */
    private void putPositions(Node currentNode, LayerPathCursor segment, Map flippedEdges)
    {
        for(ListCell cell = segment.edges.firstCell(); cell != null; cell = cell
                .next())
        {
            Edge edge = (Edge)cell.getData();
            PathOffsets info = this.getPathInfo(edge);
            if(currentNode == edge.target())
            {
                info.targetSlot = segment.nextSlot();
            }
            else
            {
                double x = segment.slotX(0.0, info.sourceSlot = segment.nextSlot());
                Point2D2 cross = this.graph.getSourcePoint(edge);
                flippedEdges.put(edge, new Point2D2(x, cross.y));
            }
        }
    }

    /**
     * Adds one segment per edge at its target end, from the start point recorded in the first pass
     * to the target slot's x at the target node's y. Source ends are skipped.
     */
    private void addOffsetConstraints(Node currentNode, LayerPathCursor segment,
            Map flippedEdges, OffsetAccumulator accumulator)
    {
        for(ListCell cell = segment.edges.firstCell(); cell != null; cell = cell
                .next())
        {
            Edge edge = (Edge)cell.getData();
            if(currentNode == edge.source())
            {
                continue;
            }
            PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
            this.graph.getTargetPoint(edge);
            Point2D2 start = (Point2D2)flippedEdges.get(edge);
            this.leftSideOf(edge);
            NodeSize targetSize = this.graph.getNodeLayout(edge.target());
            Point2D2 end = new Point2D2(segment.slotX(0.0, info.targetSlot),
                    targetSize.getY());
            accumulator.addSegment(edge, start, end);
        }
    }

    /**
     * Works only at target ends. When the edge's source-side code equals rank, the route ends at
     * the center slot of port on the target node: the offset from the node's getX() goes into
     * targetOffset, a target slot is taken, and the segment goes to held. Otherwise a segment to
     * the graph's target point goes to vAccumulator.
     */
    private void addPortOffsets(Node currentNode, PortPlacement portPlacement,
            LayerPathCursor segment, Map flippedEdges, OffsetAccumulator vAccumulator,
            OffsetAccumulator held, byte rank, int port, NodeSize nodeSize)
    {
        for(ListCell cell = segment.edges.firstCell(); cell != null; cell = cell
                .next())
        {
            Edge edge = (Edge)cell.getData();
            if(currentNode == edge.source())
            {
                continue;
            }
            PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
            Point2D2 targetPoint = this.graph.getTargetPoint(edge);
            Point2D2 start = (Point2D2)flippedEdges.get(edge);
            if(this.leftSideOf(edge).getSide() == rank)
            {
                Point2D2 end = new Point2D2(portPlacement.center(port)
                        .slotX(0.0, portPlacement.centerSlot(port)), nodeSize.getY());
                info.targetOffset = end.x - nodeSize.getX();
                info.targetSlot = segment.nextSlot();
                held.addSegment(edge, start, end);
            }
            else
            {
                vAccumulator.addSegment(edge, start, targetPoint);
            }
        }
    }

    /**
     * Creates the edge's point list for the current layer on first use.
     */
    private LayerList getPathPoints(Edge edge)
    {
        LayerList points = (LayerList)this.pathsByEdge.get(edge);
        if(points == null)
        {
            points = new LayerList();
            this.pathsByEdge.put(edge, points);
        }
        return points;
    }

    // Writes the computed bend points and removes the placeholder nodes again.
    void computeSupportPositions(LayerList layerList)
    {
        if(!this.hasEdges())
        {
            return;
        }
        // One accumulator is reused for every placeholder and reset to that placeholder's inner
        // range each time.
        OffsetAccumulator accumulator = new OffsetAccumulator(0.0, 0.0);
        for(ListCell layerCell = layerList.firstCell(); layerCell != null; layerCell = layerCell
                .next())
        {
            LayerNodeInfo layerNodes = (LayerNodeInfo)layerCell.getData();
            PathList nodeSegments = layerNodes.nodes;
            // Routes above the layer start at minY minus the reserved topSpace and routes below
            // start one spacing under maxY; each track adds one more spacing.
            double upperY = layerNodes.minY - layerNodes.topSpace;
            double lowerY = layerNodes.maxY + this.spacing;
            this.pathsByEdge.clear();
            for(ListCell nodeCell = nodeSegments.firstCell(); nodeCell != null; nodeCell = nodeCell
                    .next())
            {
                Node current = (Node)nodeCell.getData();
                PortPlacement connData = this.getConnections(current);
                if(connData != null)
                {
                    connData.update(this.graph.getNodeLayout(current));
                    this.addLayerPoints(current, connData.leading(1), upperY, 0);
                    this.addLayerPoints(current, connData.trailing(1), lowerY, 1);
                    this.addLayerPoints(current, connData.leading(3), lowerY, 1);
                    this.addLayerPoints(current, connData.trailing(3), upperY, 0);
                    this.addSidePoints(current, connData.leading(0), (byte)2, upperY, 0);
                    this.addSidePoints(current, connData.center(0), (byte)2, upperY, 0);
                    this.addSidePoints(current, connData.trailing(0), (byte)2, upperY, 0);
                    this.addSidePoints(current, connData.leading(2), (byte)1, lowerY, 1);
                    this.addSidePoints(current, connData.center(2), (byte)1, lowerY, 1);
                    this.addSidePoints(current, connData.trailing(2), (byte)1, lowerY, 1);
                }
            }
            // Each edge collected in this layer has its existing bend points replaced by the
            // collected list, which runs from source to target.
            for(Map.Entry entry : (Set<Map.Entry>)this.pathsByEdge.entrySet())
            {
                EdgeBendStyle path = this.graph.getEdgeLayout(entry.getKey());
                path.clearPoints();
                for(ListCell pointCell = ((LayerList)entry.getValue()).firstCell(); pointCell != null; pointCell = pointCell
                        .next())
                {
                    Point2D2 point = (Point2D2)pointCell.getData();
                    path.addPoint(point.x, point.y);
                }
            }
            for(ListCell nodeCell = nodeSegments.firstCell(); nodeCell != null; nodeCell = nodeCell
                    .next())
            {
                PortPlacement connData = this.getConnections((Node)nodeCell.getData());
                // Only nodes that got a placeholder in layoutPaths qualify. The placeholder's
                // width minus one spacing on each side is shared out as tracks; for example x 100,
                // width 95 and spacing 20 give the range 120 to 175.
                if(connData != null && connData.supportNodes[1] != null)
                {
                    double start = this.graph.getX(connData.supportNodes[1]) + this.spacing;
                    accumulator.reset(start,
                            start + (this.graph.getWidth(connData.supportNodes[1]) - 2.0 * this.spacing),
                            (byte)0);
                    for(ListCell edgeCell = connData.center(3).edges.firstCell(); edgeCell != null; edgeCell = edgeCell
                            .next())
                    {
                        Edge edge = (Edge)edgeCell.getData();
                        Point2D2 sourcePoint = this.graph.getSourcePoint(edge);
                        Point2D2 targetPoint = this.graph.getTargetPoint(edge);
                        // Edges whose two end points have equal y get no bend points from this
                        // block.
                        if(sourcePoint.getY() != targetPoint.getY())
                        {
                            accumulator.addSegment(edge, sourcePoint, targetPoint);
                        }
                    }
                    accumulator.assignTracks();
                    for(ListCell edgeCell = connData.center(3).edges.firstCell(); edgeCell != null; edgeCell = edgeCell
                            .next())
                    {
                        Edge edge = (Edge)edgeCell.getData();
                        Point2D2 sourcePoint = this.graph.getSourcePoint(edge);
                        Point2D2 targetPoint = this.graph.getTargetPoint(edge);
                        if(sourcePoint.getY() != targetPoint.getY())
                        {
                            // Each such edge gets a vertical run at its track x, from the source's
                            // y to the target's y, appended after any points written above.
                            double x = accumulator.getPosition(edge);
                            this.graph.getEdgeLayout(edge).addPoint(x, sourcePoint.getY());
                            this.graph.getEdgeLayout(edge).addPoint(x, targetPoint.getY());
                        }
                    }
                    // The placeholder was inserted just before this node, so after it is removed
                    // from the graph, removing nodeCell.prev() drops its cell from the layer's
                    // list.
                    this.graph.removeNode(connData.supportNodes[1]);
                    nodeSegments.removeCell(nodeCell.prev());
                }
            }
        }
        this.pathsByEdge.clear();
    }

    /**
     * Builds points for edges on sides 0 and 2. y is offset plus track times spacing, so offset
     * 50, track 2 and spacing 20 give 90. Source-end points are prepended and target-end points
     * appended, so the list reads from source to target whichever end is visited first.
     */
    private void addSidePoints(Node node, LayerPathCursor segment, byte side, double offset,
            int layerIndex)
    {
        for(ListCell cell = segment.edges.firstCell(); cell != null; cell = cell
                .next())
        {
            Edge edge = (Edge)cell.getData();
            PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
            LayerList points = this.getPathPoints(edge);
            double y = offset + info.tracks[layerIndex] * this.spacing;
            if(edge.source() == node)
            {
                Point2D2 sourcePoint = this.graph.getSourcePoint(edge);
                // A non-NaN targetOffset, set by addPortOffsets, adds a point at the target node's
                // x plus that offset.
                if(!Double.isNaN(info.targetOffset))
                {
                    double x = this.graph.getNodeLayout(edge.target()).getX() + info.targetOffset;
                    points.addFirst(new Point2D2(x, y));
                }
                points.addFirst(new Point2D2(sourcePoint.x, y));
            }
            else
            {
                Point2D2 targetPoint = this.graph.getTargetPoint(edge);
                if(!Double.isNaN(info.targetOffset))
                {
                    double x = this.graph.getNodeLayout(edge.target()).getX() + info.targetOffset;
                    // At the target end with a port offset, both added points use the slot's y
                    // from slotY instead of the track y.
                    y = segment.slotY(0.0, info.targetSlot);
                    points.add(new Point2D2(x, y));
                }
                points.add(new Point2D2(targetPoint.x, y));
            }
        }
    }

    /**
     * Builds points for edges on sides 1 and 3 as a vertical leg at the end's slot x. Source
     * points are prepended in reverse order and target points appended, so the list runs: source
     * y, track y, then track y, target y.
     */
    private void addLayerPoints(Node node, LayerPathCursor segment, double offset, int layerIndex)
    {
        for(ListCell cell = segment.edges.firstCell(); cell != null; cell = cell
                .next())
        {
            Edge edge = (Edge)cell.getData();
            PathOffsets info = (PathOffsets)this.pathInfo.get(edge);
            LayerList points = this.getPathPoints(edge);
            double y = offset + info.tracks[layerIndex] * this.spacing;
            if(edge.source() == node)
            {
                double x = segment.slotX(0.0, info.sourceSlot);
                Point2D2 sourcePoint = this.graph.getSourcePoint(edge);
                points.addFirst(new Point2D2(x, y));
                points.addFirst(new Point2D2(x, sourcePoint.y));
            }
            else
            {
                double x = segment.slotX(0.0, info.targetSlot);
                Point2D2 targetPoint = this.graph.getTargetPoint(edge);
                points.addLast(new Point2D2(x, y));
                points.addLast(new Point2D2(x, targetPoint.y));
            }
        }
    }

    /**
     * Drops the per-run state and disposes both node maps. sameLayerEdges and supportEdges are
     * kept, so hasEdges keeps its answer, and with the side maps null, leftSideOf and rightSideOf
     * fall back to the graph's providers.
     */
    void reset()
    {
        this.crossComparator = null;
        this.pathInfo = null;
        this.nodeMap = null;
        this.edgeKeys = null;
        this.labels = null;
        this.sideData = null;
        this.leftSides = null;
        this.rightSides = null;
        if(this.portPlacements != null)
        {
            this.graph.disposeNodeMap(this.portPlacements);
            this.portPlacements = null;
        }
        if(this.edgeMarkers != null)
        {
            this.graph.disposeNodeMap(this.edgeMarkers);
            this.edgeMarkers = null;
        }
    }

    public void setScale(double scale)
    {
        this.scale = scale;
    }

    static LayoutContext getGraph(SameLayerEdgeSupport supp)
    {
        return supp.graph;
    }
}
