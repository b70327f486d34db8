package app.registry;

import app.provider.ProviderValue;

/**
 * Wraps one provider value for ComponentRegistry's set constructor.
 */
public final class ProviderHolder {
   public final ProviderValue handle;

   public ProviderHolder(ProviderValue handle) {
      this.handle = handle;
   }
}
