/*
 * Declares one method that returns the tracks as a raw ArrayList.
 */
package app.vdo.model;

import java.util.ArrayList;

public interface TrackSource {
    ArrayList getTracks();
}
