package backend;

/** The backend's endpoints for news lists, details, galleries, comments, web pages, county news and search. */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(Backend b) {
    }
}
