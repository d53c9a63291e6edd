package backend;

/** The backend's endpoints for politics affairs (organizations, politics library, services, smart city) and the ask-politics client screens. */
final class PoliticsRoutes {
    private PoliticsRoutes() {
    }

    static void register(Backend b) {
    }
}
