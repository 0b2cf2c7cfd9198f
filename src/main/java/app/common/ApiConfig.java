package app.common;

public class ApiConfig {
    public static String webUrl = "https://www.qaapp.example/";

    public final static String defaultApiUrl = app.config.ApiConfig.BASE_URL;
    public static String apiUrl = defaultApiUrl;

    public static void setTestMode(boolean b) {

        if (b) {
            apiUrl = "http://apidev.test.qaapp.example";
            webUrl = "http://test.qaapp.example/";
        } else {
            apiUrl = defaultApiUrl;
            webUrl = "https://www.qaapp.example/";
        }
        app.config.ApiConfig.BASE_URL = apiUrl;
    }
}
