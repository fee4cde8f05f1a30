/*
 * Keeps one RecyclerView item decoration in a public field that subclasses fill and getIDN
 * returns.
 */
package ui.list;

import androidx.recyclerview.widget.RecyclerView;

public class DecorationHolder {

    public RecyclerView.ItemDecoration idn;

    public DecorationHolder() {
    }

    public RecyclerView.ItemDecoration getIDN() {
        return idn;
    }

}
