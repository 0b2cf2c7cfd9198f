package popi.server;

/**
 * Part of the replacement API server (stand-in for the app's backend): the question area's endpoints.
 */
public class QuestionRoutes {
    QuestionRoutes(ApiServer s) {
    }
}
