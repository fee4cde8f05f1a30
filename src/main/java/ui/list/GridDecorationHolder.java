/*
 * Wraps a GridSpaceItemDecoration whose spacing is set at construction and can be changed later
 * through setSpacing or any of its same-acting aliases.
 */
package ui.list;

import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class GridDecorationHolder extends DecorationHolder {
    public GridDecorationHolder(int spacing, boolean includeEdge) {
        super();
        // The decoration is created once here and owned by this holder; getIDN casts it back.
        idn = new GridSpaceItemDecoration(spacing, includeEdge);
    }

    public GridDecorationHolder() {
        // Defaults to a spacing of 8 with edges left out.
        this(8, false);
    }
    
    public final void setSpacing(int spacing) {
        // Writes the decoration's spacing field directly, so no new decoration object is made.
        getIDN().mSpacing = spacing;
    }
    
    /**
     * This and the following setters all just set the spacing, whatever their names suggest.
     */
    public final void setMaxValue(int spacing) {
        setSpacing(spacing);
    }

    public final void setMargin(int spacing) {
        setSpacing(spacing);
    }

    public final void setTextSize(int spacing) {
        setSpacing(spacing);
    }

    public final void setPadding(int spacing) {
        setSpacing(spacing);
    }

    public final void setPaddingDp(int spacing) {
        setSpacing(spacing);
    }

    public final void addView(int spacing) {
        setSpacing(spacing);
    }

    @Override
    public GridSpaceItemDecoration getIDN() {
        return (GridSpaceItemDecoration) idn;
    }

}
