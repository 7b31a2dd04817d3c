package com.ss.android.application.social.account.profile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.utils.ImageUtils;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;

/**
 * Base of the screens that edit the signed-in user's name and avatar. It lays out
 * getContentLayoutId(), lets the subclass find its views (bindViews), and takes a new avatar from
 * the camera (requestPhoto(1008)) or the album (1009) through the crop screen: the square crop is
 * written to avatarFile, avatarChanged is set and onAvatarChanged() shows it.
 */
public abstract class AbsAccountModifyActivity extends AppCompatActivity {
    public static final int REQUEST_CAMERA = 1008;
    public static final int REQUEST_ALBUM = 1009;
    private static final int REQUEST_CROP = 1010;
    private static final int AVATAR_SIZE = 400;

    /** The cropped avatar, once one was picked. */
    protected File avatarFile;
    /** Whether a new avatar was picked since the screen opened (or since it was saved). */
    protected boolean avatarChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        bindViews();
    }

    public abstract int getContentLayoutId();

    /** Finds the views of getContentLayoutId() and sets their listeners. */
    public abstract void bindViews();

    /** A new avatar is in avatarFile. */
    public abstract void onAvatarChanged();

    /** Dragging the card down closes it, but not while the screen is already closing. */
    protected boolean isDragEnabled() {
        return !isFinishing();
    }

    /** Opens the camera (1008) or the album (1009) for a new avatar. */
    protected void requestPhoto(int requestCode) {
        Uri output = AppFileProvider.Companion.getUriForFile(this, pictureFile("avatar_source.jpg"));
        if (output == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            ImageUtils.takePhoto(this, REQUEST_CAMERA, output, false);
        } else if (requestCode == REQUEST_ALBUM) {
            ImageUtils.pickLocalMedia(this, REQUEST_ALBUM, new String[]{"image/*"}, false, false,
                    0, 0, 0, 0, output);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) {
            // The camera wrote into the source file; the album answers with the picked picture.
            Uri source = requestCode == REQUEST_ALBUM && data != null && data.getData() != null
                    ? data.getData()
                    : AppFileProvider.Companion.getUriForFile(this, pictureFile("avatar_source.jpg"));
            Uri output = AppFileProvider.Companion.getUriForFile(this, pictureFile("avatar_crop.jpg"));
            if (source != null && output != null) {
                ImageUtils.cropImage(this, REQUEST_CROP, source, output, true, false,
                        1, 1, AVATAR_SIZE, AVATAR_SIZE);
            }
        } else if (requestCode == REQUEST_CROP) {
            File cropped = pictureFile("avatar_crop.jpg");
            if (cropped.exists()) {
                avatarFile = cropped;
                avatarChanged = true;
                onAvatarChanged();
            }
        }
    }

    private File pictureFile(String name) {
        File dir = new File(getCacheDir(), "head");
        dir.mkdirs();
        return new File(dir, name);
    }
}
