/*
 * Builds a home tab that shows a recommended list paged by ListLoader, a swipeable banner, a
 * five-column category grid, and a write button that opens a publish popup once the user is logged
 * in. onCreateViewLazy wires the views first and then starts three independent requests: the list
 * through ListLoader, banners through loadBanners and categories through loadCategories. Banner
 * data arrives in a callback and is swapped into bannerList, then shown through
 * BannerPagerAdapter, after which updateHandler forces the pager to rebuild its pages. Category
 * data is copied into categoryList, the same list the grid adapter was built on. The init methods
 * must run before the loads, since the callbacks use the adapters and handler they create.
 */
package com.obrania.tashequ.tabmain;

import popup.PublishPopup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import loader.ListLoader;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.JsonParser;
import com.example.threelibrary.util.ScreenUtil;
import com.example.threelibrary.util.PreferenceUtil;
import com.example.threelibrary.util.PageRouter;
import com.example.threelibrary.view.CustomViewPager;
import com.example.threelibrary.view.ViewPagerIndicator;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jgl.baselibrary.model.RemenBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.LogUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MainFragment extends DLazyFragment implements View.OnClickListener {
    /**
     * Static and assigned in onCreateViewLazy, so each new view creation replaces the value for
     * every instance of the class.
     */
    protected static SharedPreferences preferences;
    protected static SharedPreferences.Editor preferencesEditor;

    private LinearLayout publishLayout;
    private ProgressBar progressBar;
    private TextView emptyText;


    /**
     * Receives the activity, this fragment, the list view and the refresh layout; setParams and
     * load in onCreateViewLazy start its first request.
     */
    public ListLoader listLoader;

    public RefreshLayout refreshLayout;

    List cachedList = new ArrayList();
    /**
     * Backing list of categoryAdapter; loadCategories clears and refills this same object, so the
     * adapter and the field keep pointing at one list.
     */
    List categoryList = new ArrayList();

    private RecyclerView categoryRecyclerView;

    private BaseRecyclerAdapter categoryAdapter;
    /**
     * Sent as the page query parameter of the first recommended-list request; it stays at 1 in
     * this class.
     */
    private int pageNumber = 1;
    private boolean loadingFlag = false;

    private RelativeLayout topLayout;
    private ImageView topImage;

    private ViewPagerIndicator indicator;

    private CustomViewPager topPager;
    private BannerPagerAdapter topPagerAdapter;

    private Handler updateHandler;
    /**
     * Banner items read by position in instantiateItem and in the tap handlers; loadBanners
     * replaces the whole list rather than mutating it.
     */
    private List bannerList = new ArrayList();

    /**
     * Shows the empty text and hides the progress bar whenever it handles a message;
     * onDestroyViewLazy removes its queued messages of type 1.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Created in initPopupMenu; onClick shows it at the bottom of the clicked view's window.
     */
    private PublishPopup popupMenu;

    /**
     * Only the write button reacts; checkLogin either allows the popup or opens the login screen
     * and returns false, so a logged-out tap never shows the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obrania.tashequ.R.id.write) {
            if (checkLogin()) {
                popupMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Pager adapter over bannerList that inflates one full-width image page per item and routes
     * taps by the item's content type.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count follows the bannerList field live, so replacing the list changes the page
            // count on the next notifyDataSetChanged.
            return bannerList == null ? 0 : bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.item_find_top_pager, null);

            // Falls back to an empty URL when the position is past the list, or the cover is null
            // or the literal text null, so loadImage is never given null.
            String url = position < bannerList.size() ? ((LunBoItemBean) bannerList.get(position)).getCoverImg()
                    : "";
            if (url == null || url.equalsIgnoreCase("null")) {
                url = "";
            }
            // Banner height is 28/75 of the screen width.
            final int screenWidth = ScreenUtil.getScreenWidth();
            final int screenHeight = screenWidth * 28 / 75;

            ImageView topImage = view.findViewById(R.id.item_find_top_image);

            TrStatic.loadImage(topImage, url);
            // The image gets LinearLayout params sized to the banner; for example a 1080 px wide
            // screen gives 1080 * 28 / 75 = 403 px high after integer division.
            topImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));

            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked again at tap time because bannerList may have been
                    // replaced by a shorter list since this page was created.
                    if (position < bannerList.size()) {
                        LunBoItemBean bean = (LunBoItemBean) bannerList.get(position);
                        // Video banners carry a JSON item in resultJson, which is parsed into a
                        // RemenBean and opened through PageRouter.
                        if (bean.getContentType().equals("video")) {
                            RemenBean remenBean = (RemenBean) JsonParser.parseObject(bean.getResultJson(), RemenBean.class).getData();
                            PageRouter.openRemen(remenBean);
                        }
                        // Other banners carry a JSON message that names an activity class by its
                        // full name, plus extras; the class is loaded by reflection and started.
                        if (bean.getContentType().equals("other")) {
                            String bundleJson = bean.getBundleExtra();
                            try {
                                ResultBean msgResult = JsonParser.parseObject(bundleJson, UmengMsg.class);
                                Intent intent = new Intent(getContext(), Class.forName(((UmengMsg) msgResult.getData()).getActivity()));
                                Bundle bundle = new Bundle();
                                // Copies each bundle entry into the intent extras; every value is
                                // cast to String.
                                Iterator iterator = ((UmengMsg) msgResult.getData()).getBundle().entrySet().iterator();
                                Map.Entry entry;
                                while (iterator.hasNext()) {
                                    entry = (Map.Entry) iterator.next();
                                    // Keys containing "_int" are passed as int extras without that suffix.
                                    if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                        // For example key count_int with value 12 becomes the int
                                        // extra count = 12; a value that is not a number throws
                                        // NumberFormatException.
                                        bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt((String) entry.getValue()));
                                    } else {
                                        bundle.putString(String.valueOf(entry.getKey()), (String) entry.getValue());
                                    }
                                }
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.logError(e);
                            }
                        }
                    }
                }
            });
            // instantiateItem must add the page to the container itself; the returned view is then
            // matched against it by isViewFromObject.
            container.addView(view);


            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
            // notifyDataSetChanged, so new banner images replace the cached pages.
            return POSITION_NONE;
        }
    }

    /**
     * Sets up a five-column staggered grid over categoryList; it must run before loadCategories
     * because that callback calls categoryAdapter.refresh.
     */
    public void initCategoryList() {

        categoryRecyclerView = findView(com.obrania.tashequ.R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryList) {
            @Override
            protected int getItemLayoutId(LunBoItemBean model) {
                return R.layout.category_remen;
            }
            @Override
            protected void onBindItem(SmartViewHolder holder, List<LunBoItemBean> model, LunBoItemBean bean, int position, int viewType) {
                holder.setText(R.id.remen_title, bean.getTitle());
                if (bean.getCoverImg() != null) {
                    holder.setImage(R.id.category_img,
                            bean.getCoverImg(), getContext());
                }
                TrStatic.bindCategory(holder, bean);
            }
        });

    }

    /**
     * Creates the Handler on the thread running onCreateViewLazy; message 1, sent by loadBanners
     * after a successful load, makes the banner pager rebuild its pages.
     */
    public void initUpdateHandler() {
        updateHandler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    topPagerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Sizes the banner container to the full screen width at the 28/75 ratio and looks up the
     * pager views; the adapter is attached to topPager only when banner data arrives.
     */
    public void initTopView() {
        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = screenWidth * 28 / 75;
        topLayout = findView(com.obrania.tashequ.R.id.new_find_top_lay);


        CollapsingToolbarLayout.LayoutParams params =
                new CollapsingToolbarLayout.LayoutParams(screenWidth, screenHeight);

        topLayout.setLayoutParams(params);

        topImage = findView(com.obrania.tashequ.R.id.newfind_top_image);
        indicator = findView(com.obrania.tashequ.R.id.newfragment_main_viewpager_indicator);

        topPager = findView(com.obrania.tashequ.R.id.newfragment_main_pager);

        topPagerAdapter = new BannerPagerAdapter();
    }

    /**
     * Builds the publish popup; tapping the food button opens PublichCircleActivity.
     */
    public void initPopupMenu() {
        popupMenu = new PublishPopup(getActivity());
        popupMenu.setOnItemClickListener(new PublishPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId) {
                if (viewId == R.id.publish_food_btn_lay) {
                    Intent intent = new Intent(getActivity(), PublichCircleActivity.class);
                    startActivity(intent);
                } else if (viewId == R.id.publish_circle_btn_lay) {
                    getActivity();
                }
            }
        });
    }

    /**
     * Returns true only when a UserInfo stored under userinfo can be read and has a non-null uuid.
     * Otherwise it opens ChooseLoginActivity for a result with request code 1, plays the bottom
     * slide animation and returns false.
     */
    public boolean checkLogin() {
        UserInfo user = null;
        try {
            user = (UserInfo) PreferenceUtil.getObject(getContext(), "userinfo", UserInfo.class);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ChooseLoginActivity.class);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
            return false;
        }
        if (user == null) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ChooseLoginActivity.class);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
            return false;
        }
        if (user.getUuid() == null) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ChooseLoginActivity.class);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_in);
            return false;
        }
        return true;
    }

    @Override
    protected View createPreviewView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.obrania.tashequ.R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // setContentView runs before super and before any findView, and the init methods run
        // before the requests whose callbacks use the adapters, pager and handler they set up.
        setContentView(com.obrania.tashequ.R.layout.fragment_main);
        super.onCreateViewLazy(savedInstanceState);
        initUpdateHandler();
        preferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        preferencesEditor =
                preferences.edit();
        publishLayout = findView(com.obrania.tashequ.R.id.write);

        initCategoryList();
        publishLayout.setOnClickListener(this);
        initTopView();
        initPopupMenu();

        RecyclerView view = findView(com.obrania.tashequ.R.id.recyclerView);
        refreshLayout = findView(R.id.refreshLayout);
        listLoader = new ListLoader(getActivity(), this, view, refreshLayout);

        RequestParams params = buildRequestParams(TrStatic.baseUrl + "/getRecommentSquareList");
        // The page number is sent as text; it is 1 here.
        params.addQueryStringParameter("page", pageNumber + "");
        listLoader.setParams(params);
        listLoader.load();

        loadBanners();
        loadCategories();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops any queued message 1 so bannerHandler does not touch emptyText and progressBar
        // after the view is gone.
        bannerHandler.removeMessages(1);
    }

    /**
     * Requests the banner list; on success it parses LunBoItemBean items, swaps them in, attaches
     * the adapter and indicator, and asks updateHandler to refresh the pages. Errors and
     * cancellation leave the banner as it was.
     */
    public void loadBanners() {
        RequestParams params = TrStatic.createParams("/lunboListWithAd");
        TrStatic.request(params, new TrStatic.XCallBack() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result, int status) {

                ResultBean resultBean = JsonParser.parseList(result, LunBoItemBean.class);
                // The list swap and the pager and indicator calls are posted to the UI thread
                // through the xUtils task controller instead of running inside the callback.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        bannerList = resultBean.getDataList();
                        topPager.setAdapter(topPagerAdapter);
                        indicator.setViewPager(topPager);
                    }
                });


                // Message 1 makes updateHandler call notifyDataSetChanged, which, because of
                // POSITION_NONE, rebuilds every banner page.
                Message message = Message.obtain();
                message.what = 1;
                updateHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }

    /**
     * Requests the categories and replaces the grid's contents on success; on failure the previous
     * items stay.
     */
    public void loadCategories() {
        RequestParams params = TrStatic.createParams("/getCategory");
        TrStatic.request(params, new TrStatic.XCallBack() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result, int status) {
                ResultBean resultBean = JsonParser.parseList(result, LunBoItemBean.class);
                // The list the adapter was built on is cleared and refilled in place rather than
                // replaced by a new list.
                categoryList.clear();
                categoryList.addAll(resultBean.getDataList());
                categoryAdapter.refresh(categoryList);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }


}
