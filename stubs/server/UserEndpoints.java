package server;

/** The server stand-in's endpoints for the User part's jobs. */
final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register(StubServer server) {
    }
}
