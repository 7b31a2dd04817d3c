/*
 * Shows a bottom-anchored dialog that lists actions as a vertical list of columns, where each
 * column is its own RecyclerView that subclasses fill through onColumnBound. onCreate inflates
 * layoutId, pins the window to the bottom and wires up the list and the cancel button. show and
 * dismiss slide the layout in and out over 250 ms and post ShowEvent and DismissEvent on the
 * default EventBus. Because items and dialogRecyclerView are lateinit, items must be set before
 * the list lays out, and updateItems must wait until onCreate has run.
 */
package com.ss.android.detailaction

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.dialog.BaseDialog
import com.ss.android.uilib.recyclerview.ListItemDecoration
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.display.ScreenUtils
import org.greenrobot.eventbus.EventBus

open class ActionDialog(val activity: Activity, private val cancellable: Boolean, val listener: OnItemClickListener<DetailActionItem, ActionDialog>, ) : BaseDialog(activity, R.style.full_screen_dialog) {
   var cancelButton: TextView? = null
      private set
   /**
    * Inflated in onCreate; while it is null, show and dismiss skip the slide and act at once.
    */
   protected var dialogLayout: View? = null
      private set
   /**
    * Set in setupViews, so calling updateItems before onCreate throws.
    */
   protected lateinit var dialogRecyclerView: RecyclerView
   /**
    * The inflated layout must contain R.id.recyclerView; R.id.cancel_btn is optional.
    */
   protected open val layoutId: Int = R.layout.abs_action_dialog

   protected val resources: Resources = this.activity.getResources()
   /**
    * Filled by setupWindow with the screen width in pixels.
    */
   private var screenWidth = 0
   private val columnCount = 1
   /**
    * The latest exit animation, read by the delayed fallback in dismiss.
    */
   private var exitAnimator: Animator? = null

   /**
    * The outer list has one entry per column row of dialogRecyclerView, and each inner list holds
    * the actions in that column; as a lateinit property it must be assigned before the adapter is
    * asked for its count.
    */
   lateinit var items: List<List<DetailActionItem>>
   /**
    * Creates one abs_action_column view per outer entry and leaves filling its inner RecyclerView
    * to onColumnBound; for example, items holding two lists gives two rows.
    */
   open val adapter: RecyclerView.Adapter<ColumnViewHolder> = object : RecyclerView.Adapter<ColumnViewHolder>() {
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnViewHolder {
         val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.abs_action_column, parent, false);
         return ColumnViewHolder(view);
      }

      override fun onBindViewHolder(holder: ColumnViewHolder, position: Int) {
         val columnRecyclerView: RecyclerView = holder.recyclerView;
         val columnItems: List<DetailActionItem> = this@ActionDialog.items.get(position);
         this@ActionDialog.onColumnBound(columnRecyclerView, columnItems);
      }

      override fun getItemCount(): Int {
         return this@ActionDialog.items.size;
      }
   }

   protected open val topPadding: Int
      protected get() {
         return 0;
      }


   protected open val bottomPadding: Int
      protected get() {
         return 0;
      }


   /**
    * Empty by default, so without an override every column stays blank.
    */
   protected open fun onColumnBound(recyclerView: RecyclerView, actions: List<DetailActionItem>) {
   }

   protected open fun createItemDecoration(): RecyclerView.ItemDecoration {
      return ListItemDecoration(this.columnCount);
   }

   /**
    * Sizes the window to full width and content height and anchors it to the bottom edge, after
    * storing the screen width read from the default display.
    */
   protected open fun setupWindow() {
      val windowManager: WindowManager = this.getWindow()!!.getWindowManager();
      val defaultDisplay: Display = windowManager.getDefaultDisplay();
      val point = Point();
      ScreenUtils.getScreenSize(defaultDisplay, point);
      this.screenWidth = point.x;
      val dialogWindow: Window = this.getWindow()!!;
      dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialogWindow.setGravity(Gravity.BOTTOM);
   }

   /**
    * Needs dialogLayout, so it runs after the layout is inflated; the cancel button, when the
    * layout has one, goes through onCancelClick rather than dismissing directly.
    */
   protected open fun setupViews() {
      this.dialogRecyclerView = this.dialogLayout!!.findViewById(R.id.recyclerView);
      this.dialogRecyclerView.setLayoutManager(LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
      this.dialogRecyclerView.setHasFixedSize(true);
      this.dialogRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      this.dialogRecyclerView.setAdapter(this.adapter);
      this.dialogRecyclerView.addItemDecoration(this.createItemDecoration());
      this.cancelButton = this.dialogLayout!!.findViewById(R.id.cancel_btn);
      val button: TextView? = this.cancelButton;
      if (button != null) {
         button.setOnClickListener { this.onCancelClick(it) };
      }

   }

   /**
    * Touching outside the dialog and pressing back always cancel it here; the cancellable flag
    * only gates the cancel button.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState);
      this.dialogLayout = LayoutInflater.from(this.getContext()).inflate(this.layoutId, null);
      this.setContentView(this.dialogLayout);
      this.setCanceledOnTouchOutside(true);
      this.setCancelable(true);
      this.setupWindow();
      this.setupViews();
      this.dialogLayout!!.requestFocus();
   }

   /**
    * measure(0, 0) passes UNSPECIFIED specs so the layout reports its natural height; shifting it
    * down by that height keeps it off screen until the enter slide starts.
    */
   override fun onAttachedToWindow() {
      super.onAttachedToWindow();
      val layout: View? = this.dialogLayout;
      if (layout != null) {
         layout.measure(0, 0);
         layout.setTranslationY(layout.getMeasuredHeight().toFloat());
      }

   }

   // Slides the layout in from the bottom or out to the bottom; sliding out dismisses the dialog at the end.
   private fun animateDialog(entering: Boolean) {
      val layout: View? = this.dialogLayout;
      if (layout != null) {
         // Posted so the view has been laid out and getHeight returns a real value; a height of 0
         // falls back to the screen height so the slide still starts off screen.
         layout.post {
            val view: View = this.dialogLayout!!;
            var dialogHeight: Float = view.getHeight().toFloat();
            if (dialogHeight <= 0.0F) {
               dialogHeight = ViewUtils.getScreenHeight(this.getContext()).toFloat();
            }
            val animator: ObjectAnimator;
            if (entering) {
               animator = ObjectAnimator.ofPropertyValuesHolder(this.dialogLayout, PropertyValuesHolder.ofFloat("translationY", dialogHeight, 0.0F));
            } else {
               animator = ObjectAnimator.ofPropertyValuesHolder(this.dialogLayout, PropertyValuesHolder.ofFloat("translationY", 0.0F, dialogHeight));
               this.exitAnimator = animator;
               animator.addListener(object : Animator.AnimatorListener {
                  override fun onAnimationEnd(animation: Animator) {
                     super@ActionDialog.dismiss();
                  }

                  override fun onAnimationCancel(animation: Animator) {
                     super@ActionDialog.dismiss();
                  }

                  override fun onAnimationRepeat(animation: Animator) {
                  }

                  override fun onAnimationStart(animation: Animator) {
                  }
               });
            }
            animator.setDuration(250L);
            animator.start();
         };
      } else if (entering) {
         super.show();
      } else {
         super.dismiss();
      }
   }

   /**
    * super.show runs first because it creates the dialog, running onCreate the first time, so the
    * layout exists before the slide.
    */
   override fun show() {
      super.show();
      this.animateDialog(true);
      EventBus.getDefault().post(ShowEvent());
   }

   /**
    * DismissEvent is posted at once, while the exit slide may still be running.
    */
   override fun dismiss() {
      if (this.dialogLayout != null) {
         this.animateDialog(false);
         val layout: View? = this.dialogLayout;
         if (layout != null) {
            // Dismisses after 250 ms, the animation duration, even if the animator listener never
            // fires, unless the exit animation is still running and will dismiss at its end.
            // The isShowing check skips a second dismissal.
            layout.postDelayed({
               if (this.isShowing() && this.exitAnimator?.isStarted() != true) {
                  super.dismiss();
               }
            }, 250L);
         }
      } else {
         super.dismiss();
      }

      EventBus.getDefault().post(DismissEvent());
   }

   /**
    * Does nothing when the dialog was built with cancellable false.
    */
   fun onCancelClick(v: View) {
      if (this.checkCancellable()) {
         this.dismiss();
      }

   }

   private fun checkCancellable(): Boolean {
      return this.cancellable;
   }

   /**
    * Replaces every column and redraws the whole list; requires setupViews to have run.
    */
   protected open fun updateItems(data: List<List<DetailActionItem>>) {
      this.items = data;
      val adapter: RecyclerView.Adapter<*>? = this.dialogRecyclerView.getAdapter();
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Both type parameters are declared in, so a listener written for ActionDialog and
    * DetailActionItem can also serve a subclass dialog that shows item subtypes.
    */
   interface OnItemClickListener<in T : DetailActionItem, in P : ActionDialog> {
      fun onItemClick(dialog: P, view: View, item: T)
   }

   /**
    * Posted on the default EventBus by dismiss; ShowEvent is posted the same way by show.
    */
   class DismissEvent

   class ShowEvent

   /**
    * Holds the inner RecyclerView of one column, looked up by R.id.recyclerView.
    */
   open class ColumnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
   }

   /** The holder of one item in a column. */
   open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

   companion object
}
