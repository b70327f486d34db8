package listener

/** Supplies playback parameters to the control view (for example for a retry). */
interface VdoParamsGenerator
