/*
 * Full-screen dialog fragment that shows one BzImage by hosting a LargeImageFragment in its own
 * child fragment manager. show3 stores the image and the source view's on-screen rectangle.
 * onCreate then applies a frameless fullscreen style and registers on EventBus. onViewCreated
 * converts the image to an ImageInfo and shows the child fragment in fragment_container, starting
 * from that rectangle. The dialog closes on any LargeImageFragment.CloseEvent, or on back when no
 * child fragment is present. Without an image it dismisses itself.
 */
package com.ss.android.application.article.largeimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.i18n.business.largeimage.service.LargeImagePreviewer;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzImage;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.page.AbsDialogFragment;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LargeImageDialog extends AbsDialogFragment implements LargeImagePreviewer {

  private BzImage image = null;
  private Rect sourceRect = null;

  @Override
  public void show3(androidx.fragment.app.FragmentManager manager, BzImage image, ImageView sourceView) {
    // show() commits its transaction asynchronously, so the fields assigned below are already set
    // when onCreate runs.
    super.show(manager, "image_viewer");
    this.image = image;

    if (sourceView != null) {
      int[] location = new int[2];
      // Example: a 200x100 view at screen position (40, 300) gives Rect(40, 300, 240, 400).
      // Without a source view, sourceRect stays null.
      sourceView.getLocationOnScreen(location);
      Rect rect = new Rect(0, 0, sourceView.getWidth(), sourceView.getHeight());
      rect.offset(location[0], location[1]);
      this.sourceRect = rect;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (image == null) {
      // image is a plain field, not stored in arguments or saved state, so an instance the system
      // recreates has none and closes itself.
      dismissAllowingStateLoss();
      return;
    }

    setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail_Fullscreen);

    // EventBus throws when the same subscriber is registered twice, so registration is guarded.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    if (image == null) {
      // With a null view, onViewCreated is not called, so loadLargeImage never runs without an
      // image.
      return null;
    }

    return inflater.inflate(R.layout.fragment_container, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (!loadLargeImage(view)) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getContext(), getTheme());
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 把处理事件分发给子Fragment
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // Both DOWN and UP of the back key are consumed, but only UP acts. The dialog dismisses
          // only when no child fragment handled the key.
          if (event.getAction() == KeyEvent.ACTION_UP && !onBackPressed()) {
            dialog.dismiss();
          }
          return true;
        }
        return false;
      }
    });
    return dialog;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The window exists by onResume, so it is stretched to match the parent here.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  boolean onBackPressed() {
    // When the child fragment is present, only the child is told to dismiss, and this dialog stays
    // open.
    LargeImageFragment img = (LargeImageFragment) getChildFragmentManager().findFragmentById(R.id.fragment_container);
    if (img != null) {
      img.dismiss();
      return true;
    }
    return false;
  }

  private boolean loadLargeImage(View view) {
    if (image != null && (image.getFirstUrl() != null && !image.getFirstUrl().isEmpty())) {
      String imageUrl = image.getFirstUrl();
      if (getContext() instanceof Activity) {
        Activity activity = (Activity) getContext();
        // A Gson round-trip through JSON copies the BzImage fields into an ImageInfo.
        ImageInfo info = ImageInfo.fromJsonStr(GsonProvider.getGson().toJson(image));
        List<ImageInfo> infoList = new ArrayList<>();
        infoList.add(info);

        // A one-item list shown at index 0, using the first URL and the captured source rectangle.
        LargeImageFragment.newInstance(infoList, null, 0)
            .showInContainer(activity, getChildFragmentManager(), R.id.fragment_container,
                imageUrl, sourceRect, false, false);
        return true;
      }
    }
    return false;
  }

  @Subscribe
  public void onLargeImageDialogDismissEvent(LargeImageFragment.CloseEvent event) {
    dismissAllowingStateLoss();
  }
}
