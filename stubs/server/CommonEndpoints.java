package server;

/** The server stand-in's endpoints for the Common part's jobs. */
final class CommonEndpoints {
    private CommonEndpoints() {
    }

    static void register(StubServer server) {
    }
}
