/*
 * Replaces one edge by two stub edges, each joining the edge's source node to a fresh helper node,
 * routes with the stubs, and then transfers the result back onto the edge. route must run first:
 * it reads the edge's port constraints, sets reversed and flipped, creates leftPath and rightPath
 * through the EdgeHelper, hides the original edge, and moves its descriptors and port constraints
 * onto the stubs. applyRoute later unhides the edge, copies end points and port constraints from
 * the stubs, and removes both helper nodes. The two flags decide, in both methods, which end of
 * each stub sits at the source node.
 */
package layout.hierarchic.routing;

import graphlib.base.Edge;
import graphlib.base.Node;
import graphlib.base.NodeSideMap;
import graphlib.geom.Point2D;
import layout.core.LayoutContext;
import layout.core.Orientation;

public class EdgePairRouter {
    private static final Orientation defaultStartConstraint = Orientation.of((byte)8);
    private static final Orientation defaultEndConstraint = Orientation.of((byte)1);
    
    /**
     * Stub for the target end: it receives the target port constraint and the incoming descriptor,
     * and its point becomes the edge's target point.
     */
    private Edge leftPath;
    /**
     * Stub for the source end: it receives the source port constraint and the outgoing descriptor,
     * and its point becomes the edge's source point.
     */
    private Edge rightPath;
    private final Edge edge;
    /**
     * When set, rightPath is created with the helper node passed first and the source node second.
     */
    private boolean reversed;
    /**
     * When set, leftPath is created with the source node passed first and the helper node second.
     */
    private boolean flipped;
    
    public EdgePairRouter(Edge originalEdge) {
        edge = originalEdge;
    }
    
    public void route(LayoutContext context, EdgeHelper router, LayoutDataProvider constraints, NodeSideMap outgoDescriptors, NodeSideMap incomingDescriptors) {
        boolean failed = ControlFlags.failed;
        
        EdgeData edgeLayout = constraints.getEdgeData(edge);
        Orientation inFlange = edgeLayout.getSourcePortConstraint();
        Orientation outFlange = edgeLayout.getTargetPortConstraint();
        
        // Reversed when the source constraint points north, or when both constraints point east,
        // or when both point west.
        if((inFlange != null && inFlange.isNorth()) ||
           (inFlange != null && inFlange.isEast() &&
            outFlange != null && outFlange.isEast()) ||
           (inFlange != null && inFlange.isWest() &&
            outFlange != null && outFlange.isWest()))
            reversed = true;
        if((outFlange != null && outFlange.isSouth()))
            flipped = true;
        
        Node source = edge.source();
        // Each stub gets its own new helper node, so the two stubs share only the source node.
        Node target = context.createNode();
        
        if(flipped) {
            leftPath = router.createEdge(source, target, edge, true, false);
            if(failed)
                leftPath = router.createEdge(target, source, edge, false, true);
        } else
            leftPath = router.createEdge(target, source, edge, false, true);

        target = context.createNode();
        if(reversed) {
            rightPath = router.createEdge(target, source, edge, false, true);
            if(failed)
                rightPath = router.createEdge(source, target, edge, true, false);
        } else
            rightPath = router.createEdge(source, target, edge, true, false);
        
        // Hidden so the following steps work on the stubs only; applyRoute unhides it.
        context.hideEdge(edge);
        updateDescriptors(outgoDescriptors, incomingDescriptors);
        assignPortConstraints(router, constraints);
    }
    
    /**
     * Copies the edge's outgoing descriptor onto rightPath and its incoming descriptor onto
     * leftPath; rightPath's entry goes into the incoming map when reversed, and leftPath's into
     * the outgoing map when flipped.
     */
    private void updateDescriptors(NodeSideMap outgoDescriptors, NodeSideMap incoDescriptors) {
        boolean failed = ControlFlags.failed;
        NodeLayoutInfo incoDescriptor = (NodeLayoutInfo)incoDescriptors.get(edge);
        NodeLayoutInfo outgoDescriptor = (NodeLayoutInfo)outgoDescriptors.get(edge);
        
        if(reversed) {
            incoDescriptors.set(rightPath, outgoDescriptor);
            if(failed)
                outgoDescriptors.set(rightPath, outgoDescriptor);
        } else
            outgoDescriptors.set(rightPath, outgoDescriptor);
        
        if(flipped) {
            outgoDescriptors.set(leftPath, incoDescriptor);
            if(!failed)
                return;
        }
        
        incoDescriptors.set(leftPath, incoDescriptor);
    }
    
    /**
     * Gives rightPath the source constraint and leftPath the target constraint, falling back to
     * the class defaults when the edge has none; the boolean tells setPortConstraint whether the
     * stub's own source is the edge's source node.
     */
    private void assignPortConstraints(EdgeHelper router, LayoutDataProvider constraints) {
        EdgeData edgeLayout = constraints.getEdgeData(edge);
        Node source = edge.source();
        Orientation inFlange;
        if(edgeLayout.getSourcePortConstraint() != null)
            inFlange = edgeLayout.getSourcePortConstraint();
        else
            inFlange = defaultStartConstraint;
        router.setPortConstraint(rightPath, rightPath.source() == source, inFlange);
        
        Orientation outFlange;
        if(edgeLayout.getTargetPortConstraint() != null)
            outFlange = edgeLayout.getTargetPortConstraint();
        else
            outFlange = defaultEndConstraint;
        router.setPortConstraint(leftPath, leftPath.source() == source, outFlange);        
    }
    
    Edge getEdge() {
        return edge;
    }
    
    Edge getLeftPath() {
        return leftPath;
    }
    
    Edge getRightPath() {
        return rightPath;
    }
    
    /**
     * Needs route and the stub routing to have run, since it reads the stubs' computed points and
     * constraints before deleting each helper node, found as the stub end opposite the source.
     */
    public void applyRoute(LayoutContext context, EdgeHelper router, LayoutDataProvider constraints) {
        boolean failed = ControlFlags.failed;
        context.unhideEdge(edge);
        Node source = edge.source();
        // Each flag picks the stub end that was built at the source node: rightPath's target side
        // when reversed, and leftPath's source side when flipped.
        Orientation inFlange = reversed ? constraints.getEdgeData(rightPath).getTargetPortConstraint()
                : constraints.getEdgeData(rightPath).getSourcePortConstraint();
        Orientation outFlange = flipped ? constraints.getEdgeData(leftPath).getSourcePortConstraint()
                : constraints.getEdgeData(leftPath).getTargetPortConstraint();
        
        Point2D anchor = flipped ? context.getSourcePoint(leftPath)
                : context.getTargetPoint(leftPath);
        context.setTargetPoint(edge, anchor);
        
        // The target end keeps leftPath's constraint if there is one; if only the source side is
        // constrained, the target gets the default end constraint instead.
        if(outFlange != null)
            router.setPortConstraint(edge, false, outFlange);
        if((outFlange == null || failed) && inFlange != null)
            router.setPortConstraint(edge, false, defaultEndConstraint);
        
        // The left helper node is removed only after its point has been copied to the edge.
        context.removeNode(leftPath.opposite(source));
        
        anchor = reversed ? context.getTargetPoint(rightPath)
                : context.getSourcePoint(rightPath);
        context.setSourcePoint(edge, anchor);
        
        // Mirrors the target side: the source keeps inFlange when present, otherwise gets the
        // default start constraint if the target end is constrained; the right helper node is
        // removed on each path.
        if(inFlange != null) {
            router.setPortConstraint(edge, true, inFlange);
            if(!failed) {
                context.removeNode(rightPath.opposite(source));
                return;
            }
        }
        if(outFlange != null)
            router.setPortConstraint(edge, true, defaultStartConstraint);
        
        context.removeNode(rightPath.opposite(source));
    }
    
    /**
     * Static accessors give other package classes the state fixed by route.
     */
    static boolean isReversed(EdgePairRouter erp) {
        return erp.reversed;
    }
    
    static boolean isFlipped(EdgePairRouter erp) {
        return erp.flipped;
    }
    
    static Edge getRightPathOf(EdgePairRouter erp) {
        return erp.rightPath;
    }
    
    static Edge getLeftPathOf(EdgePairRouter erp) {
        return erp.leftPath;
    }
}
