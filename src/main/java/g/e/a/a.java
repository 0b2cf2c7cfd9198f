/*
 * Factory implementing l_2.b whose a method builds an ImageRequests from the four arguments it
 * receives and returns it as h_2.
 */
package g.e.a;

import android.content.Context;

import androidx.annotation.NonNull;

import client.image.glide.ImageRequests;

import g.e.a.m.l_2;
import g.e.a.m.m;

public final class a implements l_2.b {
    @Override
    @NonNull
    public h_2 a(
            @NonNull c_2 glide,
            @NonNull g.e.a.m.h_2 lifecycle,
            @NonNull m requestManagerTreeNode,
            @NonNull Context context) {
        return new ImageRequests(glide, lifecycle, requestManagerTreeNode, context);
    }
}
