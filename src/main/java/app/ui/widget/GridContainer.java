package app.ui.widget;

import android.content.Context;
import android.widget.GridLayout;

/**
 * Grid of child widgets (a GridLayout): children fill the cells row by row.
 */
public class GridContainer extends LayoutBox {

	public GridContainer(Context context) {
		super(context);
	}

	@Override
	public GridLayout onCreateView(Context context) {
		return new GridLayout(context);
	}

	@Override
	public GridLayout getView() {
		return (GridLayout) view;
	}

	/**
	 * The column count decides where cells wrap to the next row; children take cells in the order
	 * they are added.
	 */
	public void setColumnCount(int count) {
		getView().setColumnCount(count);
	}

	public void setRowCount(int count) {
		getView().setRowCount(count);
	}

}
