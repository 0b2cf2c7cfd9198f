package app.share;

/** Extra hooks a share caller hands to ShareOptionListener (none are called yet). */
public interface ShareExtra {
}
