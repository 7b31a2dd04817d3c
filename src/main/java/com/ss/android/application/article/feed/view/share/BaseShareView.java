/*
 * Shows a horizontal strip with two share icons and an optional text label, revealing none, some
 * or all of them depending on the width it is given. Construction inflates the subclass layout and
 * measures it once with no constraints to record the icon widths. computeState turns an available
 * width into a state from 0 to 3, and bindShareItems or updateState applies that state by toggling
 * visibility. Share items come from the share service, and clicks on any part go with the matching
 * item to one registered callback.
 */
package com.ss.android.application.article.feed.view.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.share.base.ShareActionOptions;
import com.ss.android.application.article.share.base.ShareActionsManager;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.application.article.share.helper.IShareIconBinder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.List;

public abstract class BaseShareView extends LinearLayout {

  TextView shareText;
  View icon1Layout;
  View icon2Layout;

  DetailActionItem2 firstShareItem;
  DetailActionItem2 secondShareItem;

  ShareClickListener clickCallback;
  /**
   * Natural widths measured once in initView; computeState compares against these values and they
   * are not re-measured later.
   */
  int icon1Width;
  int icon2Width;
  int extraSpacing;
  /**
   * Width needed for both icons plus the text: both icon widths, extraSpacing and 2dp converted to
   * pixels.
   */
  int totalWidth;
  ObjectAnimator slideAnimator;

  /**
   * Milliseconds; read through getAnimationDuration by the slide animators and by the margin
   * animation in ExposedShareViewVenus.
   */
  private long animationDuration = 200;

  public BaseShareView(Context context) {
    super(context);
    initView(context);
  }

  public BaseShareView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Runs inside both constructors, before any subclass field initializer, so getLayoutId must not
   * depend on subclass state. UNSPECIFIED specs let each icon layout report its natural width
   * regardless of the parent.
   */
  protected void initView(Context context) {
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    LayoutInflater.from(context).inflate(getLayoutId(), this);
    icon1Layout = findViewById(R.id.share_icon1_layout);
    icon2Layout = findViewById(R.id.share_icon2_layout);

    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    measure(widthMeasureSpec, heightMeasureSpec);
    icon1Width = icon1Layout.getMeasuredWidth();
    icon2Width = icon2Layout.getMeasuredWidth();
    // The sum is truncated to whole pixels; with 48px icons, extraSpacing at 0 and 2dp at 3x
    // density it gives 48 + 48 + 0 + 6 = 102.
    totalWidth = (int)(icon1Width + icon2Width + extraSpacing + ViewUtils.dpToPx(BaseApplication.getInstance(), 2));
  }

  public void setAnimationDuration(long animationDuration) {
    this.animationDuration = animationDuration;
  }

  public long getAnimationDuration() {
    return animationDuration;
  }

  protected abstract int getLayoutId();

  /**
   * Uses the first two items for actionOptions, but falls back to the manager's items at positions
   * 0 and 1 when the list is null or has fewer than two entries, so a one-item list is dropped
   * entirely. Then it binds both icons, attaches the shared debounced listener and applies the
   * state without animation.
   */
  public void bindShareItems(int state, ShareActionOptions actionOptions) {
    SSImageView iconImg1 = icon1Layout.findViewById(R.id.share_icon1);
    SSImageView iconImg2 = icon2Layout.findViewById(R.id.share_icon2);

    ShareActionsManager manager = ShareServiceLocator.getService();
    List<DetailActionItem2> shareItems = ShareServiceLocator.getService()
        .getActionItems(actionOptions);
    if (shareItems == null || shareItems.size() < 2) {
      firstShareItem = manager.getActionItem(0);
      secondShareItem = manager.getActionItem(1);
    } else {
      firstShareItem = shareItems.get(0);
      secondShareItem = shareItems.get(1);
    }

    // A positive resource id means a local drawable plus its background; otherwise drawing is
    // delegated to the IShareIconBinder service.
    if (firstShareItem.getIconResId() > 0) {
      iconImg1.setImageResource(firstShareItem.getIconResId());
      iconImg1.setBackgroundResource(firstShareItem.getBackgroundResId());
    } else {
      IShareIconBinder shareIconBinder = ServiceManager.getServiceOrNull(IShareIconBinder.class);
      shareIconBinder.bindIcon(iconImg1, firstShareItem, 0);
    }
    if (secondShareItem.getIconResId() > 0) {
      iconImg2.setImageResource(secondShareItem.getIconResId());
      iconImg2.setBackgroundResource(secondShareItem.getBackgroundResId());
    } else {
      IShareIconBinder shareIconBinder = ServiceManager.getServiceOrNull(IShareIconBinder.class);
      shareIconBinder.bindIcon(iconImg2, secondShareItem, 0);
    }

    //click listener
    ViewUtils.setClickListener(icon1Layout, clickListener);
    ViewUtils.setClickListener(icon2Layout, clickListener);
    ViewUtils.setClickListener(shareText, clickListener);

    updateState(state);
  }

  // 0: hidden, 1: first icon, 2: both icons, 3: both icons and text
  public int computeState(int availableWidth) {
    if (availableWidth > totalWidth) {
      return 3;
    }
    if (availableWidth > (icon1Width + icon2Width)) {
      return 2;
    }
    if (availableWidth > icon1Width) {
      return 1;
    }
    return 0;
  }

  public void updateState(int state) {
    applyState(state, false, null);
  }

  /**
   * The strip is made visible first. When animating, an icon keeps its current visibility until
   * the animator's start listener sets it VISIBLE. In states 2 and 3 both slides share one
   * callback, so it receives each event twice.
   */
  private void applyState(int state, boolean animate, final AnimationCallback callback) {
    switch(state) {
      case 1:
        ViewUtils.setVisibility(this, VISIBLE);
        ViewUtils.setVisibility(icon2Layout, GONE);
        ViewUtils.setVisibility(shareText, GONE);
        if (animate) {
          slideView(icon1Layout, state, 10, 0, callback);
        } else {
          ViewUtils.setVisibility(icon1Layout, VISIBLE);
        }
        break;
      case 2:
        ViewUtils.setVisibility(this, VISIBLE);
        ViewUtils.setVisibility(shareText, GONE);
        if (animate) {
          slideView(icon1Layout, state, 10, 0, callback);
          slideView(icon2Layout, state, 10, 0, callback);
        } else {
          ViewUtils.setVisibility(icon1Layout, VISIBLE);
          ViewUtils.setVisibility(icon2Layout, VISIBLE);
        }
        break;
      case 3:
        ViewUtils.setVisibility(this, VISIBLE);
        ViewUtils.setVisibility(shareText, VISIBLE);
        if (animate) {
          slideView(icon1Layout, state, 10, 0, callback);
          slideView(icon2Layout, state, 10, 0, callback);
        } else {
          ViewUtils.setVisibility(icon1Layout, VISIBLE);
          ViewUtils.setVisibility(icon2Layout, VISIBLE);
        }
        break;
      case 0:
      default:
        ViewUtils.setVisibility(icon1Layout, GONE);
        ViewUtils.setVisibility(icon2Layout, GONE);
        ViewUtils.setVisibility(shareText, GONE);
        ViewUtils.setVisibility(this, GONE);
    }
  }

  protected void slideView(View view, int state, int from, int to, AnimationCallback callback) {
    createSlideAnimator(view, state, from, to, callback).start();
  }

  /**
   * Animates translationX from minus fromDp to plus toDp in pixels, so the 10 and 0 used by
   * applyState slide the view in from 10dp to the left. Every listener event, cancel included,
   * leaves the view VISIBLE, and the callback gets the state this animator was built for.
   */
  public ObjectAnimator createSlideAnimator(final View view, final int state, int fromDp, int toDp,
      final AnimationCallback callback) {
    slideAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofFloat("translationX",
            -ViewUtils.dpToPx(BaseApplication.getInstance(), fromDp),
            ViewUtils.dpToPx(BaseApplication.getInstance(), toDp)
        ));
    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    slideAnimator.setDuration(getAnimationDuration());
    slideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (callback != null) {
          callback.onSlideStart(state);
        }
        ViewUtils.setVisibility(view, VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (callback != null) {
          callback.onSlideEnd(state);
        }
        ViewUtils.setVisibility(view, VISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        if (callback != null) {
          callback.onSlideCancel(state);
        }
        ViewUtils.setVisibility(view, VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    return slideAnimator;
  }

  /**
   * Clicks within 600ms of the previous one are dropped. The text and the first icon both report
   * firstShareItem; other ids are ignored, and nothing is reported while no callback is set.
   */
  private final OnClickListener clickListener = new DebouncedClickListener(600L) {
    @Override
    public void onDebouncedClick(View v) {
      int id = v.getId();
      if (id == R.id.share_text || id == R.id.share_icon1_layout) {
        if (clickCallback != null) {
          clickCallback.onItemClick(v, firstShareItem);
        }

      } else if (id == R.id.share_icon2_layout) {
        if (clickCallback != null) {
          clickCallback.onItemClick(v, secondShareItem);
        }
      }
    }
  };

  public void setOnShareClickCallback(ShareClickListener shareClickCallback) {
    this.clickCallback = shareClickCallback;
  }

  public interface ShareClickListener {

    void onItemClick(View view, DetailActionItem2 item);
  }

  public interface AnimationCallback {

    void onSlideStart(int state);

    void onSlideEnd(int state);

    void onSlideCancel(int state);
  }

  public void onStateChanged(int state) {
  }
}
