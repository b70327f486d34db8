/*
 * Holds prepare's offline decision: isLicenseRequired is true when licenseNeeded or savedOffline
 * holds and metaMissing does not.
 */
package app.player2;

public final class PrepareState {
    public boolean metaMissing;
    public boolean licenseNeeded;
    public boolean savedOffline;
    public String mediaId;

    public final boolean isLicenseRequired() {
        return (licenseNeeded || savedOffline) && !metaMissing;
    }
}
