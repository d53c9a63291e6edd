package backend;

/** The backend's endpoints for activities, their rules and service providers. */
final class ActivesRoutes {
    private ActivesRoutes() {
    }

    static void register(Backend b) {
    }
}
