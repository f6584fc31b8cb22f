/*
 * Declares the operations for setting, linking, ranging and removing constraints between nodes,
 * with int distances and layers, plus one shared string key.
 */
package layout.hierarchic;

public interface ConstraintFactory {
    Object getConstraint();
    void clearConstraints();
    void setConstraint(Object node, Object constraint);
    void addConstraint(Object sourceNode, Object targetNode, int minimalDistance);
    void setConstraintRange(Object node, Object minNode, int minimalDistance, int maximalDistance);
    void removeConstraint(Object sourceNode, Object targetNode);
    void setConstraintLayer(Object node, Object constraint, int layer);
    void addConstraintRange(Object sourceNode, Object targetNode, int minimalDistance, int maximalDistance);
    void linkConstraint(Object leaderNode, Object followerNode);
    void unlinkConstraint(Object followerNode);
    void addNode(Object followerNode);
    void removeNode(Object followerNode);
    /**
     * Interface fields are implicitly public, static and final, so createKey runs once, when the
     * interface is initialized, and every use sees that one string.
     */
    Object KEY = createKey();
    static Object createKey() {
        return "y.layout.hierarchic.ConstraintLayerer.ConstraintFactory.LAYER_CONSTRAINTS_MEMENTO_DPKEY";
    }
}
