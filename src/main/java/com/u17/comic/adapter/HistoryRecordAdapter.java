/*
 * Shows one kind of account history record per list: ticket gifts, ticket gains, coin recharges or
 * coin consumption. The kind given to the constructor or setItemViewType picks the branch in
 * getView that casts each item and fills the row's record and time texts. Items are held in a raw
 * list, so every element must be the record class that matches the current kind. setItemLayout
 * must be called before the first getView, because the layout id both drives inflation and marks
 * reusable rows.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.model.ConsumeRecharge;
import com.u17.comic.model.ConsumeRecords;
import com.u17.comic.model.TicketDonateRecord;
import com.u17.comic.model.TicketGetRecords;
import com.u17.comic.util.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询记录HistoryRecords适配器
 */
public class HistoryRecordAdapter extends BaseAdapter{
    private final static String logTag = HistoryRecordAdapter.class.getSimpleName();
    /**
     * Gates the info log written by addMoreItems.
     */
    private boolean logEnabled = true;


    //item view type limited value
    public static final int ITEMVIEWTYPE_POSTTICKET = 600001;      //赠送评分
    public static final int ITEMVIEWTYPE_GETTICKET = 600002;       //获取评分
    public static final int ITEMVIEWTYPE_RECHARGE = 600003;        //充值记录
    public static final int ITEMVIEWTYPE_CONSUME = 600004;         //消费记录

    /**
     * Unrelated to BaseAdapter's getItemViewType; only the switch in getView reads it, and a value
     * outside the four constants leaves a row's texts as inflated or as last set.
     */
    private int itemViewType;
    /**
     * Stays -1 until setItemLayout; the same id is also written onto each inflated row as its view
     * id.
     */
    private int itemLayout = -1;

    private Context context;
    /**
     * Must hold only instances of the record class that matches itemViewType, or the cast in
     * getView throws ClassCastException.
     */
    private ArrayList items  = new ArrayList();

    /** 构造函数，传入条目类型参数，启用某个特定样式的显示 */
    public HistoryRecordAdapter(Context context, int ITEMVIEWTYPE) {
        this.context = context;
        this.itemViewType = ITEMVIEWTYPE;
    }
    /**
     * The held items are not replaced here, so a new type needs matching data loaded through
     * refreshItems.
     */
    public void setItemViewType(int type) {
        this.itemViewType = type;
    }

    /**
     * Returns the live list, so the caller's changes show after the next refresh.
     */
    public List getData(){
        return items;
    }

    /****
     * 初始化项目
     */
    public void refreshItems(List datas) {
        // The old list is dropped and a new one created, so a list handed out earlier by getData
        // no longer tracks the adapter; a null datas throws NullPointerException in addAll.
        if (items != null && items.size() > 0) {
            items.clear();
            items = null;
        }
        items = new ArrayList();
        items.addAll(datas);
        this.notifyDataSetChanged();
    }

    /****
     * 增加项目
     */
    public void addMoreItems(List datas) {
        // Appends only when items is not already empty; with no existing data the new records are
        // dropped and only a log line is written.
        if (null != items && items.size()>0) {
            items.addAll(datas);
            this.notifyDataSetChanged();
        } else {
            if (logEnabled) {
                Log.i(logTag+"--addMoreItems","addMoreItems:datas为null不可添加 ");
            }
        }
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int i, View vv, ViewGroup parent) {
        View currentView ;
        HistoryRecordAdapter.ViewHolder vh;
        // A convertView is reused only when its id equals itemLayout, so rows inflated from any
        // other layout are rebuilt.
        if (vv != null && vv.getId() == itemLayout) {
            currentView = vv;
            vh = (HistoryRecordAdapter.ViewHolder)currentView.getTag();
        }
        else {
            currentView = View.inflate(context, itemLayout, null);

            vh = new HistoryRecordAdapter.ViewHolder();
            vh.textView = (TextView)currentView.findViewById(R.id.record_txt);
            vh.timeView = (TextView)currentView.findViewById(R.id.time_txt);

            // Tags the root with the layout resource id as the marker checked above.
            currentView.setId(itemLayout);
            currentView.setTag(vh);
        }

        switch (itemViewType) {

            case HistoryRecordAdapter.ITEMVIEWTYPE_GETTICKET:
            {
                TicketGetRecords r = (TicketGetRecords)items.get(i);
                // The ticket-gain string is filled with the record's source and ticket count.
                vh.textView.setText(String.format(context.getString(R.string.ticket_get_record),r.getSource(),r.getTicketGetNum()));
                vh.timeView.setText(AppContextUtil.getTicketRecordFormatTimeStr(r.getTicketGetTime()));
            }
            break;
            case HistoryRecordAdapter.ITEMVIEWTYPE_POSTTICKET:
            {
                TicketDonateRecord r = (TicketDonateRecord)items.get(i);
                vh.textView.setText(String.format(context.getString(R.string.ticket_donate_record),r.getComicName(),r.getTicketNum()));
                vh.timeView.setText(AppContextUtil.getTicketRecordFormatTimeStr(r.getDonateTime()));
            }
            break;

            case HistoryRecordAdapter.ITEMVIEWTYPE_RECHARGE:
            {
                ConsumeRecharge r = (ConsumeRecharge)items.get(i);
                // The recharge string takes the record id and amount; the time uses the coin time
                // format instead of the ticket one.
                vh.textView.setText(String.format(context.getString(R.string.coin_recharge_record),r.getRecordId(),r.getRechargeAmount()));
                vh.timeView.setText(AppContextUtil.getCoinFormatTimeStr(r.getSucessTime()));
            }
            break;

            case HistoryRecordAdapter.ITEMVIEWTYPE_CONSUME:
            {
                ConsumeRecords r = (ConsumeRecords)items.get(i);
                // The consume amount is formatted by AppContextUtil before going into the string
                // along with the message.
                vh.textView.setText(String.format(context.getString(R.string.coin_consume_record),AppContextUtil.getCoinRecordAmountStr(r.getConsumeValue()),r.getConsumeMessage()));
                vh.timeView.setText(AppContextUtil.getCoinFormatTimeStr(r.getRecordTime()));
            }
            break;
        }
        return currentView;
    }


    /**
     * Must be set before rows are built; it is also the id later used to recognise reusable rows.
     */
    public void setItemLayout(int layout) {
        this.itemLayout = layout;
    }

	public static class ViewHolder{
	        TextView textView;
	        TextView timeView;
	    }
}
