/*
 * A ShareDialog2 with two buttons, one to share a video and one to share a link, created through
 * its own Builder. Each click reaches the dismiss listener's share callback only when it
 * implements ShareVideoChooseListener, then dismisses the dialog.
 */
package com.ss.android.application.article.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ss.android.application.article.share.base.ShareDialog2;
import com.ss.android.article.mynews.br.R;

public class ShareVideoChooseDialog extends ShareDialog2 {
  private View shareLinkButton;
  private View shareVideoButton;

  /**
   * build() delegates to createDialog, so the base builder API returns this subclass.
   */
  public static class ShareVideoChooseDialogBuilder extends ShareDialog2.Builder {
    public ShareVideoChooseDialog createDialog() {
      return new ShareVideoChooseDialog(this);
    }

    @Override
    public ShareDialog2 build() {
      return createDialog();
    }
  }

  public interface ShareVideoChooseListener extends ShareDialog2.DismissListener {
    void onShareLink();

    void onShareVideo(boolean z);
  }

  protected ShareVideoChooseDialog(ShareDialog2.Builder builder) {
    super(builder);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.share_video_choose_dialog;
  }

  @Override
  protected void initViews() {
    // Both buttons are assigned only in initListeners, so that has to run before this method sets
    // click listeners on them.
    this.shareVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no dismiss listener a click does nothing, not even dismiss; a plain DismissListener
        // gets the dismiss but no share callback. The video button always passes false.
        if (ShareVideoChooseDialog.this.dismissListener != null) {
          if (ShareVideoChooseDialog.this.dismissListener instanceof ShareVideoChooseListener) {
            ((ShareVideoChooseListener) ShareVideoChooseDialog.this.dismissListener).onShareVideo(false);
          }
          ShareVideoChooseDialog.this.dismiss();
        }
      }
    });
    this.shareLinkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ShareVideoChooseDialog.this.dismissListener != null) {
          if (ShareVideoChooseDialog.this.dismissListener instanceof ShareVideoChooseListener) {
            ((ShareVideoChooseListener) ShareVideoChooseDialog.this.dismissListener).onShareLink();
          }
          ShareVideoChooseDialog.this.dismiss();
        }
      }
    });
  }

  @Override
  protected void initListeners() {
    this.shareVideoButton = findViewById(R.id.share_video_bt);
    this.shareLinkButton = findViewById(R.id.share_link_bt);
  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    super.setOnDismissListener(listener);
  }
}
