package app.cast;

import model.MediaInfo;
import app.playerui.VdoInitParams;

/**
 * State of one load. Position and duration come from progress updates, and loaded makes onLoaded
 * fire only once.
 */
public final class CastLoadState {
   public MediaInfo source;
   public long position;
   public long duration;
   public boolean loaded;
   public final VdoInitParams pendingRequest;

   public CastLoadState(VdoInitParams pendingRequest) {
      this.pendingRequest = pendingRequest;
   }
}
