/*
 * Android view that hands drawing, touch events and focus changes to the Screen given at
 * construction, so that screen must not be null.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class CanvasView extends View {
	private Screen screen;

	public CanvasView(Context context, Screen s) {
		super(context);
		
		screen = s;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		screen.draw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return screen.onTouchEvent(e);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		screen.onWindowFocusChanged(hasFocus);
	}
	
}
