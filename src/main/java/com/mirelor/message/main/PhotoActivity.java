/*
 * Full-screen viewer for a Rong ImageMessage passed in the "message" extra. onCreate configures
 * and then hides the action bar, loads the layout, takes the first fragment as the PhotoFragment,
 * and hands it the message along with a PhotoDownloadCallback. The save menu item copies the file
 * at localUri into a folder under external storage. While localUri is null, save only asks the
 * user to wait.
 */
package com.mirelor.message.main;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends AppCompatActivity {
    PhotoFragment photoFragment;
    Uri imageUri;
    Uri localUri;

    protected void initPhotoFragment() {
        // Must run after setContentView, because it reads the fragment manager's list and assumes
        // the first entry is the PhotoFragment.
        photoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
    }

    protected void loadImage() {
        Message message = getIntent().getParcelableExtra("message");
        ImageMessage content = (ImageMessage)message.getContent();

        if(content != null) {
            // A local copy is preferred over the remote URI; the photo is loaded only when one of
            // them exists.
            imageUri = content.getLocalUri() == null ? content.getRemoteUri() : content.getLocalUri();
            if(imageUri != null) {
                photoFragment.initPhoto(message, new PhotoDownloadCallback(this));
            }
        }
    }

    /**
     * Copies in 1444-byte chunks and shows a success toast; a missing source file does nothing,
     * and any exception shows an error toast and is logged.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ( (byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
            Logger.printThrowable(e);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getSupportActionBar().setLogo(R.drawable.message_photo_bar_logo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.message_photo_actionbar_back);
        setContentView(R.layout.activity_message_photo);
        initPhotoFragment();
        loadImage();
        // The action bar is configured first and then hidden.
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_message_photo_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and still falls through to the superclass call at the end.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.save) {
            // localUri is still null here, so there is no local file to copy yet.
            if(localUri == null) {
                Toast.makeText(this, "正在下载，请稍后保存！", Toast.LENGTH_SHORT).show();
                return true;
            }

            File rootPath = Environment.getExternalStorageDirectory();
            File imageFileDir = new File(rootPath, "Healthapp/Image");
            if (!imageFileDir.exists()) {
                imageFileDir.mkdirs();
            }

            File filePath = new File(localUri.getPath());
            // The destination name is the source file name plus ".jpg", so a cached file "abc" is
            // saved as "abc.jpg".
            String mediaName = filePath.getName() + ".jpg";

            File descPath = new File(imageFileDir.getAbsolutePath(), mediaName);

            // An existing file of that name counts as already saved, and no copy is made.
            if (descPath.exists()) {
                Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
                return true;
            }

            copyFile(filePath.getAbsolutePath(), descPath.getAbsolutePath());
        }
        return super.onOptionsItemSelected(item);
    }
}
