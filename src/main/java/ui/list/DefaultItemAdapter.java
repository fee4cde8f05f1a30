/*
 * Concrete ItemAdapter with the two parent constructors plus a static factory that wraps a given
 * list.
 */
package ui.list;

import java.util.ArrayList;

public class DefaultItemAdapter extends ItemAdapter {

   public DefaultItemAdapter() {
      super();
   }

   public DefaultItemAdapter(ArrayList items) {
      super(items);
   }

   public static final DefaultItemAdapter newInstance(ArrayList<Object> items) {
      return new DefaultItemAdapter(items);
   }

}
