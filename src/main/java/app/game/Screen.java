/*
 * Base screen whose draw, touch and focus hooks do nothing until subclasses override them, with
 * CanvasView forwarding to them. Sizes come from the attached view, and invalidateView posts a
 * repaint, which may be called off the UI thread and is skipped until setView runs.
 */
package app.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.activity.GameActivity;

import java.util.ArrayList;

public abstract class Screen {
	public CanvasView view;
	public Callback callback;

	public ArrayList items = new ArrayList();

	protected void draw(Canvas canvas) {
	}

	public void setView(CanvasView v) {
		view = v;
		if (GameActivity.isDemo == true) {
			view.setKeepScreenOn(true);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void onSizeChanged(int w, int h) {
	}

	protected void onSizeApplied(int w, int h) {
	}

	public int getScreenHeight() {
		return view.getHeight();
	}

	public int getScreenWidth() {
		return view.getWidth();
	}

	public CanvasView getView() {
		return view;
	}

	public void invalidateView() {
		if (view != null) {
			view.postInvalidate();
		}
	}
}
