/*
 * Backs a shopping-cart list in which each row shows one Mall item with a tick button, plus and
 * minus quantity buttons and a product image. The adapter keeps a running selected count and total
 * price and writes the total into a text view passed in by the caller. Row ticks and quantity
 * changes edit the Mall objects in place, adjust the count and total step by step, and post the
 * item's state and quantity through send. One shared listener on four outside buttons ticks or
 * clears every row at once and posts all ids through batchUpdateState. Row listeners reach their
 * views through a position-to-view map that getView fills, so a row must have been shown before
 * its buttons can act.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.GoodsDetlisActivity;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.ImageUtil;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;
import java.util.List;

public class ShopAdapter extends BaseAdapter {

    /**
     * Shared with the caller and edited in place. A Mall state of 1 means the row is ticked and 0
     * means it is not, and the listeners here change each item's state and num directly.
     */
    public List<Mall> list;
    private Context context;
    private TextView totalPriceTextView;
    private Button button1;
    private Button button2;
    /**
     * True while every row is ticked. It decides which way the shared select-all listener goes on
     * its next click, and the row listener recomputes it after each toggle.
     */
    boolean selectAll = true;
    /**
     * Both start from the constructor arguments and are then only changed step by step by the
     * listeners, so they match the list only if the caller's starting values already match the
     * items' states and counts.
     */
    private Integer selectedCount;
    private Double totalPrice;
    private ViewHolder viewHold;
    /**
     * Id of the item a row listener acted on last, set just before that listener calls send.
     */
    private Integer itemid;

    /**
     * The first button only gets the shared listener. button1 and button2 also show the select-all
     * tick, and jiesuanButton gets the same listener too.
     */
    public ShopAdapter(List<Mall> list, Context context, Button button, Button button1, Button button2, boolean selectAll, Integer orderCount, Double TotalPrice, TextView totalPriceTextView, Button jiesuanButton) {
        this.list = list;
        this.context = context;
        this.button1 = button1;
        this.button2 = button2;
        this.selectAll = selectAll;
        this.selectedCount = orderCount;
        this.totalPrice = TotalPrice;
        this.totalPriceTextView = totalPriceTextView;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemIds = "";
                String soureceState;
                // Already all ticked, so this click clears every row, sets the count and total to
                // zero and posts state "0" for all ids.
                if (ShopAdapter.this.selectAll) {
                    ShopAdapter.this.selectAll = false;
                    selectedCount = 0;
                    button1.setBackgroundResource(R.mipmap.ball_tick_before_3x);
                    button2.setBackgroundResource(R.mipmap.ball_tick_before_3x);
                    soureceState = "0";
                    // The loop covers every item, including rows never shown. Views held in map
                    // are repainted here directly, because the adapter is not notified of the
                    // change.
                    for (int i = 0; i < ShopAdapter.this.list.size(); i++) {
                        View view = map.get(i);
                        if (view != null) {
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            viewHolder.imageView7.setBackgroundResource(R.mipmap.ball_tick_before_3x);

                        }
                        Mall mall = ShopAdapter.this.list.get(i);
                        mall.setState(0);
                        // Ids build up as, for example, "3,7," for ids 3 and 7.
                        itemIds += mall.getId().toString() + ",";
                    }
                    totalPrice = 0.0;

                } else {
                    ShopAdapter.this.selectAll = true;
                    selectedCount = ShopAdapter.this.list.size();
                    button1.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                    button2.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                    // The total is rebuilt from scratch rather than adjusted. For example, items
                    // at 12.5 x 2 and 3 x 1 give 25.0 + 3.0 = 28.0.
                    totalPrice = 0.0;
                    soureceState = "1";
                    for (int i = 0; i < ShopAdapter.this.list.size(); i++) {
                        View view = map.get(i);
                        if (view != null) {
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            viewHolder.imageView7.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                        }

                        Mall mall = ShopAdapter.this.list.get(i);
                        mall.setState(1);
                        itemIds += mall.getId().toString() + ",";
                        totalPrice += Double.parseDouble(mall.getRealcost()) * mall.getNum();
                    }
                }
                // strip the trailing comma; nothing to send for an empty list
                if (itemIds.length() > 0) {
                    batchUpdateState(itemIds.substring(0, itemIds.length() - 1), soureceState);
                }
                // The pattern "#.00" drops the leading zero, so 0.5 formats as ".50" and becomes
                // "0.50" after the prefix; 28.0 formats as "28.00".
                DecimalFormat df = new DecimalFormat("#.00");
                String realcost = df.format(totalPrice);
                if (realcost.trim().startsWith(".")) {
                    realcost = "0" + realcost.trim();
                }
                ShopAdapter.this.totalPriceTextView.setText(realcost);
            }
        };

        // The same listener instance is set on all four buttons, so any of them toggles the whole
        // list.
        button.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);
        jiesuanButton.setOnClickListener(onClickListener);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the latest view getView returned for each position. The listeners use it to find a
     * row's ViewHolder through the view tag. Positions never shown have no entry, which the
     * select-all loop checks for.
     */
    private SparseArray<View> map = new SparseArray<View>();

    /**
     * Caches the row's child views so findViewById runs only when a new row view is inflated; it
     * is stored as the view's tag.
     */
    class ViewHolder {
        ImageView image_face;
        TextView name;
        TextView text_type;
        TextView stock;
        TextView realcost;
        TextView text_num;
        TextView tv_zengpinneirong;
        TextView tv_zengpin;
        Button imageView7;
        Button btn_jia;
        Button btn_jian;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取item
        if (list == null || list.size() == 0) {
            return null;
        }
        final Mall mall = (Mall) getItem(position);
        if (convertView == null) {
            // viewHold is a field overwritten on every call, so the listeners below never use it
            // and go through map instead.
            viewHold = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
            viewHold.image_face = (ImageView) convertView.findViewById(R.id.image_icon);
            viewHold.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHold.text_type = (TextView) convertView.findViewById(R.id.text_type);
            viewHold.realcost = (TextView) convertView.findViewById(R.id.text_jia);
            viewHold.stock = (TextView) convertView.findViewById(R.id.text_sock);
            viewHold.text_num = (TextView) convertView.findViewById(R.id.text_num);
            viewHold.imageView7 = (Button) convertView.findViewById(R.id.imageView7);
            viewHold.btn_jia = (Button) convertView.findViewById(R.id.btn_jia);
            viewHold.btn_jian = (Button) convertView.findViewById(R.id.btn_jian);
            viewHold.tv_zengpinneirong = (TextView) convertView.findViewById(R.id.tv_zengpinneirong);
            viewHold.tv_zengpin = (TextView) convertView.findViewById(R.id.tv_zengpin);
            // Every row is given a fixed height of 270 pixels.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 270);
            convertView.setLayoutParams(layoutParams);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHolder) convertView.getTag();
        }



        if (mall.getType() != null && mall.getType().trim() != "") {
            mall.getType();
        }
        viewHold.text_type.setText(mall.getType());

        // Recorded before the listeners are created, so any listener made for this position finds
        // the view it was bound to.
        map.put(position, convertView);
        class ImageClickLisnr implements View.OnClickListener {
            int position;

            public ImageClickLisnr(int position) {
                this.position = position;

            }

            @Override
            public void onClick(View v) {
                // The detail screen receives a fresh Mall whose only set field is the id, taken
                // from the item's goodid, under the extra key "goodsdetail".
                Mall goodBean = new Mall();
                goodBean.setId(list.get(position).getGoodid());
                Intent intent = new Intent();
                intent.putExtra("goodsdetail", goodBean);
                intent.setClass(context, GoodsDetlisActivity.class);
                context.startActivity(intent);

            }
        }
        //给image_face设置监听器
        viewHold.image_face.setOnClickListener(new ImageClickLisnr(position));
        //选择下方圆圈
        if (mall.getState() == 1) {
            viewHold.imageView7.setBackgroundResource(R.mipmap.ball_tick_after_3x);
        } else {
            viewHold.imageView7.setBackgroundResource(R.mipmap.ball_tick_before_3x);
        }
        // Toggles the tick of one row and moves the count and total by that row's line price.
        class ImageViewListenerner implements View.OnClickListener {
            int mPosition;

            public ImageViewListenerner(int inPosition) {
                mPosition = inPosition;
            }

            @Override
            public void onClick(View v) {
                Mall mall = list.get(mPosition);
                itemid = mall.getId().intValue();
                View view = map.get(mPosition);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // For example, a ticked row at 12.5 with num 2 takes 25.0 off the total when
                // cleared, and adds 25.0 back when ticked again.
                if (mall.getState() == 1) {
                    viewHolder.imageView7.setBackgroundResource(R.mipmap.ball_tick_before_3x);
                    mall.setState(0);
                    selectedCount--;
                    totalPrice -= Double.parseDouble(mall.getRealcost()) * ((Mall) mall).getNum();
                } else {
                    viewHolder.imageView7.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                    mall.setState(1);
                    selectedCount++;
                    totalPrice += Double.parseDouble(mall.getRealcost()) * ((Mall) mall).getNum();
                }
                // The select-all buttons show ticked only when every row is selected, and the
                // select-all listener then clears rather than selects.
                ShopAdapter.this.selectAll = selectedCount == list.size();
                if (selectedCount == list.size()) {
                    button1.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                    button2.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                } else {
                    button1.setBackgroundResource(R.mipmap.ball_tick_before_3x);
                    button2.setBackgroundResource(R.mipmap.ball_tick_before_3x);

                }
                DecimalFormat df = new DecimalFormat("#.00");
                String realcost = df.format(totalPrice);
                if (realcost.startsWith(".")) {
                    realcost = "0" + realcost;
                }
                totalPriceTextView.setText(realcost);
                // Sends the state after the toggle together with the unchanged quantity.
                String isAdd = mall.getState() + "";
                String rnd_num = mall.getNum() + "";
                send(itemid.toString(), isAdd, rnd_num);
            }
        }
        //给该图片添加监听器
        viewHold.imageView7.setOnClickListener(new ImageViewListenerner(position));

        // With no image URL the row falls back to the local resource given by getItembg.
        if (TextUtils.isEmpty(list.get(position).getUrl())) {
            viewHold.image_face.setBackgroundResource(((Mall) list.get(position)).getItembg());
        } else {
            ImageUtil.loadImage(list.get(position).getUrl(), viewHold.image_face);
        }
        viewHold.name.setText(mall.getName());
        // The two gift labels appear only when the item has an extra, and the extra's name fills
        // the second one.
        if (mall.getExtra() != null) {
            viewHold.tv_zengpinneirong.setText(((Mall) list.get(position)).getExtraname());
            viewHold.tv_zengpin.setVisibility(View.VISIBLE);
            viewHold.tv_zengpinneirong.setVisibility(View.VISIBLE);

        } else {
            viewHold.tv_zengpin.setVisibility(View.GONE);
            viewHold.tv_zengpinneirong.setVisibility(View.GONE);
        }
        Double realcost = Double.parseDouble(mall.getRealcost());
        DecimalFormat df = new DecimalFormat("#.00");
        String realcostStr = df.format(realcost);
        if (realcostStr.startsWith(".")) {
            realcostStr = "0" + realcostStr;
        }
        viewHold.realcost.setText("￥" + realcostStr);
        viewHold.text_num.setText(mall.getNum() + "");
        // Stock below 10 shows the remaining count; anything else shows a fixed in-stock text. A
        // stock string that does not parse as an integer throws here.
        if (Integer.parseInt(list.get(position).getStock()) < 10)

        {
            viewHold.stock.setText("剩余" + mall.getStock() + "件");
        } else {
            viewHold.stock.setText("有货");
        }
        // i is +1 for the plus button and -1 for the minus button, and it is fixed when the
        // listener is made.
        class addAndSubListener implements View.OnClickListener {
            int mPosition;

            public addAndSubListener(int inPosition, int i) {
                mPosition = inPosition;
                this.i = i;
            }

            Mall mall;


            @Override
            public void onClick(View v) {
                mall = list.get(mPosition);
                int num = mall.getNum();
                System.out.println("addandsubPosition = " + mPosition);
                // Plus works only while the quantity is below stock, and minus only while it is
                // above 1. For example, with stock 3 and num 3, plus does nothing; with num 1,
                // minus does nothing.
                if (i > 0 && Integer.parseInt(mall.getStock()) > num) {
                    update(num);

                }
                if (i < 0 && num > 1) {
                    update(num);

                }


            }

            private void update(int num) {
                itemid = mall.getId().intValue();
                View view = map.get(mPosition);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Integer newNum = num + i;
                if (mall.getState() == 1) {
                    if (newNum == 1) {
                        mall.setState(1);
                    }
                    // A ticked row moves the total by one unit price per click. For example, at
                    // 12.5 going from 2 to 3 it adds 12.5.
                    totalPrice += i * (Double.parseDouble(mall.getRealcost()));
                }
                // Raising a quantity from 0 on an unticked row also ticks it, counts it and adds
                // one unit price.
                if (num == 0 && newNum > 0) {
                    if (mall.getState() == 0) {
                        viewHolder.imageView7.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                        mall.setState(1);
                        selectedCount++;
                        totalPrice += i * (Double.parseDouble(mall.getRealcost()));
                    }
                }

                if (selectedCount == list.size()) {
                    button1.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                    button2.setBackgroundResource(R.mipmap.ball_tick_after_3x);
                } else {
                    button1.setBackgroundResource(R.mipmap.ball_tick_before_3x);
                    button2.setBackgroundResource(R.mipmap.ball_tick_before_3x);

                }
                // The state is read before num changes, and it is sent with the new quantity.
                Integer isAdd = mall.getState();

                mall.setNum(newNum);
                viewHolder.text_num.setText(newNum.toString());

                String rndNum = newNum.toString();
                // Unlike the row toggle, this posts before the total label is refreshed, but the
                // request runs asynchronously either way.
                send(itemid.toString(), isAdd.toString(), rndNum);
                DecimalFormat df = new DecimalFormat("#.00");
                String realcost = df.format(totalPrice);
                if (realcost.startsWith(".")) {
                    realcost = "0" + realcost;
                }
                totalPriceTextView.setText(realcost);
            }

            int i;
        }
        viewHold.btn_jia.setOnClickListener(new addAndSubListener(position, 1));
        viewHold.btn_jian.setOnClickListener(new addAndSubListener(position, -1));
        return convertView;

    }

    /**
     * 全选
     *
     * @param ids
     * @param soureceState
     */
    private void batchUpdateState(String ids, String soureceState) {
        // Each call builds a new client with a PersistentCookieStore for this context, so stored
        // cookies go with the request. The success body is ignored; a failure shows a
        // connection-error toast and logs the response body.
        String url = ReqPackageStoreGood.batchUpdateState(ids, soureceState);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(context, 0) {
            @Override
            public void onSuccess(String  content) {
                super.onSuccess(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(context, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));

            }
        };

        client.post(url, handler);

    }

    /**
     * Same request pattern as batchUpdateState, but for a single item.
     */
    private void send(String itemid, String isAdd, String rndNum) {
        // The URL builder takes the quantity before the state, which is the reverse of this
        // method's own parameter order.
        String url = ReqPackageStoreGood.getTianjia(itemid, rndNum, isAdd);

        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(context, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(context, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));

            }
        };

        client.post(url, handler);


    }
}
