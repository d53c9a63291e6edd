package backend;

/** The backend's endpoints for profile, login, sign-in points, favourites, history, subscriptions, settings, feedback, about and messages. */
final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(Backend b) {
    }
}
