/*
 * Launches image and video preview screens and the system camera from a Fragment, always with
 * startActivityForResult so results return to that fragment. Image preview sends lists of under
 * 500 entries in the bundle; larger lists go through ImagesDelegate with a flag. Video preview
 * sends one VideoAttachment. The camera methods first require external storage to be mounted and
 * show a message on failure.
 */
package com.bytedance.mediachooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.common.utility.l;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.IAttachmentList;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.mediachooser.image.ImagesDelegate;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.video.VideoPreviewActivity;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaNavigator {

	private static MediaNavigator instance;

	/**
	 * Creates the single instance on first use, checking again under the class lock so concurrent
	 * first calls create only one.
	 */
	public static MediaNavigator getInstance() {
		if (instance == null) {
			synchronized (MediaNavigator.class) {
				if (instance == null) {
					instance = new MediaNavigator();
				}
			}
		}

		return instance;
	}

	/**
	 * @param eventName    媒体选择器标识
	 * @param previewFrom  预览来源
	 * @param multiSelect  是否支持多选
	 */
	public void openImagePreview(List<String> imageInfos, List<String > selectedImages, int imageIndex, int pickImageNum, Fragment fragment, int requestCode, String eventName, int previewFrom, boolean multiSelect, String gdExtJson) {

		Bundle bundle = new Bundle();
		if (imageInfos != null) {

			// Intent extras have a size limit, so 499 paths go in the bundle while 500 or more are
			// kept in ImagesDelegate and only a flag is sent.
			if (imageInfos.size() < 500) {
				bundle.putStringArrayList("images_list", new ArrayList<>(imageInfos));
			} else {
				ImagesDelegate.getInstance().setImages(imageInfos);
				bundle.putBoolean("images_in_delegate",true);
			}

		}

		if (selectedImages != null) {
			// The selected list is copied because putStringArrayList takes an ArrayList; a null
			// list leaves the key absent.
			bundle.putStringArrayList("selected_images", new ArrayList<>(selectedImages));
		}

		bundle.putInt("extra_index", imageIndex);
		bundle.putInt("max_image_count", pickImageNum);
		bundle.putString("event_name", eventName);
		bundle.putInt("preview_from", previewFrom);
		bundle.putBoolean("media_multi_select", multiSelect);
		bundle.putString("gd_ext_json", gdExtJson);

		Context context = fragment.getActivity();
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtras(bundle);

		fragment.startActivityForResult(intent, requestCode);

	}

	public void openVideoPreview(Fragment fragment, int requestCode, IAttachmentList videoAttachments, String gdExtJson) {

		Bundle bundle = new Bundle();
		VideoAttachment targetVideo = null;
		// The loop keeps the last VideoAttachment found; with none, or an empty list, null is
		// stored under video_attachment.
		if (videoAttachments != null && videoAttachments.size() > 0) {
			for (Attachment attachment : videoAttachments.getAllAttachments()) {
				if (attachment instanceof VideoAttachment) {
					targetVideo = (VideoAttachment) attachment;
				}
			}
		}
		bundle.putParcelable("video_attachment", targetVideo);

		Context context = fragment.getActivity();
		Intent intent = new Intent(context, VideoPreviewActivity.class);
		// gdExtJson is put on the intent directly, while the attachment travels in the bundle
		// added next.
		intent.putExtra("gd_ext_json", gdExtJson);
		intent.putExtras(bundle);

		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns false when storage is not mounted or starting the capture throws, e.g. when no
	 * camera app handles it; returns true once the request is sent.
	 */
	public boolean openCamera(Fragment fragment, int requestCode, Uri cameraImageUri) {

		if(!"mounted".equals(Environment.getExternalStorageState())){
			l.a(fragment.getActivity(),R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
			return false;
		}

		Intent imageCaptureIntenet  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Asks the camera to write the full-size photo to the caller's URI.
		imageCaptureIntenet.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

		try {
			fragment.startActivityForResult(imageCaptureIntenet, requestCode);
		}catch(Exception e){
			FragmentActivity activity = fragment.getActivity();
			if(activity!=null)
				l.a(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_camera);
			return false;
		}

		return true;

	}

	public void openVideoCamera(Fragment fragment, int requestCode, Uri cameraImageUri, int maxSeconds) {

		if(!"mounted".equals(Environment.getExternalStorageState())){
			l.a(fragment.getActivity(),R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
			return;
		}

		// 标准相机，用来拍摄视频
		Intent imageCaptureIntenet  = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Under the MediaStore contract, quality 1 requests high quality.
		imageCaptureIntenet.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		imageCaptureIntenet.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		// The duration limit extra is in seconds, so maxSeconds is divided by 1000, e.g. 15000
		// gives 15 and any value under 1000 gives 0.
		imageCaptureIntenet.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds/1000);

		try {
			fragment.startActivityForResult(imageCaptureIntenet, requestCode);
		}catch(Exception e){
			ToastUtils.show(R.drawable.close_popup_textpage, R.string.photo_error_no_camera, Toast.LENGTH_LONG);
		}

	}

	/**
	 * Same as openVideoCamera but without EXTRA_OUTPUT, leaving the file location to the camera
	 * app; failures are shown through l.a.
	 */
	public void openVideoCameraNoOutput(Fragment fragment, int requestCode, int maxSeconds) {
		if(!"mounted".equals(Environment.getExternalStorageState())){
			l.a(fragment.getActivity(),R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
			return;
		}

		// 标准相机，用来拍摄视频
		Intent imageCaptureIntenet  = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		imageCaptureIntenet.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		imageCaptureIntenet.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds/1000);

		try {
			fragment.startActivityForResult(imageCaptureIntenet, requestCode);
		}catch(Exception e){
			l.a(fragment.getActivity(),R.drawable.close_popup_textpage, R.string.photo_error_no_camera);
		}

	}

}
