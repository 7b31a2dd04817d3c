/*
 * Lets a profile screen pick a new avatar from the camera or the gallery, crop it to a square, and
 * save profile edits. Picking starts activities with request code 0 for the camera and 1 for the
 * gallery. The host must pass their results, along with code 2 results that carry an
 * "extra_images" list, to onActivityResult, using the same useFrontCamera value it gave when
 * opening the camera, because that flag selects the capture and crop files. Returned URIs are
 * turned into media-store content URIs. cropImage then launches the system crop action with
 * request code 13, or center-crops the image itself when that action cannot start. The save
 * methods run AccountBusinessModel calls off the main thread and handle their results on it.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bytedance.common.utility.TextUtil;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.social.account.business.model.AccountBusinessModel;
import com.ss.android.application.social.account.profile.view.ProfileEditListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.social.ProfileActions;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.UtilsKt;
import com.ss.android.utils.kit.file.FileHelper;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProfileAvatarHelper {

    /**
     * Receives "done" after either save succeeds; it may stay null.
     */
    ProfileEditListener listener;
    Activity activity;
    /**
     * Shown at the start of each save and cancelled on every outcome. It is cancelable, so the
     * user can dismiss it while the save runs.
     */
    ProgressDialog progressDialog;

    /**
     * Builds the progress dialog at once, so activity must be non-null and have resources.
     */
    public ProfileAvatarHelper(Activity activity){
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressDrawable(activity.getResources().getDrawable(R.drawable.account_modify_prograss_bg));
        progressDialog.setCancelable(true);
    }

    public void setListener(ProfileEditListener listener){
        this.listener = listener;
    }

    /**
     * Uses the default (not front) capture slot, which onActivityResult reads when useFrontCamera
     * is false.
     */
    public void takePhoto(){
        openCameraWithPermission(false);
    }

    /**
     * Opens the gallery only once permission id 5 is held. A denial does nothing, so no result
     * arrives.
     */
    public void chooseImageWithPermission() {
        if (!Boolean.valueOf(PermissionHelper.hasPermissions(5))) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onDenied(List<String> list) {
                }

                @Override
                public void onGranted() {
                    ProfileAvatarHelper.this.openGallery();
                }
            }, new int[]{5});
        } else {
            openGallery();
        }

    }

    /**
     * Each request code either ends in cropImage or returns quietly. Canceled results and failures
     * are never reported to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean useFrontCamera) {
        String path ;
        File file ;
        Uri uri;
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                // The camera wrote straight into the capture file, so that file's URI is cropped.
                // The flag picks avatar03 when true and avatar01 otherwise, matching openCamera.
                // Exceptions here are swallowed.
                try {
                    cropImage(FileUriHelper.getUriForFile(activity,
                            (useFrontCamera) ? getFrontAvatarFile() : getAvatarFile()), true, useFrontCamera);
                } catch (Exception e) {

                }

                break;
            case 1:
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    return;
                }
                Uri variableForSinglePhoto = data.getData();
                // The picked URI is reduced to a file path. An empty path, a missing file or a
                // null FileUriHelper URI ends handling here.
                String wholeID = getPathFromUri(activity, variableForSinglePhoto);
                if (StringUtils.isEmpty(wholeID)) {
                    return;
                }
                File pickedFile = new File(wholeID);
                Uri uri_ = FileUriHelper.getUriForFile(activity, pickedFile);
                if (!pickedFile.exists() || uri_ == null) {
                    return;
                }

                // When FileUriHelper returns a plain file URI, the matching media-store row is
                // looked up by path. If no row is found, uri is null and cropImage does nothing.
                if ("file".equals(uri_.getScheme())) {
                    uri = getMediaStoreUri(activity, wholeID);
                } else {
                    uri = uri_;
                }
                cropImage(uri, false, useFrontCamera);
                break;
            case 2:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }

                try {
                    // Takes the first path in the "extra_images" list. A null intent, a missing or
                    // empty list, or any later failure is swallowed.
                    List path_ = data.getStringArrayListExtra("extra_images");
                    path = (String) path_.get(0);
                    file = new File(path);
                    uri = FileUriHelper.getUriForFile(activity, file);
                    cropImage(uri, true, useFrontCamera);
                } catch (Exception e) {
                }
                break;
        }

    }




    /**
     * Resolves a picked URI to a file path. URIs starting with the prefix in android_1_6_url are
     * first copied into the media store. After that, an empty or file scheme gives the path, http
     * gives the whole URI string, any other non-content scheme gives null, and content URIs are
     * looked up by their _data column. When both content lookups fail, it returns an empty string
     * rather than null.
     */
    String getPathFromUri(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        } else {
            String android_1_6_url = "content://com.google.android.apps.docs.storage/document";
            Uri media_uri;
            if (uri.toString().startsWith(android_1_6_url)) {
                media_uri = decodeToMediaUri(activity, uri);
                if (media_uri == null) {
                    return null;
                }
            } else {
                media_uri = uri;
            }

            String scheme = media_uri.getScheme();
            if (StringUtils.isEmpty(scheme) || "file".equals(scheme)) {
                return media_uri.getPath();
            }
            if ("http".equals(scheme)) {
                return media_uri.toString();
            }
            if (!"content".equals(scheme)) {
                return null;
            }

            String[] proj = new String[]{"_data"};
            String rtn_path = "";
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(media_uri, proj, null, null, null);
                // A null cursor or any query error is caught here, which leaves rtn_path empty for
                // the fallback below.
                if (cursor.moveToFirst()) {
                    rtn_path = cursor.getString(0);
                }
            } catch (Exception ignored) {
            } finally {
                UtilsKt.closeQuietly(cursor);
            }

            // Falls back to a lookup by row id. Example: the last segment "image:57" on KitKat or
            // later becomes id "57" and is queried against the external images table. Below
            // KitKat, or when the segment has no colon, the whole segment is used as the id.
            if (StringUtils.isEmpty(rtn_path)) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    String wholeID = media_uri.getLastPathSegment();
                    String id = ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) || StringUtils.isEmpty(wholeID) || !wholeID.contains(":")) ? wholeID : wholeID.split(":")[1];
                    String sel = "_id= ?";
                    String[] selection_args = new String[]{id};
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, selection_args, null);
                    if (cursor.moveToFirst()) {
                        rtn_path = cursor.getString(0);
                    }
                } catch (Exception ignored) {
                } finally {
                    UtilsKt.closeQuietly(cursor);
                }
            }
            return rtn_path;
        }
    }

    /**
     * Shows the progress dialog, saves on the background scheduler and handles the result on the
     * main thread. On success it stores userName and the result's avatar URL in
     * AccountDataManager, tells the listener, posts a SocialStub event and reports "success"
     * through uploadProfile. An error or an unsuccessful result cancels the dialog, shows a toast
     * and reports "fail".
     */
    public void saveAccountInfo(boolean isMale, String avatarPath, String userName){
        progressDialog.show();
        AccountBusinessModel.saveAccountInfo(isMale, avatarPath, userName, this.activity).subscribeOn(ThreadPools2.getBackgroundScheduler()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<AccountBusinessModel.Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                progressDialog.cancel();
                ToastUtils.show(throwable.getMessage(), Toast.LENGTH_SHORT);
                // The throwable's message is both shown to the user and passed along as the
                // failure detail.
                ServiceManager.getServiceOrNull(ProfileActions.class).uploadProfile(ProfileAvatarHelper.this.activity.getApplicationContext(),"fail", throwable.getMessage());
            }

            @Override
            public void onNext(AccountBusinessModel.Result result) {
                this.handleResult(result);
            }

            public void handleResult(AccountBusinessModel.Result result) {
                // Success needs both result.success and a non-null activity; otherwise the generic
                // API error toast is shown.
                if (result.success && ProfileAvatarHelper.this.activity != null) {
                    AccountDataManager.getInstance().setUserName(userName);
                    AccountDataManager.getInstance().setAvatarUrl(result.avatarUrl);

                    progressDialog.cancel();
                    if (listener != null){
                        listener.onResult("done");
                    }

                    EventBus.getDefault().post(new SocialStub());

                    ServiceManager.getServiceOrNull(ProfileActions.class).uploadProfile(ProfileAvatarHelper.this.activity.getApplicationContext(),"success", "");
                } else {

                    progressDialog.cancel();

                    ToastUtils.show(R.string.ss_error_api_error, Toast.LENGTH_SHORT);
                    ServiceManager.getServiceOrNull(ProfileActions.class).uploadProfile(ProfileAvatarHelper.this.activity.getApplicationContext(),"fail", "");
                }
            }
        });
    }

    /**
     * Maps a file path to its media-store content URI by querying the _id of the row whose _data
     * equals path. Example: a row with _id 42 gives EXTERNAL_CONTENT_URI with 42 appended. Returns
     * null for an empty path, for no matching row, or for any query or parse failure.
     */
    public static Uri getMediaStoreUri(Context context, String path) {
        if (TextUtil.isEmpty(path)) {
            return null;
        } else {
            Cursor cursor = null;

            try {
                ContentResolver resolver = context.getContentResolver();
                String sel = "_data= ?";
                String[] selection_args = new String[]{path};
                String[] proj = new String[]{"_id"};
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, selection_args, null);
                if (!cursor.moveToFirst()) {
                    return null;
                }

                String rtn_id = cursor.getString(0);
                Uri rtn_uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(rtn_id));

                return rtn_uri;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                UtilsKt.closeQuietly(cursor);
            }
            return null;
        }


    }


    /**
     * Follows the same flow as saveAccountInfo, but it saves the name and description and reports
     * through updateProfile instead of uploadProfile.
     */
    public void saveAccountDescription(boolean isMale, String userName, String userDescription){
        progressDialog.show();
        AccountBusinessModel.saveAccountDescription(isMale, userName, userDescription, this.activity).subscribeOn(ThreadPools2.getBackgroundScheduler()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<AccountBusinessModel.Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                progressDialog.cancel();
                ToastUtils.show(throwable.getMessage(), Toast.LENGTH_SHORT);
                ServiceManager.getServiceOrNull(ProfileActions.class).updateProfile(ProfileAvatarHelper.this.activity.getApplicationContext(),"fail", throwable.getMessage());
            }

            @Override
            public void onNext(AccountBusinessModel.Result result) {
                this.handleResult(result);
            }

            public void handleResult(AccountBusinessModel.Result result) {
                // Unlike saveAccountInfo, a null result counts as failure here, and activity is
                // not checked. An empty description is stored as an empty string.
                if (result != null && result.success) {
                    AccountDataManager.getInstance().setUserName(userName);
                    AccountDataManager.getInstance().setDescription(StringUtils.isEmpty(userDescription) ? "" : userDescription);


                    progressDialog.cancel();
                    if (listener != null){
                        listener.onResult("done");
                    }

                    EventBus.getDefault().post(new SocialStub());

                    ServiceManager.getServiceOrNull(ProfileActions.class).updateProfile(ProfileAvatarHelper.this.activity.getApplicationContext(),"success", "");
                } else {
                    ServiceManager.getServiceOrNull(ProfileActions.class).updateProfile(ProfileAvatarHelper.this.activity.getApplicationContext(),"fail", "");

                    progressDialog.cancel();
                    ToastUtils.show(R.string.ss_error_api_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Hold the current crop outputs for the default and front slots. Before each crop, the slot's
     * file is replaced by a fresh empty file, and when the crop activity cannot start it is set
     * from the fallback crop.
     */
    private File croppedFile, croppedAltFile;

    /**
     * isCameraOrPin true means uri goes to the crop activity unchanged. False means it is a picked
     * URI whose last segment is turned into a media-store id when possible.
     */
    void cropImage(Uri uri, boolean isCameraOrPin, boolean useFrontCamera) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            boolean imageFailed = false;

            Uri uri_;
            try {
                if (!isCameraOrPin) {
                    String e = uri.getLastPathSegment();
                    String wholeID = e;
                    // Example: the last segment "image:57" on KitKat or later gives id 57 and
                    // EXTERNAL_CONTENT_URI/57. A segment that is not a number, such as a file
                    // name, makes parseLong throw, and the original URI is kept.
                    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) && !TextUtil.isEmpty(wholeID) && wholeID.contains(":")) {
                        wholeID = wholeID.split(":")[1];
                    }

                    String id = wholeID;

                    try {
                        uri_ = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                    } catch (Throwable ignored) {
                        uri_ = uri;
                    }
                } else {
                    uri_ = uri;
                }

                // Deleting first makes getCroppedFile create a new empty file, so the crop
                // activity never sees output left from an earlier crop.
                if (!useFrontCamera){
                    if (croppedFile != null && croppedFile.exists()){
                        croppedFile.delete();
                    }
                    croppedFile = getCroppedFile();
                }else{
                    if (croppedAltFile != null && croppedAltFile.exists()){
                        croppedAltFile.delete();
                    }
                    croppedAltFile = getCroppedAltFile();
                }
                // return-data false makes the crop activity write to the "output" file instead of
                // returning a bitmap in the intent. Aspect 1:1 with output 800 by 800 gives a
                // square JPEG.
                intent.putExtra("return-data", false);
                intent.setDataAndType(uri_, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 800);
                intent.putExtra("outputY", 800);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("scaleUpIfNeeded", true);

                // It lets the crop app read the source and write the output.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (useFrontCamera){
                    intent.putExtra("output", Uri.fromFile(croppedAltFile));
                }else {
                    intent.putExtra("output", Uri.fromFile(croppedFile));
                }

                // onActivityResult here has no case for 13, so the caller handles the crop result
                // and can read the output through getCroppedPath.
                activity.startActivityForResult(intent, 13);
            } catch (Exception e) {
                imageFailed = true;
            }

            // No crop activity available: center-crop the image ourselves
            if (imageFailed) {
                try {
                    // Uses the original uri, not the media-store form. The square result is stored
                    // in the media store, and its file becomes the slot's crop output without any
                    // activity result.
                    uri_ = decodeCenterCropToMediaUri(activity, uri);
                    if (useFrontCamera){
                        croppedAltFile = FileHelper.getFileFromUri(uri_, activity);
                    }else {
                        croppedFile = FileHelper.getFileFromUri(uri_, activity);
                    }
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                }
            }

        }
    }


    /**
     * Returns only the default slot's output; the front slot's file in croppedAltFile is not
     * returned here.
     */
    public String getCroppedPath(){
        if (croppedFile != null && croppedFile.exists()){
            return croppedFile.getAbsolutePath();
        }else{
            return null;
        }
    }

    /**
     * Copies the image behind a content URI into a new media-store image and returns that image's
     * URI. A URI without an authority, or a stream that cannot be opened, gives null.
     */
    private Uri decodeToMediaUri(Context context, Uri uri_) {
        if (uri_.getAuthority() != null) {
            InputStream inputStream = null;
            Uri rtnUri = null;

            try {
                inputStream = context.getContentResolver().openInputStream(uri_);
                Bitmap bitmap_ = BitmapFactory.decodeStream(inputStream);
                rtnUri = this.insertBitmapIntoMediaStore(context, bitmap_);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                UtilsKt.closeQuietly(inputStream);
            }

            return rtnUri;
        }


        return null;
    }

    /**
     * Works like decodeToMediaUri but first cuts out the largest centered square. Example: 1200 by
     * 800 gives size 800, an x offset of (1200-800)/2 = 200 and a y offset of 0.
     */
    private Uri decodeCenterCropToMediaUri(Context context, Uri uri_) {
        if (uri_.getAuthority() != null) {
            InputStream inputStream = null;
            Uri rtnUri = null;

            try {
                inputStream = context.getContentResolver().openInputStream(uri_);
                Bitmap bitmap_ = BitmapFactory.decodeStream(inputStream);
                int width = bitmap_.getWidth();
                int height = bitmap_.getHeight();
                int size = width < height ? width : height;
                bitmap_ = Bitmap.createBitmap(bitmap_, (width - size) / 2, (height - size) / 2, size, size);
                rtnUri = this.insertBitmapIntoMediaStore(context, bitmap_);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                UtilsKt.closeQuietly(inputStream);
            }

            return rtnUri;
        }

        return null;
    }

    /**
     * Writes bmp as a new media-store image titled "Title". A null bitmap, or a null string from
     * insertImage, gives null.
     */
    private Uri insertBitmapIntoMediaStore(Context context, Bitmap bmp) {
        if (bmp == null) {
            return null;
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            String insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "Title", null);
            return this.parseUri(insertedUrl);
        }
    }

    private Uri parseUri(String path) {
        return path == null ? null : Uri.parse(path);
    }

    private boolean hasFrontCamera() {
        return activity.getPackageManager().hasSystemFeature("android.hardware.camera.front");
    }

    /**
     * Does nothing unless external storage reports "mounted", a capture-file URI can be built, and
     * some activity can handle the capture intent. true writes to avatar03 and false to avatar01;
     * the result arrives with request code 0.
     */
    public void openCamera(boolean isNotSecondary) {
        String state = Environment.getExternalStorageState();
        if ("mounted".equals(state)) {
            Uri uri = FileUriHelper.getUriForFile(this.activity, isNotSecondary ? getFrontAvatarFile() : getAvatarFile());
            if (uri != null) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", uri);
                if (this.hasFrontCamera()) {
                    // Asks the camera app to start with the front-facing lens when the device
                    // reports one.
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                }

                PackageManager pm = this.activity.getPackageManager();
                if (pm != null && intent.resolveActivity(pm) != null) {
                    this.activity.startActivityForResult(intent, 0);
                }

            }
        }
    }

    /**
     * The result arrives with request code 1 and is handled by case 1 of onActivityResult.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        this.activity.startActivityForResult(intent, 1);
    }

    /**
     * Capture target for the default slot. avatar03 is the front slot's target, avatar02 and
     * avatar04 are the crop outputs, and all four live under the "head/" cache directory.
     */
    private File getAvatarFile() {
        File cache = WebViewHelper.getNamedCacheDir(this.activity, "head/");

        return new File(cache,  "avatar01.jpeg");
    }

    /**
     * Reuses the current file while it exists; otherwise it creates an empty avatar02.jpeg. A
     * failed createNewFile is ignored, and the File is still returned.
     */
    private File getCroppedFile() {
        if ((croppedFile == null) || !croppedFile.exists()){

            File cache = WebViewHelper.getNamedCacheDir(this.activity, "head/");

            croppedFile = new File(cache,  "avatar02.jpeg");
            try {
                croppedFile.createNewFile();
            } catch (IOException e) {
                //ignore.
            }


        }

        return croppedFile;
    }

    private File getFrontAvatarFile() {
        File cache = WebViewHelper.getNamedCacheDir(this.activity, "head/");

        return new File(cache,  "avatar03.jpeg");
    }

    /**
     * Front-slot counterpart of getCroppedFile, using avatar04.jpeg.
     */
    private File getCroppedAltFile() {
        if ((croppedAltFile == null) || !croppedAltFile.exists()){

            File cache = WebViewHelper.getNamedCacheDir(this.activity, "head/");

            croppedAltFile = new File(cache,  "avatar04.jpeg");
            try {
                croppedAltFile.createNewFile();
            } catch (IOException e) {
                //ignore.
            }


        }

        return croppedAltFile;
    }


    /**
     * Checks only permission id 3 but requests ids 3 and 5 together. A denial does nothing.
     */
    public void openCameraWithPermission(boolean isNotSecondary) {
        if (!Boolean.valueOf(PermissionHelper.hasPermissions(3))) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onDenied(List<String> list) {
                }

                @Override
                public void onGranted() {
                    ProfileAvatarHelper.this.openCamera(isNotSecondary);
                }
            }, new int[]{3, 5});
        } else {
            this.openCamera(isNotSecondary);
        }

    }

}
