/*
 * Exposes a SelectionModel's edge selection as boolean data. Keys are cast to Edge, so a key that
 * is not an edge throws ClassCastException.
 */
package app.graph.view;

import app.base.Edge;
import app.util.BoolDataAdapter;

public final class SelectionAdapter extends BoolDataAdapter {

    private SelectionModel selectionModel;

    public SelectionAdapter(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public void setSelected(Object edge, boolean selected) {
        selectionModel.setSelected((Edge) edge, selected);
    }

    public boolean getBool(Object edge) {
        return selectionModel.isSelected((Edge) edge);
    }
}
