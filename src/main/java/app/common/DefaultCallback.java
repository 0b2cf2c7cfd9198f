package app.common;

import push.PushCallback;

public final class DefaultCallback implements PushCallback {
}
