package server;

/** The server stand-in's endpoints for the Study part's jobs. */
final class StudyEndpoints {
    private StudyEndpoints() {
    }

    static void register(StubServer server) {
    }
}
