/*
 * Builds a tabbed live page: a ViewPager of six child fragments, each paired by index with a title
 * bean, with a TabLayout bound to it. A local broadcast, registered from attach to detach, calls
 * the inherited setRefresh, and refresh() rebuilds titles, pages and adapter. A
 * CustomLiveTitlesFragment overlay sits in the pager container and is shown or hidden by a button,
 * whose rotation records whether the overlay is open. Landscape hides the title and tab bars.
 */
package com.alvozo.client.ui.main1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.client.ui.main.CloudDirectShowFragment;
import com.alvozo.client.ui.main.CustomLiveTitlesFragment;
import com.alvozo.client.ui.main.FMFragment;
import com.alvozo.client.ui.main.TVFragment;
import com.alvozo.client.ui.main.TestFragment;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment {
	private static final int REQUEST_CODE_LOC = 100;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageChangeListener;
	private TabFragmentAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<>();
	private List<TitleBeanExt> mTitles = new ArrayList<>();

	private CustomLiveTitlesFragment mCustomLiveTitlesFragment;
	private View mCustomTitlesButton;
	private View mRoot;

	/**
	 * Any TITLES_REFRESH broadcast received while attached is passed to setRefresh.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setRefresh();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_live;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		IntentFilter intentFilter = new IntentFilter(Constants.TITLES_REFRESH);
		// Registration here must stay paired with the unregister in onDetach, or the receiver
		// keeps calling setRefresh on a detached fragment.
		ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mReceiver);
	}

	@Override
	protected void onViewInited(View fragmentRootView) {
		// setupTitles and onConfigurationChanged find views through mRoot, so it must be set
		// before either runs.
		mRoot = fragmentRootView;
		setupTitles();

		mCustomLiveTitlesFragment = new CustomLiveTitlesFragment();
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.main_pager_container, mCustomLiveTitlesFragment, "custom");
		// The overlay shares main_pager_container with the pager. Allowing state loss keeps the
		// commit from throwing if state was already saved.
		transaction.commitAllowingStateLoss();

		mCustomTitlesButton = mRoot.findViewById(R.id.custom_btn);
		mCustomTitlesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the overlay's view exists, clicks do nothing.
				if (mCustomLiveTitlesFragment.getView() != null) {
					// Rotation 0 means closed, and showCustomFragment turns the button to 45. A
					// click during either animation sees a value between 0 and 45, such as 22.5,
					// and takes the hide branch.
					if (v.getRotation() == 0) {
						mCustomLiveTitlesFragment.getTitles();
						showCustomFragment(v, mCustomLiveTitlesFragment.getView());
					} else {
						// Saving is posted to run after this click is handled, while the hide
						// animation starts at once.
						v.post(new Runnable() {
							@Override
							public void run() {
								mCustomLiveTitlesFragment.saveTitles();
							}
						});
						hideCustomFragment(v, mCustomLiveTitlesFragment.getView());
					}
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Relies on mRoot from onViewInited; the title and tab bars are hidden in landscape and
		// shown in any other orientation.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			mRoot.findViewById(R.id.title_bar).setVisibility(View.GONE);
			mRoot.findViewById(R.id.tab_bar).setVisibility(View.GONE);
		} else {
			mRoot.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		setupTitles();
	}

	/**
	 * Both lists are cleared and refilled before the adapter is built, because the new adapter is
	 * handed these same lists.
	 */
	private void setupTitles() {
		mFragments.clear();
		mTitles.clear();
		getTitles();

		mViewPager = (ViewPager) mRoot.findViewById(R.id.viewPager);
		mAdapter = new TabFragmentAdapter(mFragments, mTitles, getChildFragmentManager(), mViewPager);

		// With six pages, up to three pages on each side of the current one stay built. From page
		// 0, pages 1 to 3 are kept.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		// Drops the listener from an earlier call, so repeated refreshes do not stack listeners on
		// the same pager.
		if (mPageChangeListener != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		mViewPager.addOnPageChangeListener(mPageChangeListener);
		TabLayout tablayout = (TabLayout) mRoot.findViewById(R.id.tablayout);
		// Binds the tabs to the adapter already on the pager, so it must come after setAdapter.
		tablayout.setupWithViewPager(mViewPager);
		tablayout.setTabTextColors(Color.parseColor("#868F97"), Color.parseColor("#000000"));
	}

	/**
	 * Index i picks both the name and the fragment, keeping mTitles[i] and mFragments[i] in step.
	 * The page-switch methods below depend on this order.
	 */
	private void getTitles() {
		mTitles.clear();
		String[] names = {"推荐", "电视直播", "广播直播", "广视云直播", "直播间", "图文直播"};

		for (int i = 0; i < names.length; i++) {
			TitleBeanExt title = new TitleBeanExt();
			title.setCate_name(names[i]);
			mTitles.add(title);

			if (i == 0) {
				LiveRecommandFragment recommandFragment = new LiveRecommandFragment();
				mFragments.add(recommandFragment);
			} else if (i == 1) {
				TVFragment tvFragment = new TVFragment();
				mFragments.add(tvFragment);
			} else if (i == 2) {
				FMFragment fmFragment = new FMFragment();
				mFragments.add(fmFragment);
			} else if (i == 3) {
				GuangshiyunFragment guangshiyunFragment = new GuangshiyunFragment();
				guangshiyunFragment.mShowTitleBar = false;
				mFragments.add(guangshiyunFragment);
			} else if (i == 4) {
				LiveRoomFMFragment roomFragment = new LiveRoomFMFragment();
				mFragments.add(roomFragment);
			} else if (i == 5) {
				// Given type 0 through its arguments Bundle before it is added.
				BaseFragment TuwenFragment = new CloudDirectShowFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				TuwenFragment.setArguments(bundle);
				mFragments.add(TuwenFragment);
			} else {
				TestFragment testFragment = new TestFragment();
				mFragments.add(testFragment);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showCustomFragment(final View v, View view) {
		// Ending at 45 degrees marks the overlay as open for the click handler.
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(v, "rotation", 0f, 45f);
		rotationAnim.setInterpolator(new LinearInterpolator());
		rotationAnim.start();

		// Slides the overlay from 2000 px above into place. It is made visible when the animation
		// starts, so the whole slide can be seen.
		ObjectAnimator slideAnim = ObjectAnimator.ofFloat(view, "translationY", -2000, 0);
		slideAnim.setInterpolator(new LinearInterpolator());
		slideAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				if (mCustomLiveTitlesFragment.getView() != null) {
					mCustomLiveTitlesFragment.getView().setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		slideAnim.start();
	}

	private void hideCustomFragment(final View v, View view) {
		// Starting from the current rotation lets a half-finished opening still end at 0, which
		// the click handler reads as closed.
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(v, "rotation", v.getRotation(), 0f);
		rotationAnim.setInterpolator(new LinearInterpolator());
		rotationAnim.start();

		// The view stays visible while it slides up and is set to GONE only when the animation
		// ends.
		ObjectAnimator slideAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -2000);
		slideAnim.setInterpolator(new LinearInterpolator());
		slideAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (mCustomLiveTitlesFragment.getView() != null) {
					mCustomLiveTitlesFragment.getView().setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		slideAnim.start();
	}

	/**
	 * 切换到直播间界面
	 */
	public void setLiveroomPage() {
		// Index 4 is the LiveRoomFMFragment page in getTitles order.
		mViewPager.setCurrentItem(4);
	}

	/**
	 * 切换到电视界面
	 */
	public void setDianshiPage() {
		// Index 1 is the TVFragment page.
		mViewPager.setCurrentItem(1);
	}

	/**
	 * 切换到广播界面
	 */
	public void setGuangboPage() {
		// Index 2 is the FMFragment page.
		mViewPager.setCurrentItem(2);
	}

}
