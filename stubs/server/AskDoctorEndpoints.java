package server;

/** The server stand-in's endpoints for the AskDoctor part's jobs. */
final class AskDoctorEndpoints {
    private AskDoctorEndpoints() {
    }

    static void register(StubServer server) {
    }
}
