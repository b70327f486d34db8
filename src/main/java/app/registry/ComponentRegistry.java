package app.registry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds provider values in bindings, keyed by class.
 */
public final class ComponentRegistry {
   public final HashMap bindings;

   public ComponentRegistry() {
      this.bindings = new HashMap();
   }

   /**
    * An empty set leaves bindings empty.
    */
   public ComponentRegistry(Set holders) {
      this.bindings = new HashMap();
      Iterator iterator = holders.iterator();

      while(iterator.hasNext()) {
         ProviderHolder holder = (ProviderHolder)iterator.next();
         this.bindings.put(holder.handle.getClass(), holder.handle);
      }

   }
}
