package push;

/** Set as PushManager2.listener once the app handles pushes (the app's default callback). */
public interface PushCallback {
}
