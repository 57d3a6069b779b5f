/*
 * Builds the slide-out menu view, with a numeric badge button and an about entry whose icon gains
 * a new-version marker when GlobalVar.HAVE_NEW_VERSION is set. setBadgeCount needs onCreateView to
 * have run first, since the badge button is only looked up there.
 */
package com.ixsavo.panel;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;

/**
 * 
 * 描述：加载列表菜单的Frgament
 */
public class RemoteMenuFragment extends Fragment {

	private ViewGroup menuView;
	private Button badgeButton;
	private RadioButton aboutMenu;

	/**
	 * Shows num on the badge when it is positive; zero or a negative count hides the badge.
	 */
	public void setBadgeCount(int num) {
		if(num > 0) {
			badgeButton.setVisibility(View.VISIBLE);
			badgeButton.setText(String.valueOf(num));
		}
		else badgeButton.setVisibility(View.INVISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The icons are applied again here as well as in onCreateView, so the flag's value at this
		// later point decides the final icon.
		if(GlobalVar.HAVE_NEW_VERSION)
			aboutMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_about, 0, R.drawable.newversion, 0);
		else aboutMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_about, 0, 0, 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置反向竖屏
		if(ContextWrap.getSettings().screenPORTRAIT == 0) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menuView = (ViewGroup) inflater.inflate(R.layout.fragment_remote_menu, container, false);
		aboutMenu = (RadioButton) menuView.findViewById(R.id.about_menu);
		badgeButton = (Button) menuView.findViewById(R.id.btn_menu_num);
		// The badge stays hidden until setBadgeCount is given a positive count.
		badgeButton.setVisibility(View.INVISIBLE);
		if(GlobalVar.HAVE_NEW_VERSION)
			aboutMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_about, 0, R.drawable.newversion, 0);
		else aboutMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_about, 0, 0, 0);
		return menuView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
