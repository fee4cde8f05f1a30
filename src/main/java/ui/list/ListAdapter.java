package ui.list;

/**
 * ItemAdapter under the name some screens import; they use its ViewCreator and ItemBinder.
 */
public class ListAdapter extends ItemAdapter {
}
