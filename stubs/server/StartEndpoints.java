package server;

/** The server stand-in's endpoints for the Start part's jobs. */
final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(StubServer server) {
    }
}
