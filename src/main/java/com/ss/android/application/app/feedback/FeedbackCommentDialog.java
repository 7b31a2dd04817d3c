/*
 * Bottom-anchored input dialog for typing feedback and picking an image, with both actions handed
 * to a ModifyProxyPresenterImpl. onCreate sets up the window: no title, transparent, full width,
 * at the bottom, no dimming, keyboard always shown, and touches outside passed on. initViews wires
 * the views. The publish button stays disabled while the text is empty. Publishing sends the text
 * to the presenter and clears the field, which disables the button again through the same text
 * watcher.
 */
package com.ss.android.application.app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.comment.ImeFrameLayout;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSEditText;

public class FeedbackCommentDialog extends Dialog implements ImeFrameLayout.ImeEventListener {
  public static final String TAG = "FeedbackCommentDialog";
  private View coverView;
  private SSEditText editText;
  View publishButton;
  /**
   * Receives the pickImage calls from the picker button and the sendFeedback calls from publish.
   */
  private ModifyProxyPresenterImpl callback;
  private ImeFrameLayout imeLayout;
  private ImageView imagePickButton;
  /**
   * Optional. When non-null it becomes the edit text's click listener, so performEditClick
   * triggers it.
   */
  private View.OnClickListener sendClickListener;

  public FeedbackCommentDialog(Context context, ModifyProxyPresenterImpl callback, View.OnClickListener sendClickListener) {
    super(context);
    this.callback = callback;
    this.sendClickListener = sendClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window go to the windows behind it,
    // such as the host activity.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    this.setCancelable(true);
    this.setCanceledOnTouchOutside(true);
    initViews();
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    this.getWindow().setBackgroundDrawableResource(R.color.transparent);
    this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    this.getWindow().setGravity(Gravity.BOTTOM);
    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  private void initViews() {
    this.setContentView(R.layout.feedback_comment_dialog);
    coverView = findViewById(R.id.ss_header_cover);
    editText = (SSEditText) findViewById(R.id.ss_share_text);
    publishButton = findViewById(R.id.publish_btn);
    editText.setCompoundDrawables(null, null, null, null);
    imagePickButton = findViewById(R.id.feedback_comment_image_picker);
    imagePickButton.setVisibility(View.VISIBLE);
    // Any touch on the picker calls pickImage. Returning false leaves the event unconsumed, so the
    // view's normal touch handling still runs.
    imagePickButton.setOnTouchListener(this::onImagePickTouch);
    // The header cover consumes every touch it gets, so touches there do nothing.
    coverView.setOnTouchListener(FeedbackCommentDialog::consumeTouch);
    imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
    imeLayout.setOnImeEventListener(this);
    publishButton.setOnClickListener(this::onPublishClicked);
    // The button starts disabled because the field starts empty. The watcher below then keeps the
    // enabled and clickable states and the text color in step with the field's length.
    publishButton.setEnabled(false);
    publishButton.setClickable(false);

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
          publishButton.setClickable(false);
          publishButton.setEnabled(false);
          ((TextView) publishButton).setTextColor(getContext().getResources().getColor(R.color.C3_test));
        } else {
          publishButton.setClickable(true);
          publishButton.setEnabled(true);
          ((TextView) publishButton).setTextColor(getContext().getResources().getColor(R.color.C7_test));
        }
      }
    });

    if (sendClickListener != null) {
      editText.setOnClickListener(sendClickListener);
    }
  }

  private boolean onImagePickTouch(View view, MotionEvent motionEvent) {
    this.callback.pickImage();
    return false;
  }

  private void onPublishClicked(View view) {
    Editable editable = editText.getText();
    // The text is sent as typed, and clearing it afterwards fires afterTextChanged with length 0,
    // which disables the button again.
    if (editable != null) {
      this.callback.sendFeedback(editable.toString());
      editText.setText("");
    }
  }

  public void performEditClick() {
    this.editText.performClick();
  }

  @Override
  public void onKeyboardShown() {
  }

  @Override
  public void onKeyboardHidden() {
  }

  @Override
  public void onBackPressed() {
    if (isShowing()) {
      dismiss();
    }
  }

  private static boolean consumeTouch(View v, MotionEvent e) {
    return true;
  }
}
