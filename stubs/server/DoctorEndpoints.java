package server;

/** The server stand-in's endpoints for the Doctor part's jobs. */
final class DoctorEndpoints {
    private DoctorEndpoints() {
    }

    static void register(StubServer server) {
    }
}
