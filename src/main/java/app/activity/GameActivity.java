/*
 * Abstract full-screen activity that hosts a game screen drawn on a canvas view, with subclasses
 * supplying initGame and pauseGame. onCreate reads intent extras into static flags, deletes
 * leftover temp sound files and calls initGame. It then takes the screen from ScreenHolder, wraps
 * its view in a FrameLayout with the ad manager, and makes that frame the content. Lifecycle, key,
 * trackball and menu callbacks are forwarded to the screen. Static flags shared across the app
 * track focus, background and demo state; onStop and the focus callback keep inBackground up to
 * date, and onResume reads it. initGame must leave a BackbufferScreen in ScreenHolder, because
 * onCreate casts to that type.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.storage.DemoController;
import app.game.BackbufferScreen;
import app.game.CanvasView;
import app.game.ItemKey;
import app.game.Screen;
import app.game.ScreenHolder;
import app.sound.TempFilePlayer;

import com.game.core.util.AppUtils;
import com.pelvoto.chuzzlemindbender.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public abstract class GameActivity extends Activity {

	/*=================================================================
	 *  STATIC VARS 
	 =================================================================*/
	public static boolean demoEnded = false;
	public static boolean isDemo = false;
	public static boolean paused = false;

	public static boolean blockRecordStore = true;

	public static boolean methodTracing = false;

	public static boolean muted = false;

	public static boolean supportsMixing = false;

	private static Build buildInfo = new Build();
	public static String label = "";

	public static boolean inBackground = false;
	public static boolean hasFocus = false;

	public static Hashtable settings = new Hashtable();
	
	public static boolean busy = false;
	
	/*=================================================================
	 *  INSTANCE VARS 
	 =================================================================*/
	public Screen gameScreen;

	private Configuration configuration;
	private AudioManager audioManager;

	private WindowManager windowManager;
	private Handler handler = new Handler();

	/*=================================================================
	 *  ABSTRACT 
	 =================================================================*/
	protected abstract void initGame();
	protected abstract void pauseGame();			
	
	/*=================================================================
	 *  PUBLIC
	 =================================================================*/	
	public static void clearCache(Context ctx) {
		// Deletes the app cache directory together with everything in it. Any exception is
		// swallowed, so a partial delete goes unreported.
		try {
			File dir = ctx.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteRecursive(dir);
			}
		} catch (Exception e) {
						
		}
		
	}

	/**
	 * Deletes depth first, because File.delete fails on a directory that is not empty. For
	 * example, dir holding a.txt and sub/b.txt is removed as a.txt, sub/b.txt, sub, then dir. The
	 * first failed child returns false at once and leaves the rest in place.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		boolean success = false;
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				success = deleteRecursive(new File(fileOrDirectory, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		success = fileOrDirectory.delete();

		return success;
	}
	
	/**
	 * Waits one second, marks the demo as ended and finishes the activity. When finishing is
	 * confirmed, it sets result code 274 and ends the process with System.exit, so nothing after
	 * this call runs.
	 */
	public final void exitDemo() {
		 try {
			Thread.sleep(1000);	
		} catch (Exception ex) {						
		}			 
		 
		System.gc();
		GameActivity.demoEnded = true;
		finish();
		if (isFinishing()){
			if (AppUtils.debug) Log.e(" full game ACTIVITY FOR RESULT", "DEMO_ENDED_ID");
			setResult(274);
			System.exit(0);
		}
	}

	/**
	 * Reads the music stream volume and writes the same value back with no flags. Failures are
	 * only logged.
	 */
	public void resetVolume() {
		try {
			audioManager = (AudioManager) AppUtils.getContext().getSystemService(
					Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (AppUtils.debug)
				Log.e("AudioManager", "volume:=" + volume);

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		} catch (Exception e) {
			if (AppUtils.debug)
				Log.e("AudioManager", "setVolumeSound ()");
		}
	}	
		
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		try {
	        // The display size is read after the change, so a rotation passes the new width and
	        // height to the screen. Any exception, including a null gameScreen, drops the update
	        // silently.
	        WindowManager windowManager = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
	        Display display = windowManager.getDefaultDisplay();  
	        int width = display.getWidth();  // deprecated
	        int height = display.getHeight();  // deprecated
			configuration.updateFrom(config);
	        gameScreen.onSizeChanged(width, height);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("START ON CREATE");
		super.onCreate(savedInstanceState);

		if (AppUtils.debug)
			Log.d("APP STATE", "onCreate");

		// requestWindowFeature has to come before setContentView, which runs at the end of the try
		// block below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		windowManager = getWindowManager();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		configuration = new Configuration();
		configuration.setToDefaults();
		configuration.orientation = -1;

		// Looks up a drawable named icon by name. A missing resource throws on getDrawable, and a
		// null drawable throws here; either way creation is aborted.
		int resId = getResources().getIdentifier("icon", "drawable",
				getPackageName());
		Drawable icon = getResources().getDrawable(resId);
		if (icon == null) {
			throw new RuntimeException();
		}

		// Let the user know that we use the music audio stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// clean temp files used by TempFilePlayer
		TempFilePlayer.cleanTempFiles(this);

		if (methodTracing) {
			Debug.startMethodTracing(getPackageName());
		}

		AppUtils.init(this);

		// Only whether the extra is present counts, not its value. A failure in
		// DemoController.init is ignored.
		isDemo = getIntent().hasExtra("IS_DEMO");
		if (isDemo) {
			try{
				DemoController.init();
			}
			catch (Exception ex){
				
			}
		}

		// Replaces the default of true: the flag stays true only when the launching intent carries
		// BLOCK_RECORD.
		blockRecordStore = getIntent().hasExtra("BLOCK_RECORD");
		Log.d("APP STATE", "m_isBlockRecordStore : " + blockRecordStore);

		// Any failure during setup is printed and creation goes on without a content view, so
		// gameScreen can stay null.
		try {
			initGame();

			gameScreen = (BackbufferScreen) ScreenHolder.getInstance(this).getScreen();
			gameScreen.setView(new CanvasView(this, gameScreen));

			FrameLayout frame = new FrameLayout(this);
			frame.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT));

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					480, 80);

			adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			frame.addView(gameScreen.getView());
			AdManager.getInstance().init(frame, this);
			AdManager.getInstance().showBanner(6);
			setContentView(frame);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Cleared on every creation, so a flag left set by exitDemo does not carry over to the
		// next launch.
		demoEnded = false;
		return;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Items get sequential ids 0, 1, 2 and so on, in list order, and each id is stored in its
		// key's index. onOptionsItemSelected matches against that index. The method returns true
		// even with no screen, so the menu is still allowed.
		if (gameScreen != null) {
			int itemId = 0;
	
			for (ItemKey key : (ArrayList<ItemKey>) gameScreen.items) {
				MenuItem item = menu.add(Menu.NONE, itemId++, Menu.NONE, key
						.getLabel());
	
				key.index = item.getItemId();
			}
			
			return true;
		} else {
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the background flag and wipes the cache directory on every destroy.
		GameActivity.inBackground = false;
		if (AppUtils.debug)
			Log.e("APP STATE", "onDestroy");
		GameActivity.clearCache(AppUtils.getContext());
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean consumed = false;
		
		// The search key is consumed and never reaches the screen. Other keys are forwarded only
		// on their first press, not on auto-repeat, and false is returned so the system still
		// handles them too.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			consumed = true;
		} else if (gameScreen instanceof BackbufferScreen) {
			if (event.getRepeatCount() == 0) {
				((BackbufferScreen)gameScreen).keyPressed(keyCode);
			}
		}
		
		return consumed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Releases are forwarded without a repeat check, and false is returned so default handling
		// still runs.
		if (gameScreen instanceof BackbufferScreen) {
			((BackbufferScreen)gameScreen).keyReleased(keyCode);
		}

		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (gameScreen != null) {
	
			if (gameScreen.callback != null) {
				// The first key whose stored index equals the selected item id is passed to the
				// callback.
				for (ItemKey key : (ArrayList<ItemKey>) gameScreen.items) {
					if (key.index == item.getItemId()) {
						gameScreen.callback.onUpdate(key, gameScreen);
	
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if (AppUtils.debug)
			Log.d("APP STATE", "onPause");
		// The subclass pause runs before the screen is told it has lost focus. Stopping method
		// tracing here matches the start in onCreate.
		pauseGame();

		gameScreen.onWindowFocusChanged(false);
		if (methodTracing) {
			Debug.stopMethodTracing();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (AppUtils.debug)
			Log.d("APP STATE", "onRestart");
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// inBackground is set only by onStop and cleared when focus is lost or on destroy. The
		// pause broadcast is skipped only when onStop ran and focus was not lost afterwards.
		if (!GameActivity.inBackground) { // USED to check if applicaton
			// returns from background.
			// stop plyback of the other music.
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			sendBroadcast(i);		
		 }		 
	
		if (AppUtils.debug)
			Log.d("APP STATE", "onResume");
		
		gameScreen.onWindowFocusChanged(true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (AppUtils.debug)
			Log.d("APP STATE", "onSaveInstanceState");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (AppUtils.debug)
			Log.d("APP STATE", "onStart");

		// These properties are set again on every start, so the locale follows the current default
		// language in upper case, for example en becomes EN.
		System.setProperty("microedition.sensor.version", "1.0");
		System.setProperty("microedition.locale", Locale.getDefault()
				.getLanguage().toUpperCase());

		// supports.mixing reports supportsMixing.
		if (supportsMixing)
			System.setProperty("supports.mixing", "true");
		else
			System.setProperty("supports.mixing", "false");

		System.setProperty("microedition.media.version", "1.1");
		System.setProperty("microedition.device", Build.MODEL.toUpperCase());

		System.setProperty("android.os.Build.DEVICE", Build.DEVICE);
		System.setProperty("android.os.Build.MODEL", Build.MODEL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		GameActivity.inBackground = true;

		if (AppUtils.debug)
			Log.d("APP STATE", "onStop");
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		if (gameScreen instanceof BackbufferScreen) {
			BackbufferScreen screen = (BackbufferScreen)gameScreen;
			
			// The trackball coordinates go to the screen's hit test, and its result tells the
			// system whether the event was consumed.
			float x = event.getX();
			float y = event.getY();
			
			return screen.hitTest(x, y);
		} else {
			return false;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The volume is written back on every focus change, and losing focus clears inBackground.
		resetVolume();

		GameActivity.hasFocus = hasFocus;
		
		if (!hasFocus) {
			GameActivity.inBackground = false;
		}

		if (AppUtils.debug)
			Log.e("Midlet", "onWindowFocusChanged: hasWindowFocus " + hasFocus);
	}
	
	
}
