/*
 * Sorts the edges at one layer node by the index of their far-end node, then by port direction and
 * port point. configure must run first: it sets the node, its index, the side group, the wrapped
 * flag, the direction offset and the reversal flag that compare reads. Flagged edges go first,
 * equal indices are then split by compareSides, and the rest by where their indices lie below or
 * above the node's.
 */
package layout.hierarchic;

import diagram.base.Edge;
import diagram.base.EdgeMap;
import diagram.base.Node;
import diagram.geom.Point2D;
import diagram.layout.PortSide;
import diagram.util.CompareUtil;
import diagram.util.SortingComparator;

import java.util.Comparator;

/**
 * Orders the edges at a node of a layer by the index of their other end,
 * their sides and their end points.
 */
class EdgeOrderComparator implements Comparator, SortingComparator {

    //node->index
    private EdgeMap indexMap;
    private Node layerNode;
    private int baseIndex;//layerNode's index
    private int side;
    private boolean reversed;
    private boolean wrapped;
    private int offset;

    private final SameLayerEdgeSupport support;

    EdgeOrderComparator( SameLayerEdgeSupport support, EdgeMap indexMap ) {
        this.support = support;
        this.indexMap = indexMap;
    }

    /**
     * Side codes 0 to 11 map to side group side/3 and count as wrapped from 4 to 10. Example: code
     * 5 gives group 1, wrapped, direction offset 2, not reversed; code 2 gives group 0, unwrapped,
     * offset 0, reversed.
     */
    void configure( Node layerNode, int side ) {
        this.layerNode = layerNode;
        this.baseIndex = indexMap.getInt( this.layerNode );
        this.side = side/3;
        this.wrapped = (side > 3 && side < 11);
        this.offset = wrapped ? 2 : 0;

        switch ( side )
        {
            case 0:
            case 3:
            case 5:
            case 8:
                reversed = false;
                break;
            case 2:
            case 6:
            case 9:
            case 11:
                reversed = true;
                break;
            // Codes 1, 4, 7 and 10, and any other value, return here and leave reversed as an
            // earlier call set it.
            default:
                return;
        }
    }

    @Override
	public int compare( Object o1, Object o2 ) {
        // Swapping the arguments flips every result below except the flag checks, which test
        // against reversed to cancel the swap, so flagged edges come first either way.
        if( reversed ) {
            Object swap = o2;
            o2 = o1;
            o1 = swap;
        }
        Edge edge1 = (Edge)o1;
        Edge edge2 = (Edge)o2;

        // the node at the other end, the side and the end point of each edge
        Node source1;
        int side1;
        Point2D position1;

        // edges leaving the layer node are never treated as aligned
        boolean sfi1;
        if( edge1.source() == layerNode ) {
            source1 = edge1.target();
            sfi1 = false;
            side1 = PortSideResolver.toDirection(support.leftSideOf(edge1).getSide(), offset);
            position1 = SameLayerEdgeSupport.getGraph( support ).getSourcePoint(edge1);
        } else {
            source1 = edge1.source();
            side1 = PortSideResolver.toDirection(support.rightSideOf(edge1).getSide(), offset);
            position1 = SameLayerEdgeSupport.getGraph( support ).getTargetPoint(edge1);
            // The flag is set only when the group and side1 are 0 and 2 in either order: 0^2 and
            // 0|2 are both 2, while 1 and 3 give an or of 3.
            sfi1 = (this.side ^ side1) ==  2 && (this.side | side1) == 2;
        }

        Node source2;
        Point2D position2;
        boolean sfi2;
        int side2;
        if( edge2.source() == layerNode ) {
            source2 = edge2.target();
            PortSide erx = support.leftSideOf(edge2);
            position2 = SameLayerEdgeSupport.getGraph( support ).getSourcePoint(edge2);
            side2 = PortSideResolver.toDirection(erx.getSide(), offset);
            sfi2 = false;
        } else {
            source2 = edge2.source();
            side2 = PortSideResolver.toDirection(support.rightSideOf(edge2).getSide(), offset);
            position2 = SameLayerEdgeSupport.getGraph( support ).getTargetPoint(edge2);
            sfi2 = (this.side ^ side2) == 2 && (this.side | side2) ==  2;
        }

        int ix1 = indexMap.getInt( source1 );
        int ix2 = indexMap.getInt( source2 );
        if( CompareUtil.compare( ix2, ix1) == 0 ) {
            if(sfi2 != sfi1) {
                return (sfi1 != reversed ?  -1 : 1);
            }
            int mode;
            // A far end above the node's index compares sides from base 1 when wrapped and 2 when
            // not; otherwise from base 3.
            if( ix1 > baseIndex ) {
                mode = wrapped ? 1 : 2;
            }else{
                mode = wrapped ? 3 : 3;
            }

            return compareSides(mode, side1, side2, wrapped, position1, position2);

        } else if(sfi2 != sfi1){
            return (sfi1 != reversed ?  -1 : 1);
        } else {
            // indices below the layer node count by their distance, the others are inverted
            if( ix1 < baseIndex ) {
                ix1 = baseIndex - ix1;
            } else {
                ix1 = Integer.MAX_VALUE - ix1;
            }
            if( ix2 < baseIndex ) {
                ix2 = baseIndex - ix2;
            }else{
                ix2 = Integer.MAX_VALUE - ix2;
            }
            return CompareUtil.compare( ix1, ix2 );
        }

    }

    /**
     * Rotates both directions so the order starts next to bs, then breaks ties by point. Wrapped:
     * directions above bs drop by 4 and sort ascending, so bs 1 orders 2, 3, 0, 1. Unwrapped:
     * directions below bs rise by 4 and sort descending, so bs 2 orders 1, 0, 3, 2.
     */
    private int compareSides(int bs, int side, int to, boolean wrapped, Point2D p1, Point2D p2 ) {
        int comp;
        if(wrapped) {
            if (side > bs) side -= 4;
            if (to > bs) to -= 4;
            comp = CompareUtil.compare(side, to);
            if (comp != 0) return comp;
            // Adding 4 before masking recovers the original direction from the shifted value; each
            // wrapped tie-break is the negation of the unwrapped one for that direction.
            switch( 0x03 & ( 4 + side )) {
                case 0:
                    return -CompareUtil.compare( p2.x, p1.x );
                case 1:
                    return -CompareUtil.compare( p2.y, p1.y );
                case 2:
                    return -CompareUtil.compare( p1.x, p2.x );
                default:
                    return -CompareUtil.compare( p1.y, p2.y );
            }
        }
        if(side < bs) side += 4;
        if(to < bs) to += 4;
        comp = CompareUtil.compare(to, side);
        if (comp != 0) return comp;
        switch( 0x03 & ( 4 + side )) {
            case 0:
                return CompareUtil.compare( p2.x, p1.x );
            case 1:
                return CompareUtil.compare( p2.y, p1.y );
            case 2:
                return CompareUtil.compare( p1.x, p2.x );
            default:
                return CompareUtil.compare( p1.y, p2.y );
        }
    }
}
