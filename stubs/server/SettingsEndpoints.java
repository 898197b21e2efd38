package server;

/** The server stand-in's endpoints for the Settings part's jobs. */
final class SettingsEndpoints {
    private SettingsEndpoints() {
    }

    static void register(StubServer server) {
    }
}
