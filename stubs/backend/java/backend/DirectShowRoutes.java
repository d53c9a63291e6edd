package backend;

/** The backend's endpoints for user live reporting (direct show), share and push. */
final class DirectShowRoutes {
    private DirectShowRoutes() {
    }

    static void register(Backend b) {
    }
}
