package popi.server;

/**
 * Part of the replacement API server (stand-in for the app's backend): the topic area's endpoints.
 */
public class TopicRoutes {
    TopicRoutes(ApiServer s) {
    }
}
