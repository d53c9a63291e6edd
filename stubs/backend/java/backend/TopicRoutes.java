package backend;

/** The backend's endpoints for topics (huati / hudong). */
final class TopicRoutes {
    private TopicRoutes() {
    }

    static void register(Backend b) {
    }
}
