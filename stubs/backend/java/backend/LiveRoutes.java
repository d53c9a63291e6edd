package backend;

/** The backend's endpoints for live TV, radio (FM), live rooms and anchors. */
final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(Backend b) {
    }
}
