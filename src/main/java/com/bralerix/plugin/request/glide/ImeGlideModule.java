/*
 * Groups a Glide RequestListener meant to be extended. A caller overrides only the callback it
 * needs, for example to log a failure, and the default false returns keep Glide's own handling for
 * the other.
 */
package com.bralerix.plugin.request.glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImeGlideModule {

    /** Base listener: both callbacks return false, so Glide sets the image itself. */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFirstResource, boolean isFromMemoryCache) {
            return false;
        }
    }
}
