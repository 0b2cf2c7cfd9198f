/*
 * Holds the service base URL as a mutable static field, reassignable at runtime.
 */
package app.config;

public class ApiConfig {
    public static String BASE_URL = "http://api.service.example";

}
