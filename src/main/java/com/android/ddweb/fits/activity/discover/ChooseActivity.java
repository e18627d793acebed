/*
 * Shows the user's saved mailing addresses from the server and hands the tapped one, with its
 * postage, back to the caller. send() refills the shared list that ChooseAdapter displays, resizes
 * the list view to fit every row and installs the tap handler; it runs in onCreate and again in
 * every onResume. A tap calls calculatePostage, whose success copies the chosen address into
 * invoice1, adds the postage and finishes with result code 222 and the extra "choose". Swiping a
 * row offers a delete item; after confirmation, the address is removed on the server and the list
 * is reloaded through send().
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.ChooseAdapter;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends ThreadBaseActivity {

    /**
     * The same instance is handed to ChooseAdapter; initAdinfoshop clears and refills it in place
     * and then calls notifyDataSetChanged.
     */
    private List<Invoice> list = new ArrayList<>();
    private ChooseAdapter maillingInfoAdapter;
    private PullToRefreshListViewAdd lv_choose;
    private Button add_choose;
    private Button btn_add;
    private   SwipeMenuListView itemsView;
    /**
     * Scratch reference: after a load it points at the last parsed row, and after a successful
     * postage call at the tapped row. It is still null when passed to the adapter in onCreate.
     */
    private Invoice invoice;
    /**
     * Fixed at 1 and only handed to ChooseAdapter.
     */
    private  int yeid=1;
    /**
     * Each time it is set, it becomes a fresh Invoice, so the rows in list are never placed in a
     * result intent.
     */
    private Invoice invoice1;




    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, for example after AddressActivity
        // closes. On first launch this follows the send() in onCreate, so two loads are posted.
        send();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data maps to -1, which matches no case, so a result without an intent is ignored
        // before data is dereferenced.
        switch (data == null ? -1 : requestCode) {
            case 222:
                invoice1 = (Invoice) data.getParcelableExtra("choose");
                Intent intent = new Intent();
                invoice1 = new Invoice();
                // Builds a new Invoice from the invoice field's postage and address fields and
                // returns it with the same code 222, forwarding a child screen's result to this
                // activity's caller.
                invoice1.setPostage(invoice.getPostage());
                invoice1.setId(invoice.getId());
                invoice1.setName(invoice.getName());
                System.out.println("this is name"+invoice1.getName());
                invoice1.setTel(invoice.getTel());
                invoice1.setProvince(invoice.getProvince());
                invoice1.setCity(invoice.getCity());
                invoice1.setAddress(invoice.getAddress());
                invoice1.setState(invoice.getState());
                intent.putExtra("choose",invoice1);
                setResult(222, intent);
                finish();
                break;
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        initCustomStringSpinnerActionBar("选择地址",true,"");
        lv_choose= (PullToRefreshListViewAdd) findViewById(R.id.lv_choose);
        // Pull-to-refresh is off, so rows change only through send() and the list operations
        // below.
        lv_choose.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_choose.setRefreshing(false);
        add_choose= (Button) findViewById(R.id.add_choose);
        btn_add = (Button)findViewById(R.id.btn_add);
        add_choose.setText("添加或修改地址");
        // The add button starts hidden; ChooseAdapter also receives both buttons.
        btn_add.setVisibility(View.GONE);
        maillingInfoAdapter =new ChooseAdapter(list,this,add_choose,btn_add,yeid,invoice);
        lv_choose.setAdapter(maillingInfoAdapter);
        // The swipe menu lives on the inner SwipeMenuListView, while the adapter and item clicks
        // are set on the lv_choose wrapper.
        itemsView = lv_choose.getRefreshableView();
        setSwipeMenu();
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChooseActivity.this, AddressActivity.class);
                // Returning from AddressActivity triggers onResume, which reloads the list.
                startActivity(intent);
            }
        });
        send();
    }
    //自适应高度
    public void setListViewHeightBasedOnChildren(PullToRefreshListViewAdd listView) {
        if(maillingInfoAdapter == null){
            return;
        }
        int totalHeight = 0;
        // Inflates a fresh row for each position (null convertView) and measures it with spec 0,
        // MeasureSpec.UNSPECIFIED, so each row reports its natural height. Then 3 dp per adapter
        // item is added for dividers. For example, three rows of 150 px at density 2.0 give 450 +
        // 6 × 3 = 468 px.
        for (int i = 0; i < list.size(); i++){
            // 获取ListView的每一个子项.
            View listItem = maillingInfoAdapter.getView(i, null, listView);
            // 调用measure()去计算这样布局的宽度和高度.
            listItem.measure(0,0);
            // 获取每一个条目的高度,然后全部累加.
            totalHeight += listItem.getMeasuredHeight();
        }
        // 重新设置ListView的layoutParams.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 加上分割线的高度.
        params.height = totalHeight + dp2px(3) * (maillingInfoAdapter.getCount());
        // 在最后的时候为listview设置这个params.
        lv_choose.setLayoutParams(params);
    }


    /**
     * (2).获取用户地址
     */
    private void send() {
        // Loads the whole address list; only resultCode "0000" counts as success.
        String requestUrl = ReqPackageStoreGood.getDiZhi();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(content);
                if (result.getString("resultCode").equals("0000")) {

                    initAdinfoshop(content);
                    // The list must be refilled before this measurement, or the height would fit
                    // the previous rows.
                    setListViewHeightBasedOnChildren(lv_choose);

// Set again on every successful load, replacing the previous listener.
lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        calculatePostage(position);
    }
});

                } else {
                    // Of the error codes, only "90010" has an effect here: it empties the shown
                    // list. Other codes leave the old rows in place without a message.
                    String errorCode = result.getJSONObject("infoMap").getString("errorcode");
                        if (errorCode!=null)
                          if (errorCode.equals("90010")){
                            list.clear();
                            maillingInfoAdapter.notifyDataSetChanged();

                      }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(ChooseActivity.this,com.android.ddweb.fits.R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }


    /**
     * Scales by screen density and truncates. For example, 70 dp at density 2.75 gives 192.5,
     * stored as 192.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    //侧滑
    private void setSwipeMenu() {
        // Each row gets exactly one item, a red delete button 70 dp wide, which is why it arrives
        // as menu index 0 below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(ChooseActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x3B, 0x30)));
                deleteItem.setWidth(dp2px(70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
        itemsView.setMenuCreator(creator);
        itemsView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // Here the swipe position is used directly as the list index.
                final Invoice invoiceTobeDeleted = list.get(position);
                switch (index) {
                    case 0:
                        // Nothing is deleted until the user confirms; cancel only closes the
                        // dialog.
                        new SweetAlertDialog(ChooseActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                                        sDialog.dismissWithAnimation();
                                        // Prepares a dialog with the deleting text, then posts the
                                        // delete for the row's server id.
                                        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.deleting));
                                        deleteMaillingInfo(invoiceTobeDeleted.getId());
                                    }
                                })
                                .show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        itemsView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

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
     * (4）删除邮寄地址
     */
    private void deleteMaillingInfo(Integer id) {
        // The id is converted with toString and goes into the request URL.
        String requestUrl = ReqPackageStoreGood.deleteMaillingInfo(id.toString());
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(content);
                // On success it toasts and reloads the whole list with send(), so the removed row
                // disappears once the fresh list arrives. Otherwise the server's errormsg from
                // infoMap is shown.
                if (result.getString("resultCode").equals("0000")) {

                    Toast.makeText(ChooseActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    send();
                } else {

                    Toast.makeText(ChooseActivity.this, result.getJSONObject("infoMap").getString("errormsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(ChooseActivity.this,com.android.ddweb.fits.R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }
    private void initAdinfoshop(String content) {
        // A missing resultList leaves the current rows untouched, while an empty array clears
        // them.
        JSONArray resultList = com.alibaba.fastjson.JSONObject.parseObject(content).getJSONArray("resultList");
        if (resultList != null) {
            list.clear();
            for (Object obj : resultList) {
                // Each element is turned back into text and parsed again to read its fields.
                // Postage is not filled here; only calculatePostage sets it, on the copy returned
                // to the caller.
                com.alibaba.fastjson.JSONObject resultObj = com.alibaba.fastjson.JSONObject.parseObject(obj.toString());
                invoice = new Invoice();
                invoice.setName(resultObj.getString("name"));
                invoice.setTel(resultObj.getString("tel"));
                invoice.setProvince(resultObj.getString("province"));
                invoice.setCity(resultObj.getString("city"));
                invoice.setAddress(resultObj.getString("address"));
                invoice.setId(resultObj.getInteger("id"));
                invoice.setState(resultObj.getInteger("state"));
                list.add(invoice);
            }
            // The last parsed row stays in the invoice field after the loop.
            maillingInfoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 运费计算
     */
    private void calculatePostage(final int position) {

        // position 包含列表头部,所以对应 list 中的 position-1
        String requestUrl = ReqPackageStoreGood.calculatePostage(0,list.get(position-1).getId());
        System.out.print("this is position" + requestUrl);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(content);
                if (result.getString("resultCode").equals("0000")) {
                    // Reads the postage computed by the server for the chosen address from
                    // infoMap.
                    Double postage = result.getJSONObject("infoMap").getDouble("postage");
                    Intent intent = new Intent();

                    // Uses the same header offset as the request: tapping view position 1 selects
                    // list index 0.
                    invoice = list.get(position-1);
                    invoice1 = new Invoice();
                    invoice1.setPostage(postage);
                    invoice1.setId(invoice.getId());
                    invoice1.setName(invoice.getName());
                    System.out.println("this is name"+invoice1.getName());
                    invoice1.setTel(invoice.getTel());
                    invoice1.setProvince(invoice.getProvince());
                    invoice1.setCity(invoice.getCity());
                    invoice1.setAddress(invoice.getAddress());
                    invoice1.setState(invoice.getState());
                    intent.putExtra("choose",invoice1);
                    // The caller receives code 222 with the copy under "choose"; this screen then
                    // closes.
                    setResult(222, intent);

                    finish();



                } else {

                    Toast.makeText(ChooseActivity.this, result.getJSONObject("infoMap").getString("errormsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(ChooseActivity.this,com.android.ddweb.fits.R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }



}
