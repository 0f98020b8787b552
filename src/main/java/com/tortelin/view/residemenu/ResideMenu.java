/*
 * A FrameLayout that inflates a menu layout and places the activity's content, wrapped in a
 * TouchDisableView, on top of it. Opening animates the content 80% of the screen width to the
 * right while shrinking it to 0.9 scale and 0.8 alpha; closing animates it back. While closed, a
 * mostly horizontal rightward drag is intercepted, moves the content with the finger, and on
 * release opens the menu if it went past a quarter of the screen or was flung fast enough. While
 * open, a touch listener on the content lets the user drag it left or tap it to close. Every
 * position change reports progress to an optional callback.
 */
package com.tortelin.view.residemenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.tortelin.R;
import com.tortelin.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧拉菜单
 */
public class ResideMenu extends FrameLayout {

	private Activity activity;
	// 打开首页时，首页缩小的比例，恰好让左侧的滑块刚好展示完全；
	private final float mScaleValue = 0.9f;
	// 打开首页时，首页的最大的移动距离
	private static final float MAX_ACT_TRANSLATION_X_PRECENT = 0.8f;
	// 判断是否为打开状态
	private boolean isOpened;

	/**
	 * Its setTouchDisable is turned on as soon as opening starts and turned off only when a close
	 * animation ends.
	 */
	private TouchDisableView viewActivity;

	// 是否允许通过滑动打开菜单
	public boolean isMoveOpenable = true;

	// 菜单打开后按下时的触点及首页位置
	private float downRawX;
	private float downRawY;
	/**
	 * Content translation at the press, so a later drag moves it relative to where it was, not
	 * from zero.
	 */
	private float activityViewX;

	/**
	 * The menu is inflated first so the content view, added afterwards, is drawn above it.
	 */
	public ResideMenu(Activity activity, @LayoutRes int menuLayoutResId, @LayoutRes int activityLayoutResId) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(menuLayoutResId, this);
		viewActivity = new TouchDisableView(activity);
		View activityRootView = inflater.inflate(activityLayoutResId, null);
		viewActivity.setContent(activityRootView);
		addView(viewActivity);
	}

	public void openMenu() {
		isOpened = true;
		viewActivity.setTouchDisable(true);
		viewActivity.setBackgroundResource(R.drawable.shaw_bg_new);
		// The first child animator is the translationX one; its update listener reports the
		// location to the callback on every frame.
		AnimatorSet scaleDown = buildScaleDownAnimation(viewActivity, mScaleValue, mScaleValue);
		scaleDown.addListener(animationListener);
		((ObjectAnimator) scaleDown.getChildAnimations().get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onActivityLocaltionChanged();
			}
		});
		scaleDown.start();
	}

	public void closeMenu() {
		isOpened = false;
		// Removes the shadow background that openMenu set.
		viewActivity.setBackgroundDrawable(null);
		viewActivity.setPadding(0, 0, 0, 0);
		AnimatorSet scaleUp = buildScaleUpAnimation(viewActivity, 1.0f, 1.0f);
		scaleUp.addListener(animationListener);
		((ObjectAnimator) scaleUp.getChildAnimations().get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onActivityLocaltionChanged();
			}
		});

		scaleUp.start();
	}

	public boolean isOpened() {
		return isOpened;
	}

	private AnimatorSet buildScaleDownAnimation(View target, float scaleX, float scaleY) {
		// Example: on a 1080 px wide screen the content moves to translationX 864.
		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.playTogether(
				ObjectAnimator.ofFloat(target, "translationX", MAX_ACT_TRANSLATION_X_PRECENT * DeviceUtils.getScreenWidth()),
				ObjectAnimator.ofFloat(target, "scaleX", scaleX),
				ObjectAnimator.ofFloat(target, "scaleY", scaleY),
				ObjectAnimator.ofFloat(target, "alpha", 0.8f));
		// Only opening decelerates; closing keeps the default interpolator.
		scaleDown.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
		scaleDown.setDuration(250);
		return scaleDown;
	}

	private AnimatorSet buildScaleUpAnimation(View target, float scaleX, float scaleY) {
		AnimatorSet scaleUp = new AnimatorSet();
		scaleUp.playTogether(
				ObjectAnimator.ofFloat(target, "translationX", 0.0f),
				ObjectAnimator.ofFloat(target, "scaleX", scaleX),
				ObjectAnimator.ofFloat(target, "scaleY", scaleY),
				ObjectAnimator.ofFloat(target, "alpha", 1.0f));
		scaleUp.setDuration(250);
		return scaleUp;
	}

	/**
	 * 侧滑动画监听器
	 */
	private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationEnd(Animator animation) {
			// Reads the open flag when the animation ends, so whichever of open or close was
			// called last decides the touch setup.
			if (isOpened()) {
				viewActivity.setTouchDisable(true);
				viewActivity.setOnTouchListener(activityOnTouch);
			} else {
				viewActivity.setTouchDisable(false);
				viewActivity.setOnTouchListener(null);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	};
	//首页的Touch回调接口
	private View.OnTouchListener activityOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!isOpened()) {
				return false;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					// Start point for a drag on the open content.
					activityViewX = viewActivity.getTranslationX();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					float inflateViewX = event.getRawX() - downRawX;
					// Only leftward drags move the content; rightward ones are ignored.
					if (inflateViewX < 0) {
						viewActivity.setTranslationX(activityViewX + inflateViewX);
						// Example: width 1080 and translation 864 give rate 86.4 / 972 ≈ 0.089 and
						// scale ≈ 0.911; at translation 0 scale and alpha are 1.
						float rate = (viewActivity.getTranslationX() * 0.1f) / (0.9f * DeviceUtils.getScreenWidth());
						float scale = 1.0f - rate;
						viewActivity.setScaleY(scale);
						viewActivity.setScaleX(scale);
						viewActivity.setAlpha(scale);
						onActivityLocaltionChanged();
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					float activityXWidthClose = DeviceUtils.getScreenWidth() / 2;
					int offset = 10;
					// A lift within 10 px of the press in both axes counts as a tap and closes;
					// otherwise the content closes if left of half the screen width and re-opens
					// if not.
					RectF rectF = new RectF(downRawX - offset, downRawY - offset, downRawX + offset, downRawY + offset);
					if (viewActivity.getTranslationX() < activityXWidthClose
							|| rectF.contains(event.getRawX(), event.getRawY())) {
						closeMenu();
						break;
					}
					openMenu();
					break;
				}
			}
			return true;
		}
	};


	// value to estimate the fling velocity
	private static final int POINTER_VELOCITY = 1500;

	/**
	 * Obtained on the first intercepted move and released on up or cancel.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * A press that starts inside any of these views is never intercepted.
	 */
	private List<View> ignoredViews = new ArrayList<>();

	private Rect rect = new Rect();

	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = this.rect;
		for (View v : ignoredViews) {
			// Compares each view's global visible bounds with the event's coordinates, which are
			// local to this layout.
			v.getGlobalVisibleRect(rect);
			if (rect.contains((int) ev.getX(), (int) ev.getY()))
				return true;
		}
		return false;
	}

	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
	private float downX;
	private float downY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Nothing is intercepted while dragging is disabled or the menu is open; the open state is
		// handled by activityOnTouch.
		if (!isMoveOpenable) return false;
		if (isOpened()) return false;
		int action = ev.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isInIgnoredView(ev)) return false;
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				break;

			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: down at (100,500), move to (125,510) gives dx 25 and dy 10, so the
				// gesture is taken; downX becomes 125, and onTouchEvent measures the drag from
				// there.
				if (ev.getX() - downX > 20) {
					float yDistance = Math.abs(downY - ev.getY());
					if (yDistance < 20) {
						downX = (int) ev.getX();
						return true;
					}
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (null == mVelocityTracker) {
					mVelocityTracker = VelocityTracker.obtain();
				}
				mVelocityTracker.addMovement(ev);
				float deltaX = ev.getX() - downX;
				// Clamped at 0 so the content cannot move left of its closed place; no scaling
				// happens during this drag.
				viewActivity.setTranslationX(deltaX > 0 ? deltaX : 0);
				onActivityLocaltionChanged();
				return true;
			case MotionEvent.ACTION_UP:
				if (mVelocityTracker != null) {
					// Velocity in pixels per second, capped at 1500, so the fling test below
					// passes only when a fling reaches the cap.
					mVelocityTracker.computeCurrentVelocity(1000, POINTER_VELOCITY);
				}
				if (!isOpened()) {
					// Example: on a 1080 px screen a drag more than 270 px from the interception
					// point opens the menu.
					if (ev.getX() - downX > DeviceUtils.getScreenWidth() / 4) {
						openMenu();
					} else {
						if (mVelocityTracker != null && mVelocityTracker.getXVelocity() >= POINTER_VELOCITY) {
							openMenu();
						} else {
							closeMenu();
						}
					}
				}
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				releaseVelocityTracker();
				break;
		}
		return false;
	}

	private OnActivityLocationChangeCallback onActivityLocationChangeCallback;

	/**
	 * Reports translation divided by the open translation: 0 when closed, 1 when fully open; with
	 * width 1080, translation 432 gives 432 / 864 = 0.5.
	 */
	private void onActivityLocaltionChanged() {
		if (onActivityLocationChangeCallback != null && viewActivity != null) {
			onActivityLocationChangeCallback.onActivityLocationChanged(viewActivity.getTranslationX() / (DeviceUtils.getScreenWidth() * MAX_ACT_TRANSLATION_X_PRECENT));
		}
	}

	public interface OnActivityLocationChangeCallback {
		void onActivityLocationChanged(float rate);
	}

	public void setOnActivityLocationChangeCallback(OnActivityLocationChangeCallback callback) {
		this.onActivityLocationChangeCallback = callback;
	}
}
