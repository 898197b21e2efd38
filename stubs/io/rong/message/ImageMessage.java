package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's ImageMessage (RongCloud is not served by any registry here): a picture
 * chat message, held as a local file and/or a remote address.
 */
public class ImageMessage extends MessageContent {
    private final String localUri;
    private final String remoteUri;

    private ImageMessage(Uri localUri, Uri remoteUri) {
        super("RC:ImgMsg");
        this.localUri = localUri == null ? null : localUri.toString();
        this.remoteUri = remoteUri == null ? null : remoteUri.toString();
    }

    public static ImageMessage obtain(Uri localUri, Uri remoteUri) {
        return new ImageMessage(localUri, remoteUri);
    }

    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public Uri getRemoteUri() {
        return remoteUri == null ? null : Uri.parse(remoteUri);
    }

    @Override
    public String toString() {
        return "[image]";
    }
}
