package backend;

/** The backend's endpoints for the ask-politics module (com.alvozo.asklib). */
final class AskRoutes {
    private AskRoutes() {
    }

    static void register(Backend b) {
    }
}
