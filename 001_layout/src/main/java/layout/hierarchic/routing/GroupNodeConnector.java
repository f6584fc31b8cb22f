/*
 * Holds the fixed data of a connector for a group node: owner, target, their data objects, edge,
 * layer, weight, height and index, all set once in the constructor. The ConnectorData queries
 * answer from those fields; the others return constants: no node, data, port constraints or
 * candidate collections, type 3, not reversed and not pinned. Changes are refused: setFixed and
 * withPortConstraint throw UnsupportedOperationException, and resetPortConstraint does nothing.
 */
package layout.hierarchic.routing;

import graphlib.base.Edge;
import graphlib.base.Node;
import layout.core.Orientation;

import java.util.Collection;

public class GroupNodeConnector implements ConnectorData {
    private Object owner;
    private Object target;
    private Edge edge;
    private Layer layer;
    private double weight;
    private double height;
    private int index;
    private Object sourceData;
    private Object targetData;
    
    public GroupNodeConnector(Object owner, Object target, Object sourceData,
            Object targetData, Edge edge, Layer layer, double weight,
            double height, int index) {
        this.layer = layer;
        this.owner = owner;
        this.target = target;
        this.sourceData = sourceData;
        this.targetData = targetData;
        this.edge = edge;
        this.weight = weight;
        this.height = height;
        this.index = index;
    }
    
    public double getWeight() {
        return weight;
    }
    
    public int getIndex() {
        return index;
    }
    
    public double getHeight() {
        return height;
    }
    
    public Layer getLayer() {
        return layer;
    }
    
    public Edge getEdge() {
        return edge;
    }
    
    /**
     * A group connector has no single node, so callers get null here and from getData.
     */
    public Node getNode() {
        return null;
    }
    
    public Object getData() {
        return null;
    }
    
    /**
     * The port constraint and candidate getters return null for both sides, consistent with
     * withPortConstraint refusing to store one.
     */
    public Orientation getSourcePortConstraint() {
        return null;
    }
    
    public Collection getSourceCandidates() {
        return null;
    }
    
    public Object getOwner() {
        return owner;
    }
    
    public Object getSourceData() {
        return sourceData;
    }
    
    public Object getTargetData() {
        return targetData;
    }
    
    public Orientation getTargetPortConstraint() {
        return null;
    }
    
    public Collection getTargetCandidates() {
        return null;
    }
    
    public Object getTarget() {
        return target;
    }
    
    
    public byte getType() {
        return 3;
    }
    
    
    public boolean isReversed() {
        return false;
    }
    
    public void setFixed(boolean fixed) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Delegates to isPinned, which returns false, so the connector never reports itself as fixed.
     */
    public boolean isFixed() {
        return isPinned();
    }

    public EdgeData withPortConstraint(boolean sourceSide,
            Orientation constraint) {
        throw new UnsupportedOperationException(
                "group node connector may not have portconstraints");
    }
    
    /**
     * Nothing to reset, since no constraint can ever be set.
     */
    public void resetPortConstraint(boolean sourceSide) {
    }

    public boolean isPinned() {
        return false;
    }
}
