package backend;

/** The backend's endpoints for video, short video, video on demand and movies. */
final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(Backend b) {
    }
}
