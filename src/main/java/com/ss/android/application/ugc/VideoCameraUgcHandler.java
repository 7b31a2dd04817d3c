/*
 * Starts the video-camera UGC flow after checking that the upload manager supports some type and
 * that a camera is usable. onLaunch and launchVideoCamera share one path. canUseCamera shows a
 * toast for each refusal it can explain, and probeCamera test-opens the back camera only on
 * devices matched by isFlymeDevice.
 */
package com.ss.android.application.ugc;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.depend.UgcDependencies;
import com.ss.android.article.ugc.trace2.TraceIdStore;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;

public class VideoCameraUgcHandler implements UgcLaunchHandler {

    /**
     * Null until the first isFlymeDevice call, then the cached result for this handler's lifetime.
     */
    private Boolean flymeCache;

    @Override
    public void onLaunch(AbsActivity activity, EventParamHelper eventParamHelper) {
        launchVideoCamera(activity, eventParamHelper, null);
    }


    public void launchVideoCamera(AbsActivity activity, EventParamHelper eventParamHelper,
            BuzzTopic topic) {
        if (activity == null || UgcDependencies.Locator.get()
                .getUploadManager().getSupportedTypes().isEmpty()) {
            return;
        }
        if (canUseCamera()) {
            Bundle bundle = new Bundle();
            // Each launch gets a fresh trace id, passed in the bundle under "trace_id".
            bundle.putString("trace_id", TraceIdStore.generateTraceId());
            UgcDependencies.Locator.get().getUploadManager()
                    .launch(activity, activity, UgcType.VIDEO_CAMERA, "", bundle, topic);
        }

    }

    public boolean canUseCamera() {
        try {
            // Zero cameras gives a short toast and a failed probe gives a long permission toast;
            // any exception returns false with no toast.
            if (Camera.getNumberOfCameras() <= 0) {
                ToastUtils.showToast(R.string.no_available_camera, Toast.LENGTH_SHORT);
                return false;
            }

            if (this.probeCamera()) {
                return true;
            }

            ToastUtils.showToast(R.string.video_camera_permission_deny, Toast.LENGTH_LONG);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only matched devices get a real test: open the back camera, round-trip its parameters and
     * start preview. Any exception there means false.
     */
    private boolean probeCamera() {
        if (!isFlymeDevice()) {
            return true;
        }
        Camera camera = null;
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            // Can't open camera or set parameters.
            return false;
        } finally {
            // The finally block also runs after return true, so a camera that opened is stopped
            // and released before the result reaches the caller.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
        }
    }

    private boolean isFlymeDevice() {
        if (flymeCache != null) {
            return flymeCache;
        }
        flymeCache = Build.DISPLAY.contains("Flyme")
                || Build.DISPLAY.contains("flyme")
                || Build.USER.equals("flyme");
        return flymeCache;
    }
}
