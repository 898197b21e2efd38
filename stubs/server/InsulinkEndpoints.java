package server;

/** The server stand-in's endpoints for the Insulink part's jobs. */
final class InsulinkEndpoints {
    private InsulinkEndpoints() {
    }

    static void register(StubServer server) {
    }
}
