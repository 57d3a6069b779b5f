/*
 * Shows a vertically paged remote-control panel whose pages depend on deviceName: an air
 * conditioner (AC), several set-top box variants or a DSLR trigger. With the audio setting on, a
 * press becomes a hexadecimal key code that a background KeyRepeatRunnable sends through the
 * MultiRemote, repeating while the key is held. With it off, an AC press runs sendRemoteCommand,
 * which updates the static airStatus and looks up a matching infrared code in the static
 * commandTable for IrSender. AC state is shown on the page and stored per device id through
 * SqlHelper. Before keys go out, setRemote must have supplied a remote and setPanelVisible(true)
 * must have been called.
 */
package com.ixsavo.panel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hojy.hremotelib.AirRemoteStatus;
import com.hojy.hremotelib.MultiRemote;
import com.kongtiaoyaokk.jjjd.R;
import com.umeng.analytics.MobclickAgent;
import com.wanfenglife.utils.IrLogger;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.util.DialogHelper;
import com.yaokongqi.hremote.util.Feedback;
import com.yaokongqi.hremote.util.IrSender;
import com.yaokongqi.hremote.views.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The press flags below (repeating, pending, keyHeld, busy, keyCode) are shared between the UI
 * thread and the repeat thread started from sendKey and the AC and DSLR listeners.
 */
public class RemotePanelFragment extends Fragment {
	/**
	 * Both the arrow buttons and updateButtons page through this pager, and onCreateView picks its
	 * adapter from deviceName.
	 */
	private VerticalViewPager pager;
	AcPagerAdapter acAdapter;
	private Button upButton;
	private Button downButton;
	public String deviceName;
	/**
	 * Holds the AC command table: "v" selects the key format (3 or 1), and "rc_command" holds a
	 * JSON text that maps status keys to objects with an "src" code. While it is null,
	 * sendRemoteCommand does nothing.
	 */
	public static JSONObject commandTable;
	private MultiRemote remote;
	private int deviceId;
	/**
	 * Set when a power press turns the AC on; the block after the command switch then sends the
	 * power-on code and the default-state code.
	 */
	boolean powerOn = false;
	private int deviceType;
	/**
	 * True while a repeat thread is alive, so a new press only updates keyCode and pending instead
	 * of starting a second thread.
	 */
	private boolean repeating = false;
	/**
	 * The most recent key code, read by the repeat thread on each pass.
	 */
	private short keyCode = 0;
	/**
	 * Cleared by refreshStatus after its first push-and-read with the remote, so that exchange
	 * runs once per fragment instance.
	 */
	private boolean firstLoad = true;
	/**
	 * Static, so all instances share one AC state; the constructor replaces it each time a
	 * fragment is built.
	 */
	public static AirRemoteStatus airStatus;
	/**
	 * Gates the actual send in the repeat loop; while false, presses still run the loop but
	 * nothing reaches the remote.
	 */
	private boolean panelVisible = false;
	/**
	 * Marks a press that came in while the repeat thread was already running, so the loop runs one
	 * more pass for it.
	 */
	private boolean pending = false;
	/**
	 * Set by a long press and cleared on ACTION_UP or ACTION_CANCEL; the repeat loop keeps sending
	 * while it is true.
	 */
	private boolean keyHeld = false;
	/**
	 * Set while a key is being handled; the AC listener ignores presses while it is set.
	 */
	private boolean busy = false;

	private View.OnClickListener arrowClickListener = new PagerArrowClickListener();

	public ViewPager.OnPageChangeListener pageChangeListener = new PanelPageChangeListener();
	public View.OnClickListener clickListener = new KeyClickListener();
	private View.OnTouchListener touchListener = new KeyTouchListener();
	private View.OnLongClickListener longClickListener = new KeyLongClickListener();
	Runnable keyRepeatRunnable = new KeyRepeatRunnable();

	/**
	 * Since airStatus is static, building any panel also resets the AC state seen by every other
	 * panel.
	 */
	public RemotePanelFragment() {
		// every new panel starts from the default air conditioner state
		airStatus = new AirRemoteStatus("off", "r", "25", "0", "0", "0");
	}

	/**
	 * Uses the given name as is, so it may also be a box variant such as BESTV or PAIRBOX that the
	 * index-based factories never produce.
	 */
	public static RemotePanelFragment createWithName(int did, int type,
			String name) {
		RemotePanelFragment fragment = new RemotePanelFragment();
		fragment.deviceType = type;
		fragment.deviceName = name;
		fragment.deviceId = did;
		return fragment;
	}

	/**
	 * Type 1 becomes TCLTV when flag is true and TV otherwise. Any type other than 1, 2, 3 or 5
	 * leaves deviceName null, and onCreateView calls equals on it.
	 */
	public static RemotePanelFragment createWithFlag(int did, int type,
			boolean flag) {
		RemotePanelFragment fragment = new RemotePanelFragment();
		fragment.deviceType = type;
		switch (type) {
		case 1:
			fragment.deviceName = flag ? "TCLTV" : "TV";
			break;
		case 2:
			fragment.deviceName = "AC";
			break;
		case 3:
			fragment.deviceName = "BOX";
			break;
		case 5:
			fragment.deviceName = "DSLR";
			break;
		}
		fragment.deviceId = did;
		return fragment;
	}

	/**
	 * Same mapping as createWithFlag without the TCLTV case. An unknown type leaves deviceName
	 * null.
	 */
	public static RemotePanelFragment createForIndex(int did, int type) {
		RemotePanelFragment fragment = new RemotePanelFragment();
		fragment.deviceType = type;
		switch (type) {
		case 1:
			fragment.deviceName = "TV";
			break;
		case 2:
			fragment.deviceName = "AC";
			break;
		case 3:
			fragment.deviceName = "BOX";
			break;
		case 5:
			fragment.deviceName = "DSLR";
			break;
		}
		fragment.deviceId = did;
		return fragment;
	}

	/**
	 * deviceId stays 0, so an AC panel made this way neither reads nor saves its status in the
	 * database, because those steps require deviceId > 0.
	 */
	public static RemotePanelFragment createFromName(String name) {
		RemotePanelFragment fragment = new RemotePanelFragment();
		fragment.deviceName = name;

		return fragment;
	}

	private void onKeyReleased() {

	}

	// Sends the current key every 200 ms while it is held down.
	class KeyRepeatRunnable implements Runnable {
		@Override
		public void run() {
			// The key is sent before keyHeld is checked, so a plain click sends once and then
			// sleeps 200 ms. A long press keeps the loop running until ACTION_UP or ACTION_CANCEL
			// clears keyHeld, and a press during the sleep sets pending for one more pass. The key
			// is sent only while the panel is marked visible.
			while (true) {
				// Cleared at the start of each pass, so only a press that arrives during this pass
				// or its sleep causes another one.
				pending = false;
				if (isPanelVisible()) {

					remote.processKey(keyCode);
				}
				try {
					// The 200 ms sleep sets the repeat rate and also how long busy stays set after
					// a single AC press.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Example: a short tap with no second press leaves keyHeld false and pending
				// false, so the loop sends once and exits after one sleep.
				if (!keyHeld && !pending) {
					break;
				}
			}

			// Both are cleared only after the loop ends, so the next press starts a fresh thread.
			repeating = false;
			busy = false;
		}
	}

	/**
	 * Only the audio-on path sends anything. It sets keyCode and pending and starts the repeat
	 * thread if none is running, and that thread later clears busy.
	 */
	private void sendKey(final View v) {
		busy = true;
		if (ContextWrap.getSettings().audioswitch) {

			Feedback.playFeedback();
			// An empty code becomes "-1", which parses as hex to -1, so buttons without a code
			// give feedback but send nothing.
			String sk = ButtonKeys.codeOf(v);
			if (sk.equals(""))
				sk = "-1";
			short cmd = (short) Integer.parseInt(sk, 16);
			if (cmd != -1) {

				keyCode = cmd;
				pending = true;
				// When a thread is already running, the updated keyCode and pending are picked up
				// on its next pass instead.
				if (!repeating) {
					repeating = true;
					new Thread(keyRepeatRunnable).start();
				}
			}
		} else {

			onKeyReleased();
			busy = false;
		}
	}

	/**
	 * A single page holding only the take-picture button.
	 */
	private class DslrPagerAdapter extends PagerAdapter {
		private Button takePictureButton;
		public View.OnClickListener clickListener = new TakePictureClickListener();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dslr,
					container, false);

			takePictureButton = (Button) layout
					.findViewById(R.id.btn_dslr_takepicture);

			takePictureButton.setOnClickListener(clickListener);

			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Follows the same path as sendKey, but plays feedback only for a valid code and does not
		 * touch busy.
		 */
		class TakePictureClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (ContextWrap.getSettings().audioswitch) {
					String sk = ButtonKeys.codeOf(v);
					if (sk.equals(""))
						sk = "-1";
					short cmd = (short) Integer.parseInt(sk, 16);
					if (cmd != -1) {
						Feedback.playFeedback();
						keyCode = cmd;
						pending = true;
						if (!repeating) {
							repeating = true;
							new Thread(keyRepeatRunnable).start();
						}
					}
				} else {

					onKeyReleased();
				}
			}

		}
	}

	/**
	 * Box pages depend on boxType: BESTV and BESTVPAIRBOX have two pages, and every other type,
	 * including the empty default, has three.
	 */
	private class BoxPagerAdapter extends PagerAdapter {
		private String boxType = "";
		/**
		 * Created when page 0 is built, opened by the TV button and released in destroyItem.
		 */
		private SmallPanel controller;

		/**
		 * The type strings compared in this adapter are BESTV, BESTVPAIRBOX and PAIRBOX; anything
		 * else gets the standard box layouts.
		 */
		public BoxPagerAdapter(String type) {
			boxType = type;
		}

		public BoxPagerAdapter() {
		}

		/**
		 * Records an analytics event when enabled and then goes through sendKey like the other
		 * keys.
		 */
		public View.OnClickListener clickListener = new BoxKeyClickListener();

		/**
		 * These fields hold the buttons of whichever page was built last; pages 0 and 2 both
		 * assign okButton and the arrow keys.
		 */
		private Button turnButton;
		private Button powerButton;
		private Button tvButton;
		private Button volUpButton;
		private Button volDownButton;
		private Button chDownButton;
		private Button chUpButton;
		private Button muteButton;
		private Button digit1Button;
		private Button digit2Button;
		private Button digit3Button;
		private Button digit4Button;
		private Button digit5Button;
		private Button digit6Button;
		private Button digit7Button;
		private Button digit8Button;
		private Button digit9Button;
		private Button digit0Button;
		private Button okButton;
		private Button okBoxButton;

		private Button menuButton;
		/**
		 * These hide the fragment's upButton and downButton of the same names, so inside this
		 * adapter they mean the box arrow keys, not the pager arrows.
		 */
		private Button upButton;
		private Button downButton;
		private Button leftButton;
		private Button rightButton;
		private Button outButton;
		private Button backButton;

		private Button starButton;
		private Button homeButton;
		private Button jingButton;

		/**
		 * Opens the SmallPanel controller instead of sending a key code.
		 */
		class BoxTvClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				controller.open();
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Page 0 holds power and volume keys. The BESTV layouts also carry OK, arrows, back
			// and home here, because those variants have no third page.
			if (position == 0) {
				ViewGroup layout = null;
				if (boxType.equals("BESTV") || boxType.equals("BESTVPAIRBOX")) {
					layout = (ViewGroup) inflater.inflate(
							R.layout.bestvbox1, container, false);
					powerButton = (Button) layout
							.findViewById(R.id.btn_box_power);
					tvButton = (Button) layout.findViewById(R.id.btn_box_tv);

					okButton = (Button) layout.findViewById(R.id.btn_box_ok2);
					upButton = (Button) layout.findViewById(R.id.btn_box_up);
					downButton = (Button) layout
							.findViewById(R.id.btn_box_down);
					leftButton = (Button) layout
							.findViewById(R.id.btn_box_left);
					rightButton = (Button) layout
							.findViewById(R.id.btn_box_right);
					backButton = (Button) layout
							.findViewById(R.id.btn_box_back);
					homeButton = (Button) layout
							.findViewById(R.id.btn_bestv_home);
					volUpButton = (Button) layout
							.findViewById(R.id.btn_box_voladd);
					volDownButton = (Button) layout
							.findViewById(R.id.btn_box_voldesc);

					powerButton.setOnClickListener(clickListener);

					tvButton.setOnClickListener(clickListener);
					okButton.setOnClickListener(clickListener);
					upButton.setOnClickListener(clickListener);
					downButton.setOnClickListener(clickListener);
					leftButton.setOnClickListener(clickListener);
					rightButton.setOnClickListener(clickListener);
					backButton.setOnClickListener(clickListener);

					homeButton.setOnClickListener(clickListener);

					volUpButton.setOnClickListener(clickListener);

					volDownButton.setOnClickListener(clickListener);

					powerButton.setOnTouchListener(touchListener);

					tvButton.setOnTouchListener(touchListener);
					okButton.setOnTouchListener(touchListener);
					upButton.setOnTouchListener(touchListener);
					downButton.setOnTouchListener(touchListener);
					leftButton.setOnTouchListener(touchListener);
					rightButton.setOnTouchListener(touchListener);
					backButton.setOnTouchListener(touchListener);
					homeButton.setOnTouchListener(touchListener);
					volUpButton.setOnTouchListener(touchListener);
					volDownButton.setOnTouchListener(touchListener);
				} else {
					layout = (ViewGroup) inflater.inflate(R.layout.box1,
							container, false);

					powerButton = (Button) layout
							.findViewById(R.id.btn_box_power);
					tvButton = (Button) layout.findViewById(R.id.btn_box_tv);
					muteButton = (Button) layout.findViewById(R.id.btn_box_mute);

					volUpButton = (Button) layout.findViewById(R.id.btn_box_voladd);
					volDownButton = (Button) layout.findViewById(R.id.btn_box_voldesc);
					chDownButton = (Button) layout.findViewById(R.id.btn_box_chdesc);
					chUpButton = (Button) layout.findViewById(R.id.btn_box_chadd);

					powerButton.setOnClickListener(clickListener);

					muteButton.setOnClickListener(clickListener);

					volUpButton.setOnClickListener(clickListener);

					volDownButton.setOnClickListener(clickListener);

					chDownButton.setOnClickListener(clickListener);

					chUpButton.setOnClickListener(clickListener);

					powerButton.setOnTouchListener(touchListener);

					chDownButton.setOnTouchListener(touchListener);
					chUpButton.setOnTouchListener(touchListener);
					muteButton.setOnTouchListener(touchListener);
					volUpButton.setOnTouchListener(touchListener);
					volDownButton.setOnTouchListener(touchListener);
				}
				// A new controller is made every time page 0 is built, bound to this panel's
				// deviceId.
				controller = new SmallPanel(getActivity(), deviceId);
				// Replaces the clickListener set just above for the BESTV layout, so the TV button
				// opens the controller instead of sending a key.
				tvButton.setOnClickListener(new BoxTvClickListener());
				// Pair boxes keep the TV button in the layout but make it invisible, so the layout
				// keeps its space.
				if (boxType.equals("PAIRBOX")
						|| boxType.equals("BESTVPAIRBOX")) {
					tvButton.setVisibility(View.INVISIBLE);
				}
				container.addView(layout);
				return layout;
			} else if (position == 1) {
				ViewGroup layout = null;
				// Page 1 holds the digit keys, plus star and another key for BESTV, or OK and a
				// turn key for the other boxes.
				if (boxType.equals("BESTV") || boxType.equals("BESTVPAIRBOX")) {
					layout = (ViewGroup) inflater.inflate(
							R.layout.bestvbox2, container, false);

					digit1Button = (Button) layout.findViewById(R.id.btn_box_1);
					digit2Button = (Button) layout.findViewById(R.id.btn_box_2);
					digit3Button = (Button) layout.findViewById(R.id.btn_box_3);
					digit4Button = (Button) layout.findViewById(R.id.btn_box_4);
					digit5Button = (Button) layout.findViewById(R.id.btn_box_5);
					digit6Button = (Button) layout.findViewById(R.id.btn_box_6);
					digit7Button = (Button) layout.findViewById(R.id.btn_box_7);
					digit8Button = (Button) layout.findViewById(R.id.btn_box_8);
					digit9Button = (Button) layout.findViewById(R.id.btn_box_9);
					digit0Button = (Button) layout.findViewById(R.id.btn_box_0);

					starButton = (Button) layout
							.findViewById(R.id.btn_bestv_star);
					jingButton = (Button) layout
							.findViewById(R.id.btn_bestv_jing);

					digit1Button.setOnClickListener(clickListener);
					digit2Button.setOnClickListener(clickListener);
					digit3Button.setOnClickListener(clickListener);
					digit4Button.setOnClickListener(clickListener);
					digit5Button.setOnClickListener(clickListener);
					digit6Button.setOnClickListener(clickListener);
					digit7Button.setOnClickListener(clickListener);
					digit8Button.setOnClickListener(clickListener);
					digit9Button.setOnClickListener(clickListener);
					digit0Button.setOnClickListener(clickListener);
					starButton.setOnClickListener(clickListener);
					jingButton.setOnClickListener(clickListener);

					digit1Button.setOnTouchListener(touchListener);
					digit2Button.setOnTouchListener(touchListener);
					digit3Button.setOnTouchListener(touchListener);
					digit4Button.setOnTouchListener(touchListener);
					digit5Button.setOnTouchListener(touchListener);
					digit6Button.setOnTouchListener(touchListener);
					digit7Button.setOnTouchListener(touchListener);
					digit8Button.setOnTouchListener(touchListener);
					digit9Button.setOnTouchListener(touchListener);
					digit0Button.setOnTouchListener(touchListener);
					starButton.setOnTouchListener(touchListener);
					jingButton.setOnTouchListener(touchListener);

				} else {
					layout = (ViewGroup) inflater.inflate(R.layout.box2,
							container, false);
					digit1Button = (Button) layout.findViewById(R.id.btn_box_1);
					digit2Button = (Button) layout.findViewById(R.id.btn_box_2);
					digit3Button = (Button) layout.findViewById(R.id.btn_box_3);
					digit4Button = (Button) layout.findViewById(R.id.btn_box_4);
					digit5Button = (Button) layout.findViewById(R.id.btn_box_5);
					digit6Button = (Button) layout.findViewById(R.id.btn_box_6);
					digit7Button = (Button) layout.findViewById(R.id.btn_box_7);
					digit8Button = (Button) layout.findViewById(R.id.btn_box_8);
					digit9Button = (Button) layout.findViewById(R.id.btn_box_9);
					digit0Button = (Button) layout.findViewById(R.id.btn_box_0);
					okBoxButton = (Button) layout.findViewById(R.id.btn_box_ok);
					turnButton = (Button) layout
							.findViewById(R.id.btn_box_turn);

					digit1Button.setOnClickListener(clickListener);
					digit2Button.setOnClickListener(clickListener);
					digit3Button.setOnClickListener(clickListener);
					digit4Button.setOnClickListener(clickListener);
					digit5Button.setOnClickListener(clickListener);
					digit6Button.setOnClickListener(clickListener);
					digit7Button.setOnClickListener(clickListener);
					digit8Button.setOnClickListener(clickListener);
					digit9Button.setOnClickListener(clickListener);
					digit0Button.setOnClickListener(clickListener);
					okBoxButton.setOnClickListener(clickListener);
					turnButton.setOnClickListener(clickListener);

					digit1Button.setOnTouchListener(touchListener);
					digit2Button.setOnTouchListener(touchListener);
					digit3Button.setOnTouchListener(touchListener);
					digit4Button.setOnTouchListener(touchListener);
					digit5Button.setOnTouchListener(touchListener);
					digit6Button.setOnTouchListener(touchListener);
					digit7Button.setOnTouchListener(touchListener);
					digit8Button.setOnTouchListener(touchListener);
					digit9Button.setOnTouchListener(touchListener);
					digit0Button.setOnTouchListener(touchListener);
					okBoxButton.setOnTouchListener(touchListener);
					turnButton.setOnTouchListener(touchListener);
				}
				container.addView(layout);
				return layout;
			} else if (position == 2) {
				// Page 2 is the menu and navigation page, reached only when getCount returns 3.
				ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.box3,
						container, false);
				menuButton = (Button) layout.findViewById(R.id.btn_box_menu);
				okButton = (Button) layout.findViewById(R.id.btn_box_ok2);
				upButton = (Button) layout.findViewById(R.id.btn_box_up);
				downButton = (Button) layout.findViewById(R.id.btn_box_down);
				leftButton = (Button) layout.findViewById(R.id.btn_box_left);
				rightButton = (Button) layout.findViewById(R.id.btn_box_right);
				outButton = (Button) layout.findViewById(R.id.btn_box_out);
				backButton = (Button) layout.findViewById(R.id.btn_box_back);

				menuButton.setOnClickListener(clickListener);
				okButton.setOnClickListener(clickListener);
				upButton.setOnClickListener(clickListener);
				downButton.setOnClickListener(clickListener);
				leftButton.setOnClickListener(clickListener);
				rightButton.setOnClickListener(clickListener);
				outButton.setOnClickListener(clickListener);
				backButton.setOnClickListener(clickListener);

				menuButton.setOnTouchListener(touchListener);
				okButton.setOnTouchListener(touchListener);
				upButton.setOnTouchListener(touchListener);
				downButton.setOnTouchListener(touchListener);
				leftButton.setOnTouchListener(touchListener);
				rightButton.setOnTouchListener(touchListener);
				outButton.setOnTouchListener(touchListener);
				backButton.setOnTouchListener(touchListener);
				container.addView(layout);
				return layout;
			}
			// Positions beyond the handled pages give no view.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Besides removing the view, this releases the controller made on page 0.
			controller.release();
		}

		@Override
		public int getCount() {

			// Example: "BESTV" gives 2 pages; "", "BOX" or "PAIRBOX" give 3.
			return (boxType.equals("BESTVPAIRBOX") || boxType
					.equals("BESTV")) ? 2 : 3;
		}

		/**
		 * Returning POSITION_NONE makes the pager rebuild pages rather than reuse them after a
		 * data-set change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		class BoxKeyClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (GlobalVar.useUmeng) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("key", ButtonKeys.nameOf(v));
					MobclickAgent.onEvent(getActivity(), "usebox", params);
				}

				sendKey(v);
			}

		}
	}

	class PagerArrowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The fragment's downButton moves forward one page and its upButton moves back one,
			// with no bounds check here.
			pager.setCurrentItem(v == downButton ? pager.getCurrentItem() + 1
					: pager.getCurrentItem() - 1);
		}
	}

	class PanelPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the arrow buttons in step with the new page.
			updateButtons(position);
		}
	}

	class KeyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			sendKey(v);
		}
	}

	class KeyLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Set before sendKey so the repeat thread keeps looping until the touch listener
			// clears it.
			keyHeld = true;

			sendKey(v);
			// Returning true marks the long click as handled.
			return true;
		}
	}

	class KeyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			// Long click is enabled only for the length of a touch, and each touch installs the
			// shared long-click listener.
			case MotionEvent.ACTION_DOWN:
				v.setLongClickable(true);
				v.setOnLongClickListener(longClickListener);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				v.setLongClickable(false);
				keyHeld = false;
			}
			// Returning false lets the button's normal click and long-click handling go on.
			return false;
		}
	}

	public void setRemote(MultiRemote remote) {
		this.remote = remote;
	}

	/**
	 * Command ids are decimal: 100 power, 101 mode, 102 and 103 temperature up and down, 104
	 * speed, 105 swing, 106 swing position. Each id changes airStatus first and then sends the
	 * code found for the new state; in format 1, ids 104 to 106 only show a toast.
	 */
	public void sendRemoteCommand(String commandIdStr, Context context) {
		String mode[] = { "r", "h", "a", "d", "w" };
		String speed[] = { "0", "1", "2", "3" };
		String swing[] = { "0", "1" };
		String position[] = { "0", "1" };

		if (commandTable == null)
			return;

		String cmdstr;
		// optInt gives 0 when "v" is absent, and then neither format branch runs.
		int verstion = commandTable.optInt("v");
		JSONObject cmd;
		cmdstr = commandTable.optString("rc_command");
		try {
			// rc_command is stored as a JSON string inside the table; if it fails to parse, the
			// method returns without sending.
			cmd = new JSONObject(cmdstr);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		if (verstion == 3) {
			int commandId = Integer.valueOf(commandIdStr);

			switch (commandId) {
			case 100:

				// Turning off sends the "off" code right away and returns. Turning on only sets
				// powerOn and breaks, so the power-on block below does the sending.
				if (airStatus.powerStatus.equals("on")) {
					airStatus.setPower("off");
					cmdstr = cmd.optJSONObject("off").optString("src");
					powerOn = false;
				} else {
					airStatus.setPower("on");
					powerOn = true;
					break;
				}

				IrSender.send(context, cmdstr);

				return;
			case 101:

				// The current mode maps to an index; an unknown mode stays -1 and falls to
				// default, which sets r.
				int modeIndex = -1;
				switch (airStatus.airMode) {
				case "r":
					modeIndex = 0;
					break;

				case "h":
					modeIndex = 1;
					break;

				case "a":
					modeIndex = 2;
					break;

				case "d":
					modeIndex = 3;
					break;

				case "w":
					modeIndex = 4;
					break;
				}
				// Mode cycle in format 3: r to h, h to a (temperature cleared), a to d
				// (temperature cleared, speed 1), d to w (speed 0 raised to 1, empty temperature
				// restored to 25), and w back to r through default.
				switch (modeIndex) {
				case 0:
					airStatus.airMode = "h";
					break;
				case 1:
					airStatus.airMode = "a";

					airStatus.airTemperature = "";

					break;
				case 2:
					airStatus.airMode = "d";
					airStatus.airTemperature = "";
					airStatus.windySpeed = "1";

					break;
				case 3:
					airStatus.airMode = "w";
					if (Integer.valueOf(airStatus.getSpeed()) == 0) {
						airStatus.windySpeed = "1";
					}
					if (airStatus.airTemperature.equals("")) {
						airStatus.airTemperature = "25";
					}
					break;
				default:
					airStatus.airMode = "r";
				}

				break;

			case 102:
				// In the other branch an empty temperature is first set to 25, then raised by one
				// and capped at 30. Example: 29 becomes 30, and 30 stays 30.
				if (airStatus.airMode == "a" || airStatus.airMode == "d") {
					airStatus.setTemperature("");
				} else {

					if (airStatus.getTemperature().equals("")) {
						airStatus.setTemperature("25");
					}

					int temperature = Integer.valueOf(airStatus
							.getTemperature());
					temperature++;
					if (temperature >= 31) {
						temperature = 30;
					}
					airStatus.setTemperature(String.valueOf(temperature));
				}

				break;

			case 103:
				if (airStatus.airMode == "a" || airStatus.airMode == "d") {
					airStatus.setTemperature("");
				} else {

					if (airStatus.getTemperature().equals("")) {
						airStatus.setTemperature("25");
					}

					int temperature = Integer.valueOf(airStatus
							.getTemperature());
					temperature--;
					// Lowering stops at 16. Example: 16 minus 1 is 15, which is clamped back to
					// 16.
					if (temperature <= 15) {
						temperature = 16;
					}
					airStatus.setTemperature(String.valueOf(temperature));
				}
				break;

			case 104:
				int speedIndex = -1;
				// Dry mode always sets speed 1 and ignores the cycle.
				if (airStatus.airMode == "d") {
					// dry mode keeps a fixed fan speed
					airStatus.windySpeed = "1";
					break;
				}
				if (airStatus.airMode == "w") {
					// Fan mode cycles 1, 2, 3, 1 and skips 0. Example: 3 + 1 = 4, 4 % 4 = 0, and 0
					// becomes 1.
					speedIndex = (Integer.valueOf(airStatus.getSpeed()) + 1) % 4;
					if (speedIndex == 0) {
						speedIndex = 1;
					}
				} else {
					// Other modes cycle through all four speeds 0 to 3, so 3 wraps to 0.
					speedIndex = (Integer.valueOf(airStatus.getSpeed()) + 1) % 4;
				}
				airStatus.setSpeed(String.valueOf(speedIndex));
				break;

			case 105:
				// With two entries in the swing array this toggles 0 and 1; the position below
				// works the same way.
				int swingIndex = (Integer.valueOf(airStatus.getSwing()) + 1)
						% swing.length;
				airStatus.setSwing(String.valueOf(swingIndex));
				break;

			case 106:
				int positionIndex = (Integer.valueOf(airStatus.getPosition()) + 1)
						% position.length;
				airStatus.setPosition(String.valueOf(positionIndex));
				break;
			}
			// Power-on sends the "on" code and then the fixed default-state key. If "on" is
			// missing, nothing is sent and powerOn stays set.
			if (powerOn) {
				JSONObject powerJson = cmd.optJSONObject("on");
				if (powerJson != null) {
					cmdstr = powerJson.optString("src");
					IrSender.send(context, cmdstr);
					powerOn = false;
					// This is the default-state key that the format below builds for mode r, speed
					// 0, 25 degrees, swing 1 and position 0.
					powerJson = cmd.optJSONObject("r_s0_25_u1_l0_p0");
					if (powerJson == null) {
						return;
					}
					cmdstr = powerJson.optString("src");
					IrSender.send(context, cmdstr);
				}
			} else {

				// key: mode, speed, temperature, swing, swing position
				cmdstr = airStatus.airMode + "_s" + airStatus.windySpeed + "_"

						+ airStatus.airTemperature + "_u" + airStatus.airSwing
						+ "_l" + airStatus.swingPosition

						+ "_p0";
				// Example: mode h, speed 2, 26 degrees, swing 0 and position 1 give the key
				// h_s2_26_u0_l1_p0. An empty temperature leaves two underscores side by side.
				IrLogger.log("IRUTILS", cmdstr);
				// A state with no entry in the table sends nothing.
				JSONObject json = cmd.optJSONObject(cmdstr);
				if (json != null) {
					cmdstr = json.optString("src");
					if (cmdstr != null) {
						IrSender.send(context, cmdstr);
						return;
					}
				}
			}

		} else if (verstion == 1) {
			int commandId = Integer.valueOf(commandIdStr);
			switch (commandId) {
			case 100:

				if (airStatus.powerStatus.equals("on")) {
					airStatus.setPower("off");
					cmdstr = cmd.optJSONObject("off").optString("src");
					powerOn = false;
				} else {
					airStatus.setPower("on");
					powerOn = true;
					break;
				}

				IrSender.send(context, cmdstr);

				return;
			case 101:

				int modeIndex = -1;
				// Format 1 cycles modes r to h, h to a, a to d, d to w (each of these three
				// clearing the temperature), and w back to r, restoring an empty temperature to
				// 25.
				switch (airStatus.airMode) {
				case "r":
					modeIndex = 0;
					break;

				case "h":
					modeIndex = 1;
					break;

				case "a":
					modeIndex = 2;
					break;

				case "d":
					modeIndex = 3;
					break;

				case "w":
					modeIndex = 4;
					break;
				}
				switch (modeIndex) {
				case 0:
					airStatus.airMode = "h";
					break;
				case 1:
					airStatus.airMode = "a";

					airStatus.airTemperature = "";

					break;
				case 2:
					airStatus.airMode = "d";
					airStatus.airTemperature = "";

					break;
				case 3:
					airStatus.airMode = "w";
					airStatus.airTemperature = "";
					break;
				case 4:
					airStatus.airMode = "r";
					if (airStatus.airTemperature.equals("")) {
						airStatus.airTemperature = "25";
					}
					break;
				default:
					airStatus.airMode = "r";
				}

				break;

			case 102:
				if (airStatus.airMode == "a" || airStatus.airMode == "d") {
					airStatus.setTemperature("");
				} else {

					if (airStatus.getTemperature().equals("")) {
						airStatus.setTemperature("25");
					}

					int temperature = Integer.valueOf(airStatus
							.getTemperature());
					temperature++;
					if (temperature >= 31) {
						temperature = 30;
					}
					airStatus.setTemperature(String.valueOf(temperature));
				}

				break;

			case 103:
				if (airStatus.airMode == "a" || airStatus.airMode == "d") {
					airStatus.setTemperature("");
				} else {

					if (airStatus.getTemperature().equals("")) {
						airStatus.setTemperature("25");
					}

					int temperature = Integer.valueOf(airStatus
							.getTemperature());
					temperature--;
					if (temperature <= 15) {
						temperature = 16;
					}
					airStatus.setTemperature(String.valueOf(temperature));
				}
				break;

			case 104:
			case 105:
			case 106:

				// The toast is shown and the method returns, so airStatus is not changed and
				// nothing is sent.
				Toast.makeText(context, "该空调机型不支持该按键", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// In format 1, power-on sends "on" and then "ar25" if it exists, and powerOn is
			// cleared only when "on" exists.
			if (powerOn) {
				JSONObject powerJson = cmd.optJSONObject("on");
				if (powerJson != null) {
					cmdstr = powerJson.optString("src");
					IrSender.send(context, cmdstr);
					powerJson = cmd.optJSONObject("ar25");
					if (powerJson != null) {
						cmdstr = powerJson.optString("src");
						IrSender.send(context, cmdstr);
					}
					powerOn = false;
				}
			} else {

				// Format 1 keys are "a", then the mode, then the temperature. Example: mode r at
				// 24 degrees gives ar24, and mode a with a cleared temperature gives aa.
				cmdstr = "a" + airStatus.airMode + airStatus.airTemperature;
				IrLogger.log("IRUTILS", cmdstr);
				JSONObject json = cmd.optJSONObject(cmdstr);
				if (json != null) {
					cmdstr = json.optString("src");
					if (cmdstr != null) {
						IrSender.send(context, cmdstr);
					}
				}
			}
		}

	}

	/**
	 * Must be set to true before any key reaches the remote; see the repeat loop.
	 */
	public void setPanelVisible(boolean visible) {
		panelVisible = visible;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screenPORTRAIT value of 0 locks the activity to reverse portrait.
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		// Only deviceName is restored from saved state; fields set by the factory methods, such as
		// deviceId and deviceType, are not saved in onSaveInstanceState.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("TestFragment:Content")) {
			deviceName = savedInstanceState.getString("TestFragment:Content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.remote_pannel, container, false);
		pager = (VerticalViewPager) layout.findViewById(R.id.verticalviewpager);

		upButton = (Button) layout.findViewById(R.id.btn_pannel_up);
		downButton = (Button) layout.findViewById(R.id.btn_pannel_down);

		downButton.setOnClickListener(arrowClickListener);
		upButton.setOnClickListener(arrowClickListener);

		// deviceName must not be null here. The TV and TCLTV branches set no adapter, and any
		// unmatched name leaves the pager empty.
		if (deviceName.equals("TV")) {

		} else if (deviceName.equals("TCLTV")) {

		} else if (deviceName.equals("AC")) {
			acAdapter = new AcPagerAdapter();
			pager.setAdapter(acAdapter);
			downButton.setVisibility(View.GONE);
			upButton.setVisibility(View.GONE);
		} else if (deviceName.equals("BOX")) {
			pager.setAdapter(new BoxPagerAdapter());
			// With three box pages, a limit of 2 asks the pager to keep every page alive. The
			// BESTV variants have two pages, so a limit of 1 does the same.
			pager.setOffscreenPageLimit(2);
			updateButtons(pager.getCurrentItem());

			pager.setOnPageChangeListener(pageChangeListener);
		} else if (deviceName.equals("PAIRBOX")) {
			pager.setAdapter(new BoxPagerAdapter("PAIRBOX"));
			pager.setOffscreenPageLimit(2);
			updateButtons(pager.getCurrentItem());

			pager.setOnPageChangeListener(pageChangeListener);
		} else if (deviceName.equals("BESTV")) {
			pager.setAdapter(new BoxPagerAdapter("BESTV"));
			pager.setOffscreenPageLimit(1);
			updateButtons(pager.getCurrentItem());

			pager.setOnPageChangeListener(pageChangeListener);
		} else if (deviceName.equals("BESTVPAIRBOX")) {
			pager.setAdapter(new BoxPagerAdapter("BESTVPAIRBOX"));
			pager.setOffscreenPageLimit(1);
			updateButtons(pager.getCurrentItem());

			pager.setOnPageChangeListener(pageChangeListener);
		} else if (deviceName.equals("DSLR")) {
			pager.setAdapter(new DslrPagerAdapter());
			// updateButtons(0) would show the down arrow, so both arrows are hidden after it.
			updateButtons(pager.getCurrentItem());
			downButton.setVisibility(View.GONE);
			upButton.setVisibility(View.GONE);
		}
		layout.invalidate();
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back.
		outState.putString("TestFragment:Content", deviceName);
	}

	public boolean isPanelVisible() {
		return panelVisible;
	}

	/**
	 * A single AC page whose text views show the stored or remote-read state. Its clicks either go
	 * through the MultiRemote (audio on) or through sendRemoteCommand (audio off).
	 */
	private class AcPagerAdapter extends PagerAdapter {
		private Button powerButton;
		private Button modeButton;
		private Button tmpUpButton;
		private Button tmpDownButton;
		private Button speedButton;
		private Button windButton;
		private Button autoWindButton;

		private TextView tempText = null;
		private TextView modeText = null;
		private TextView speedText = null;

		/**
		 * Holds raw values (mode letters and speed digits) that are saved to the database and
		 * exchanged with the remote; showStatus turns them into labels only for display.
		 */
		private Airstatus status = new Airstatus();

		/**
		 * Used for both modes and speeds, since their values do not overlap. Example: "r" gives
		 * the cold label and "2" the high label. An unknown value gives an empty label, and "3"
		 * gets a fixed literal instead of a resource.
		 */
		private String modeLabel(final String value) {
			String mode = "";
			if (value.equals("a")) {
				mode = getString(R.string.auto);
			} else if (value.equals("r")) {
				mode = getString(R.string.cold);
			} else if (value.equals("d")) {
				mode = getString(R.string.dry);
			} else if (value.equals("w")) {
				mode = getString(R.string.fan);
			} else if (value.equals("h")) {
				mode = getString(R.string.warm);
			} else if (value.equals("2")) {
				mode = getString(R.string.high);
			} else if (value.equals("1")) {
				mode = getString(R.string.middle);
			} else if (value.equals("0")) {
				mode = getString(R.string.low);
			} else if (value.equals("3")) {
				mode = "高";
			}
			return mode;
		}

		private final void showStatus(Airstatus status) {
			// The labels go into a fresh object, and only the local parameter is reassigned, so
			// the status field keeps its raw values for saving.
			Airstatus as = new Airstatus();
			if (status != null) {
				if (status.onoff != null && !status.onoff.equals("off")) {
					as.temperature = status.temperature;
					as.mode = modeLabel(status.mode);
					as.speed = modeLabel(status.speed);
					status = as;
				} else {
					// When the AC is off or onoff is null, all three views get a single space.
					as.temperature = as.mode = as.speed = " ";
					status = as;
				}
				tempText.setText(status.temperature);
				modeText.setText(status.mode);
				speedText.setText(status.speed);
			}
		}

		/**
		 * Reads the saved row for deviceId. If there is none, or deviceId is 0, the state is read
		 * from the remote instead. On first load with a real id, the saved state is pushed to the
		 * remote and then read back.
		 */
		public void refreshStatus() {
			List<Base> r = null;
			if (deviceId > 0) {
				r = SqlHelper.readFromDb(Airstatus.class, "uid=?",
						new String[] { String.valueOf(deviceId) }, null, null);
			}
			if (r != null && r.size() > 0) {
				status = (Airstatus) r.get(0);
			} else {
				// When the remote is null this leaves status unchanged, so a new Airstatus is
				// shown as it stands.
				syncStatus(1, (short) -1);
			}
			showStatus(status);

			// firstLoad is cleared between the push and the read, but both calls run in this same
			// pass.
			if (firstLoad && deviceId > 0) {
				syncStatus(2, (short) -1);
				firstLoad = false;
				syncStatus(1, (short) -1);
			}
		}

		public View.OnClickListener clickListener = new AcKeyClickListener();

		class AcKeyClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Drops presses while an earlier one is being handled; in the audio-on path busy
				// is cleared by the repeat thread about 200 ms later.
				if (busy)
					return;
				busy = true;
				if (ContextWrap.getSettings().audioswitch) {
					Feedback.playFeedback();
					String sk = ButtonKeys.codeOf(v);
					if (GlobalVar.useUmeng) {

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("key", ButtonKeys.nameOf(v));
						MobclickAgent.onEvent(getActivity(), "useac", params);
					}
					if (sk.equals(""))
						sk = "-1";
					short cmd = (short) Integer.parseInt(sk, 16);
					if (cmd != -1) {

						keyCode = cmd;
						// The remote is asked for the state that follows this key, and that state
						// is shown and saved before the thread sends the key. AC buttons have no
						// touch listener, so keyHeld stays false and the thread sends once.
						if (!repeating) {
							repeating = true;
							syncStatus(1, keyCode);
							new Thread(keyRepeatRunnable).start();
						}
					} else {
						// A key without a code clears busy here, because no thread starts.
						busy = false;
					}
				} else {
					// In this path the key's code string is used as the decimal command id for
					// sendRemoteCommand.
					String sk = ButtonKeys.codeOf(v);
					onKeyReleased();
					DialogHelper.show(getActivity());
					// The new airStatus is then copied into status field by field, shown and
					// saved.
					sendRemoteCommand(sk, getActivity());
					status.uid = deviceId;
					status.onoff = airStatus.powerStatus;
					status.temperature = airStatus.airTemperature;

					status.mode = airStatus.airMode;

					status.swing = airStatus.airSwing;
					status.speed = airStatus.windySpeed;

					status.direction = airStatus.swingPosition;
					showStatus(status);
					// Saving is skipped when deviceId is 0, matching refreshStatus.
					if (deviceId > 0) {
						saveStatus(status);
					}
					busy = false;

				}
			}
		}

		// 1: read the remote's state into status, 2: push status to the remote,
		// otherwise reset status to defaults
		final void syncStatus(int direction, short cmd) {
			// Without a remote, or if it returns no status, nothing changes, including the reset
			// branch.
			if (remote == null)
				return;
			AirRemoteStatus ar;
			// A cmd of -1 reads the current state; any other value asks for the state that follows
			// that key.
			if (cmd == -1) {
				ar = remote.getAirStatus();
			} else {
				ar = remote.getAirNextStatusMulti(cmd);
			}
			if (ar == null)
				return;
			if (direction == 1) {
				status.uid = deviceId;
				status.onoff = ar.powerStatus;
				status.temperature = ar.airTemperature;

				status.mode = ar.airMode;

				status.swing = ar.airSwing;
				status.speed = ar.windySpeed;

				status.direction = ar.swingPosition;

				showStatus(status);

				if (deviceId > 0) {
					saveStatus(status);
				}
			} else if (direction == 2) {
				// Copies the displayed state into the remote's status object and hands it back
				// with setAirStatus.
				ar.powerStatus = status.onoff;
				ar.airTemperature = status.temperature;
				ar.airMode = status.mode;
				ar.airSwing = status.swing;
				ar.windySpeed = status.speed;
				ar.swingPosition = status.direction;
				remote.setAirStatus(ar);

			} else {
				// Defaults: off, 25 degrees, mode r, speed 0, swing 0, direction 0. Nothing is
				// shown or saved in this branch.
				status.uid = deviceId;
				status.onoff = "off";
				status.temperature = "25";

				status.mode = "r";

				status.swing = "0";
				status.speed = "0";

				status.direction = "0";
			}
		}

		/**
		 * Writes one row keyed by uid: it updates when a row exists and inserts otherwise. A uid
		 * of 0 or less is skipped.
		 */
		final void saveStatus(Airstatus a) {
			if (a.uid > 0) {
				List<Base> r = null;
				List<Base> l = new ArrayList<Base>();
				l.add(a);
				try {
					r = SqlHelper.readFromDb(Airstatus.class, "uid=?",
							new String[] { String.valueOf(a.uid) }, null, null);
					if (r != null && r.size() > 0)
						SqlHelper.updateDb(l);
					else
						SqlHelper.insertToDb(l);
				} catch (Exception e) {
					// Database errors are printed and swallowed, so a failed save leaves the
					// displayed state as it is.
					e.printStackTrace();
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.ac,
					container, false);

			powerButton = (Button) layout.findViewById(R.id.btn_ac_power);
			windButton = (Button) layout.findViewById(R.id.btn_ac_wind);
			autoWindButton = (Button) layout.findViewById(R.id.btn_ac_autowind);
			modeButton = (Button) layout.findViewById(R.id.btn_ac_mode);
			tmpUpButton = (Button) layout.findViewById(R.id.btn_ac_tmpadd);
			tmpDownButton = (Button) layout.findViewById(R.id.btn_ac_tmpdesc);
			speedButton = (Button) layout.findViewById(R.id.btn_ac_speed);

			tempText = (TextView) layout.findViewById(R.id.tv_ac_tmp);
			modeText = (TextView) layout.findViewById(R.id.tv_ac_mode);
			speedText = (TextView) layout.findViewById(R.id.tv_ac_speed);

			powerButton.setOnClickListener(clickListener);
			windButton.setOnClickListener(clickListener);
			autoWindButton.setOnClickListener(clickListener);
			modeButton.setOnClickListener(clickListener);
			tmpUpButton.setOnClickListener(clickListener);
			tmpDownButton.setOnClickListener(clickListener);
			speedButton.setOnClickListener(clickListener);

			// Status is loaded after the text views are found, because showStatus writes to them.
			refreshStatus();
			container.addView(layout);

			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Has no effect until onCreateView has built the AC adapter.
	 */
	public void refreshAcStatus() {
		if (acAdapter != null) {
			acAdapter.refreshStatus();
		}
	}

	/**
	 * Position 0 shows only the down arrow, and the last page shows only the up arrow. Position 1
	 * is the last page for the BESTV variants but a middle page for the other boxes.
	 */
	private void updateButtons(int position) {
		if (position == 0) {
			downButton.setVisibility(View.VISIBLE);
			upButton.setVisibility(View.GONE);
		} else if (position == 1) {
			// Checks deviceName rather than boxType, because the fragment cannot see the adapter's
			// type.
			if (deviceName.equals("BESTV")
					|| deviceName.equals("BESTVPAIRBOX")) {
				downButton.setVisibility(View.GONE);
			} else {
				downButton.setVisibility(View.VISIBLE);
			}
			upButton.setVisibility(View.VISIBLE);
		} else {
			downButton.setVisibility(View.GONE);
			upButton.setVisibility(View.VISIBLE);
		}
	}
}
