/*
 * An empty ShareExtra implementation with no members of its own.
 */
package app.topic.adapter;

import app.share.ShareExtra;

public final class TopicEmptyListener implements ShareExtra {
}
