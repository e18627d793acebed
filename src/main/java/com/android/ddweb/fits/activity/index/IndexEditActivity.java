/*
 * Lists the stored history values of one member index and lets the user delete a row by swiping
 * it. The history arrives serialized in the launching intent and feeds an adapter over a
 * pull-to-refresh list, and the swipe menu creator gives each row a single red delete item.
 * Tapping that item asks for confirmation, shows a progress dialog and sends the delete request.
 * Only when the server reply parses does the row leave the shared historyLists and the adapter
 * redraw.
 */
package com.android.ddweb.fits.activity.index;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.IndexEditAdapter;
import com.android.ddweb.fits.bean.MemberIndex;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.List;

/**
 * 编辑指标历史 记录
 */
public class IndexEditActivity extends ThreadBaseActivity {

    /**
     * Kept as a field so the anonymous listeners and dialogs below can use the activity as their
     * context.
     */
    private Activity mContext = IndexEditActivity.this;
    private PullToRefreshListViewAdd mPullRefreshListView;
    /**
     * Shared by the adapter and the delete callbacks; removing an entry and then notifying the
     * adapter is what takes a row off the screen.
     */
    private List<MemberIndex.HistoryList> historyLists;
    private MemberIndex.IndexHistoryInfo _indexHistoryInfo;
    private SwipeMenuListView mListView;
    private IndexEditAdapter indexEditAdapter;
    private String indexname;
    /**
     * Member whose history is shown; it is sent with every delete request.
     */
    private int memberid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_edit);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any failure while reading the extras is printed and skipped; if the serialized
            // history is missing, historyLists stays null.
            try {
                _indexHistoryInfo = (MemberIndex.IndexHistoryInfo) bundle.getSerializable("_indexHistoryInfo");
                indexname = bundle.getString("indexname");
                memberid = bundle.getInt("memberid");

                historyLists = _indexHistoryInfo.getHistoryList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The action bar title is the index name, which is null when the extra is absent.
        initCustomStringSpinnerActionBar(indexname, true, "");

        mPullRefreshListView = (PullToRefreshListViewAdd) findViewById(R.id.mylist);
        mPullRefreshListView.setRefreshing(false);
        // Swipe menus and item clicks are set on the inner SwipeMenuListView, while the adapter is
        // set through the pull-to-refresh wrapper.
        mListView = mPullRefreshListView.getRefreshableView();

        indexEditAdapter = new IndexEditAdapter(mContext, historyLists);


        mPullRefreshListView.setAdapter(indexEditAdapter);

        setSwipeMenu();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 列表带有头部，位置需减一
                MemberIndex.HistoryList _historyList = historyLists.get(position - 1);
            }
        });


    }


    /**
     * Adds exactly one item to each swiped row's menu, so index 0 in the menu click listener is
     * the delete action.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            // Red background; the 70 dp width is converted to pixels for the current screen
            // density.
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
                    0x30)));
            // set item width
            deleteItem.setWidth(dp2px(70));
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);


        }
    };

    private void setSwipeMenu() {
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The record is taken before the dialog opens, so confirming deletes the row that
                // was swiped even if the dialog stays open a while.
                final MemberIndex.HistoryList history = historyLists.get(position);

                switch (index) {
                    case 0:

                /*
                 * 点击后，确认再发送删除请求
                 */
                        final SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("您确定要删除吗?")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Confirming closes the dialog, shows a deleting progress
                                        // dialog that the response handlers close, and then sends
                                        // the record id with the row position captured at swipe
                                        // time.
                                        sDialog.dismissWithAnimation();
                                        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.deleting));
                                        mProgressDialog.show(mContext.getFragmentManager(), null);
                                        String id = String.valueOf(history.getId());
                                        deleteMemberInfo(id, position);
                                    }
                                });

                        // Nothing is sent until the confirm button is pressed; cancel only closes
                        // the dialog.
                        pDialog.show();

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

    }

    /**
     * Converts dp to pixels and truncates the float: at density 2.0, 70 dp gives 140 px; at 1.5,
     * 35 dp gives 52.5, which becomes 52.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Posts the delete for one history record through the kstones client with a persistent cookie
     * store, so saved cookies go with the request. The position is the row to drop once the server
     * accepts.
     */
    public void deleteMemberInfo(String id, final int position) {

        String url = ReqPackageMember.deletehistoryIndexValue(String.valueOf(memberid), id);

        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(IndexEditActivity.this, Integer.valueOf(0)) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // The progress dialog closes first, so it goes away whatever the reply holds.
                hideProgressDialog();


                int code = JSONParser.parseJSONCode(content);
                // Any code other than PARSE_ERROR counts as success; an unparsable reply shows the
                // server's message and leaves the row in place.
                if (code != JSONParser.PARSE_ERROR) {

                    try {
                        /**
                         * 删除 操作
                         */
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is removed at the position captured when it was swiped, then the
                        // adapter is told so the list redraws without it.
                        historyLists.remove(position);
                        indexEditAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                // On a network failure the row stays, the dialog closes and a connection error
                // toast appears.
                hideProgressDialog();
                Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };

        asyncHttpClient.post(url, responseHandler);
    }

    /**
     * Handles the reply exactly like deleteMemberInfo, but builds a kstone AsyncHttpClient task
     * that issues a GET and runs it on the inherited mThreadPool; no cookie store is set on this
     * path.
     */
    public void deleteMemberInfo1(String id, final int position) {

        String url = ReqPackageMember.deletehistoryIndexValue(String.valueOf(memberid), id);
        final com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(url, new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                hideProgressDialog();


                int code = JSONParser.parseJSONCode(content);
                if (code != JSONParser.PARSE_ERROR) {

                    try {
                        /**
                         * 删除 操作
                         */
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        historyLists.remove(position);
                        indexEditAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                hideProgressDialog();
                Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);

        mThreadPool.execute(asyncHttpClient);
    }
}
