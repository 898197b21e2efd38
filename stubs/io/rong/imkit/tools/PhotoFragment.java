package io.rong.imkit.tools;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Stand-in for RongCloud IMKit's PhotoFragment (RongCloud is not served by any registry here):
 * shows the picture of an image message. A picture held as a local file (the input extensions
 * keep one) is shown and reported downloaded; one held only remotely can't be fetched by the
 * stand-in and is reported an error.
 */
public class PhotoFragment extends Fragment {

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
    }

    public void initPhoto(Message message, PhotoDownloadListener listener) {
        Uri local = message.getContent() instanceof ImageMessage
                ? ((ImageMessage) message.getContent()).getLocalUri() : null;
        if (local != null) {
            if (image != null) {
                image.setImageBitmap(BitmapFactory.decodeFile(local.getPath()));
            }
            if (listener != null) {
                listener.onDownloaded(local);
            }
        } else if (listener != null) {
            listener.onDownloadError();
        }
    }
}
