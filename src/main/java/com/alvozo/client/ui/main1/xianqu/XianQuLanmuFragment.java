/*
 * Shows a list of sections fetched for the id in the fragment arguments, on a pull-to-refresh
 * screen whose only trigger is the header pull. Each refresh clears the content, requests the
 * sections from XianquHttpDao and inflates one card per section with up to four video thumbnails.
 * A sequence counter drops replies that belong to an older refresh. Tapping a card's details text
 * opens XianquLanmuListActivity for that section, and tapping a thumbnail opens
 * XianquVideoDetails2Activity for that video.
 */
package com.alvozo.client.ui.main1.xianqu;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.XianquHttpDao;
import com.alvozo.client.net.http.bean.VideoLanMuBean;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 栏目
 */
public class XianQuLanmuFragment extends BaseFragment {


    @ViewInject(R.id.title)
    TextView mTVTitle;

    /**
     * Section-list id from the "id" argument, sent with every refresh request.
     */
    private String mId;
    /**
     * Bumped each time a refresh starts; a reply renders only if its captured value still equals
     * this, so an older overlapping reply cannot append a second set of cards.
     */
    private int mRequestSeq;
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    @ViewInject(R.id.dianbo_content)
    LinearLayout mContent;
    /**
     * Bound by xUtils to the back view; it finishes the hosting activity rather than popping the
     * fragment.
     */
    @Event(R.id.back)
    private void onBack(View view) {
        getActivity().finish();
    }

    @Override
    protected void onViewInited(View view) {
        // Injection must run first, because the annotated view fields stay null until it does.
        x.view().inject(this,view);
        mTVTitle.setText(getArguments().getString("title"));
        mId = getArguments().getString("id");
        // Only the header pull starts a request; the footer set below cannot trigger load-more.
        mPullRefreshLayout.setDisableLoadMore(true);
        mPullRefreshLayout.setFooterView(new ClassicFooter<>(getActivity()));
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Old cards are removed when the refresh starts, before any reply, so the area
                // stays empty until the reply arrives, or for good if it fails.
                mContent.removeAllViews();
                // Captured per request; e.g. two quick refreshes give seq 1 and 2, and when reply
                // 1 lands mRequestSeq is already 2, so that reply is dropped.
                final int seq = ++mRequestSeq;
                XianquHttpDao.getInstance().getXianquLanmu(mId, new HttpCallback<VideoLanMuBean>() {
                    @Override
                    public void onSuccess(VideoLanMuBean responseBean) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // A null reply leaves the content empty, since it was already cleared
                        // above.
                        if(responseBean == null){
                            return;
                        }

                      // One card is inflated and appended per section, in reply order.
                      for(final VideoLanMuBean.Data data: responseBean.getData()){
                          LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_recommand_hotvideo,null);
                          mContent.addView(root);
                          TextView mTVLanmu = (TextView) root.findViewById(R.id.lanmu);
                          TextView mTVDetails = (TextView) root.findViewById(R.id.details);
                          ImageView mImageView1 = (ImageView) root.findViewById(R.id.image1);
                          ImageView mImageView2 = (ImageView) root.findViewById(R.id.image2);
                          ImageView mImageView3 = (ImageView) root.findViewById(R.id.image3);
                          ImageView mImageView4 = (ImageView) root.findViewById(R.id.image4);
                          TextView mTVTitle1 = (TextView) root.findViewById(R.id.title1);
                          TextView mTVTitle2 = (TextView) root.findViewById(R.id.title2);
                          TextView mTVTitle3 = (TextView) root.findViewById(R.id.title3);
                          TextView mTVTitle4 = (TextView) root.findViewById(R.id.title4);
                          // The more control's parent container is hidden just below, so a card
                          // offers no more action and its section is opened through the details
                          // text instead.
                          View mMore = root.findViewById(R.id.more);
                          View mReflush = root.findViewById(R.id.refresh);

                            ((ViewGroup)mMore.getParent()).setVisibility(View.GONE);
                          mTVLanmu.setText(data.getCate_name());
                          // The listener captures this section's data, so each card opens its own
                          // category list.
                          mTVDetails.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  Intent intent = new Intent(getActivity(),XianquLanmuListActivity.class);
                                  intent.putExtra("cate_id",data.getCate_id());
                                  intent.putExtra("cate_name",data.getCate_name());
                                  startActivity(intent);
                              }
                          });

                          // Parallel arrays, so slot i of a card pairs imageViews[i] with
                          // titles[i].
                          final ImageView[] imageViews = new ImageView[]{mImageView1,mImageView2,mImageView3,mImageView4};
                          final TextView[] titles = new TextView[] {mTVTitle1,mTVTitle2,mTVTitle3,mTVTitle4};

                       // Built again for every card with the same values: width (screen width -
                       // 30dp) * 2 / 2, which is screen width - 30dp, and height 180dp, cropped
                       // with 2dp corners; e.g. 1080px wide at density 3 gives 990 x 540px.
                       final ImageOptions options =  new ImageOptions.Builder()
                                .setSize(((getResources().getDisplayMetrics().widthPixels -
                                        DensityUtil.dip2px(30f)) * 2 / 2), DensityUtil.dip2px(180f))
                                .setCrop(true).setRadius(DensityUtil.dip2px(2f)).build();

                          // A section with at most two videos fills only slots 0 and 1 and then
                          // hides the third title's grandparent container. An empty list also
                          // lands here, so no slot is filled and that container is still hidden.
                          if(data.getList().size() <=2 ) {
                              for(int i=0;i< data.getList().size() ;i++){
                                  final VideoLanMuBean.Bean bean = data.getList().get(i);

                                  // xUtils binds the picture into the slot; afterwards the title's
                                  // parent and grandparent are made visible.
                                  x.image().bind(imageViews[i], bean.getAr_pic(),options);
                                  titles[i].setText(bean.getAr_title());
                                  ((View)(imageViews[i].getParent())).setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // The detail screen gets the video id, title and
                                          // picture, with type fixed to "4" for every video opened
                                          // from this screen.
                                          Intent intent = new Intent(getActivity(), XianquVideoDetails2Activity.class
                                          );

                                          intent.putExtra("id",bean.getAr_id());
                                          intent.putExtra("type","4");
                                          intent.putExtra("title",bean.getAr_title());
                                          intent.putExtra("pic",bean.getAr_pic());
                                          getActivity ().startActivity(intent);


                                      }
                                  });

                                  ((ViewGroup)titles[i].getParent()).setVisibility(View.VISIBLE);
                                  ((ViewGroup)titles[i].getParent().getParent()).setVisibility(View.VISIBLE);

                              }
                              ((ViewGroup)(mTVTitle3.getParent().getParent())).setVisibility(View.GONE);
                              // Skips the four-slot loop below for this section.
                              continue;
                          }

                          // Longer lists fill at most four slots: a section with 6 videos shows
                          // items 0 to 3, and one with 3 videos leaves slot 3 in its inflated
                          // state.
                          for( int j=0;j< data.getList().size() && j<  4; j++){
                              final VideoLanMuBean.Bean bean = data.getList().get(j);
                              x.image().bind(imageViews[j], bean.getAr_pic(),options);
                              titles[j].setText(bean.getAr_title());
                              ((View)(imageViews[j].getParent())).setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      Intent intent = new Intent(getActivity(), XianquVideoDetails2Activity.class
                                      );

                                      intent.putExtra("id",bean.getAr_id());
                                      intent.putExtra("type","4");
                                      intent.putExtra("title",bean.getAr_title());
                                      intent.putExtra("pic",bean.getAr_pic());
                                      getActivity().startActivity(intent);


                                  }
                              });
                              ((ViewGroup)(titles[j].getParent().getParent())).setVisibility(View.VISIBLE);
                              ((ViewGroup)(titles[j].getParent())).setVisibility(View.VISIBLE);
                          }

                      }


                    }
                });
                // Ends the header animation as soon as the request is sent, without waiting for
                // the reply.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {

            }
        });
        // Starts the first refresh without a pull, which runs onRefreshBegin above.
        mPullRefreshLayout.autoRefresh();

    }

    @Override
    protected int getLayoutId() {
        // The layout must provide the title, back, smoothRefreshLayout and dianbo_content ids
        // injected above.
        return R.layout.fragment_xian_qu_details;
    }

}
