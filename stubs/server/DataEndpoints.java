package server;

/** The server stand-in's endpoints for the Data part's jobs. */
final class DataEndpoints {
    private DataEndpoints() {
    }

    static void register(StubServer server) {
    }
}
