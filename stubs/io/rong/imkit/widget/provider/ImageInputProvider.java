package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IMKit's ImageInputProvider (RongCloud is not served by any registry
 * here): the input extension that adds a image picture to a conversation. The stand-in's
 * conversation screen offers text input only, so it is kept as configured and not shown.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
