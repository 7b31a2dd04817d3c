/*
 * A bottom-anchored dialog that lists dislike options through DislikeAdapter and slides its
 * content in and out. Subclasses supply the options, a mode and a layout manager. onCreate
 * inflates the layout, wires the adapter with the dialog as its ItemListener, and sets up the
 * submit button from the mode. release shows the dialog and slides in, while dismissWithAnimation
 * and requestDismiss slide out and close 250 ms later, matching the animation. Default item
 * handlers close the dialog or relabel the submit button from the current selection, and results
 * reach a DislikeCallback set through setCallback.
 */
package com.ss.android.application.article.dislike.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DislikeDialogBase<T extends BaseDislikeOption> extends BaseDialog implements DislikeAdapter.ItemListener<T>{
  private List<T> items = new ArrayList<>();
  protected View titleBar;
  protected View backButton;
  protected TextView titleText;
  protected TextView submitButton;
  private View submitDivider;
  View contentView;
  protected DislikeAdapter adapter;
  ObjectAnimator slideAnimator;
  DialogInterface.OnDismissListener dismissListener;

  /**
   * Named modes for getMode; updateButtons compares against the same values written as literals.
   */
  protected final int modeHide = 0;
  protected final int modeReport = 1;
  protected final int modeSubmit = 2;
  protected DislikeCallback callback;
  /**
   * Set while a requestDismiss close is pending, so repeated requests schedule only one close.
   */
  private boolean dismissing = false;

  public int getLayoutId() {
    return R.layout.negative_feedback_layout;
  }

  public DislikeDialogBase(Activity activity) {
    super(activity, R.style.full_screen_dialog);
    this.activity = activity;
    setOwnerActivity(activity);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // Inflated once and kept, so a later onCreate reuses the same view and its translation.
    if(contentView==null)
      contentView = LayoutInflater.from(this.activity).inflate(getLayoutId(), null);
    // initViews must come first, because updateButtons reads submitButton, submitDivider, titleBar
    // and the adapter that initViews creates.
    initViews(contentView);
    updateButtons();


    setContentView(contentView);
    setCanceledOnTouchOutside(true);
    Window window = getWindow();


    if (window != null) {

      // Full width, content height and bottom gravity make the dialog a sheet along the bottom of
      // the screen.
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.BOTTOM);
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // Handed to Dialog itself; setOnDismissListener below only stores the caller's listener.
    super.setOnDismissListener(new DialogInterface.OnDismissListener() {
      // Reads the field at dismiss time, so a listener stored before or after onCreate is still
      // called.
      public void onDismiss(DialogInterface dialogInterface) {
        if(DislikeDialogBase.this.dismissListener != null) {
          DislikeDialogBase.this.dismissListener.onDismiss(dialogInterface);
        }

      }
    });
  }

  public void setOnDismissListener(OnDismissListener listener) {
    this.dismissListener = listener;
  }

  protected abstract List<T> getItems();

  protected abstract int getMode();

  private void updateButtons() {
    // Modes 0 and 2 hide the submit row, and mode 2 also shows the title bar. Mode 1 turns the
    // button into a cancel that calls requestDismiss. Any other mode shows the button, labelled by
    // whether something is selected.
    if(this.getMode() == 0) {
      ViewUtils.setVisibility(this.submitDivider, View.GONE);
      ViewUtils.setVisibility(this.submitButton, View.GONE);
    } else if(this.getMode() == 2) {
      ViewUtils.setVisibility(this.submitDivider,View.GONE);
      ViewUtils.setVisibility(this.submitButton, View.GONE);
      ViewUtils.setVisibility(this.titleBar, View.VISIBLE);
    } else if(this.getMode() == 1) {
      ViewUtils.setVisibility(this.submitDivider, View.VISIBLE);
      ViewUtils.setVisibility(this.submitButton, View.VISIBLE);
      this.submitButton.setTextColor(this.getContext().getResources().getColor(R.color.b2));
      this.submitButton.setText(this.getContext().getResources().getString(R.string.cancel));
      // Replaces the onCancelClick listener set in initViews, so in mode 1 the button closes the
      // dialog without calling the callback.
      this.submitButton.setOnClickListener(this::onSubmitClick);
    } else {
      ViewUtils.setVisibility(this.submitDivider, View.VISIBLE);
      ViewUtils.setVisibility(this.submitButton, View.VISIBLE);

      if(this.hasSelectedItems().booleanValue()) {
        this.submitButton.setText(this.getContext().getResources().getString(R.string.dislike_dlg_label_report_commit));
      } else {
        this.submitButton.setText(this.getContext().getResources().getString(R.string.dislike_dlg_label_hide));
      }
    }

  }

  private void onSubmitClick(View view) {
    this.requestDismiss();
  }

  /**
   * TRUE when the adapter reports at least one selected item, FALSE for an empty or null list.
   */
  private Boolean hasSelectedItems() {
    List items = this.adapter.getSelectedItems();
    if (items!=null && items.size() != 0) {
      for (int i = 0; i < items.size(); i++) {
        if (((BaseDislikeOption) items.get(i)).isSelected()) {
          return Boolean.TRUE;
        }
      }
    }

    return Boolean.FALSE;
}

  private void animateContent(final boolean isIn) {
    if(this.contentView != null) {
      // Posted so the height is read after layout, with a height of 0 falling back to 2000 px to
      // slide fully off. Example: a 600 px sheet slides in from translationY 600 to 0 and out from
      // 0 to 600, each over 250 ms.
      this.contentView.post(new Runnable() {
        public void run() {
          int h = DislikeDialogBase.this.contentView.getHeight();
          if(h == 0) {
            h = 2000;
          }

          if(isIn) {
            DislikeDialogBase.this.slideAnimator = ObjectAnimator.ofPropertyValuesHolder(DislikeDialogBase.this.contentView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", (float)h, 0.0F)});
          } else {
            DislikeDialogBase.this.slideAnimator = ObjectAnimator.ofPropertyValuesHolder(DislikeDialogBase.this.contentView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", 0.0F, (float)h)});
          }

          DislikeDialogBase.this.slideAnimator.setDuration(250L);
          DislikeDialogBase.this.slideAnimator.start();
        }
      });
    }

  }

  private void initViews(View parent) {
    this.items = this.getItems();

    this.titleBar = parent.findViewById(R.id.dislike_title_bar);

    RecyclerView recycleView = (RecyclerView)parent.findViewById(R.id.recycler_list);
    this.submitButton = (TextView)parent.findViewById(R.id.submit_btn);

    this.submitDivider = parent.findViewById(R.id.dislike_submit_divider);

    this.titleText = (TextView)this.titleBar.findViewById(R.id.title);
    // The adapter is rebuilt from getItems each time initViews runs, and this dialog receives its
    // item events.
    this.adapter = (new DislikeAdapter.Builder<T>(this.activity)).addItems(this.items).build();
    this.adapter.setListener(this);
    this.backButton = this.titleBar.findViewById(R.id.back);
    // Hook for subclasses, called before the layout manager and adapter are attached.
    setupRecyclerView(recycleView);
    recycleView.setLayoutManager(this.createLayoutManager());
    recycleView.setHasFixedSize(true);
    recycleView.setAdapter(this.adapter);
    // Default submit action; updateButtons or a subclass may replace it.
    this.submitButton.setOnClickListener(this::onCancelClick);
  }

  public void setupRecyclerView(RecyclerView recycleView) {

  }

  protected abstract RecyclerView.LayoutManager createLayoutManager();

  /**
   * Submits a null item with whatever is currently selected, which may be an empty list.
   */
  private void onCancelClick(View view) {
    this.dismissWithAnimation();
    if(this.callback != null) {
      this.callback.onDislikeSubmit(null, this.adapter.getSelectedItems());
    }

  }

  public void setCallback(DislikeCallback callback) {
    this.callback = callback;
  }

  public void release() {
    // Shows only if not yet showing, so a repeated call only replays the slide-in.
    if(!this.isShowing()) {
      this.show();
    }

    this.animateContent(true);
  }

  public void dismissWithAnimation() {
    this.animateContent(false);
    // The 250 ms delay matches the slide-out. Unlike requestDismiss there is no pending flag, so
    // each call posts its own dismiss.
    this.contentView.postDelayed(new Runnable() {
      public void run() {
        DislikeDialogBase.this.dismiss();
      }
    }, 250L);

  }

  protected void requestDismiss() {
    // Ignored while an earlier request is still pending.
    if(this.dismissing) {
      return;
    }

    if(this.contentView != null) {
      this.dismissing = true;
      this.animateContent(false);
      this.contentView.postDelayed(this::performDismiss, 250L);
    } else {
      // With no content view there is nothing to animate, so the dialog closes at once.
      super.dismiss();
      this.dismissing = false;
    }


  }

  private void performDismiss() {
    // The dialog may have been closed elsewhere during the delay. The flag is cleared either way
    // so later requests still work.
    if(this.isShowing()) {
      super.dismiss();
    }

    this.dismissing = false;
  }

  @Override
  public void onItemClick(T item, int position) {
    // By default a click or expose closes the dialog; subclasses override these to report first.
    this.dismissWithAnimation();
  }

  @Override
  public void onItemExpose(T item, int position) {
    this.dismissWithAnimation();
  }

  @Override
  public void onItemChildClick(T item, int position, int childPos) {
    // Relabels the submit button: the hide label when nothing is selected, the report-commit label
    // otherwise. This is the same rule updateButtons uses for unnamed modes.
    List list = adapter.getSelectedItems();

    if (list!=null){
      if (list.size() == 0){
        submitButton.setText(getContext().getResources().getString(R.string.dislike_dlg_label_hide));
      }
      else{
        submitButton.setText(getContext().getResources().getString(R.string.dislike_dlg_label_report_commit));
      }
    }
  }

  @Override
  public void onItemChildExpose(T item, int position, int childPos) {
    List list = adapter.getSelectedItems();

    if (list!=null){
      if (list.size() == 0){
        submitButton.setText(getContext().getResources().getString(R.string.dislike_dlg_label_hide));
      }
      else{
        submitButton.setText(getContext().getResources().getString(R.string.dislike_dlg_label_report_commit));
      }
    }
  }

  protected void onStop() {
    super.onStop();

  }

  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Start off-screen so the slide-in animation begins below the window
    this.contentView.measure(0, 0);
    // Both measure specs are 0, i.e. UNSPECIFIED, so the offset is the content's natural height
    // before any layout pass.
    this.contentView.setTranslationY((float)this.contentView.getMeasuredHeight());
  }
}
