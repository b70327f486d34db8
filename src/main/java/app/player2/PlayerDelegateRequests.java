package app.player2;

// Out of the build (see build-excludes.txt).
final class PlayerDelegateRequests {
    // PlayerDelegate.sendRequest, kept aside: the controller has no request channel and the
    // callback type (requests.RequestCallback) is not in the tree.
    @Override
    public final void sendRequest(String name, requests.RequestCallback callback) {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.sendRequest(name, callback);
            }
        }
    }

}
