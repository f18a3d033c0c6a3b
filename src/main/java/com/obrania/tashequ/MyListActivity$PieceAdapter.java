package com.obrania.tashequ;

import android.view.View;

import com.obrania.tashequ.bean.PieceBean;

import java.util.Collection;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

/**
 * Row adapter for MyListActivity. Every item uses the same layout, and the activity is kept for
 * deletion and image context.
 */
class MyListActivity$PieceAdapter extends BaseRecyclerAdapter<PieceBean> {
    final MyListActivity activity;


    protected MyListActivity$PieceAdapter(MyListActivity activity, Collection mDatas) {
        super(mDatas);
        this.activity = activity;
    }


    protected int getLayoutId(PieceBean item) {
        return R.layout.piece_item_mylist;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, PieceBean d, int position, int viewType) {
        holder.setText(R.id.remen_title, d.getName());
        if (d.getImage() != null) {
            holder.setImage(R.id.remen_img, d.getImage(), activity.context);
        }

        // Status 2 rows show the draft label and are the only rows given a delete listener.
        if (d.getStatus() == 2) {
            holder.setText(R.id.caogao,"草稿").setVisibility(View.VISIBLE);
            holder.findView(R.id.yifabu).setVisibility(View.GONE);
            holder.setText(R.id.del,"删除").setVisibility(View.VISIBLE);
            holder.setText(R.id.del,"删除").setOnClickListener(new MyListActivity$PieceAdapter$DeleteClickListener(this,d, position));
        }
        // Every row labels the edit button, whatever its status.
        holder.setText(R.id.alter,"编辑").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Status 0 rows show the published label and hide the draft label.
        if (d.getStatus() == 0) {
            holder.setText(R.id.yifabu,"已发布").setVisibility(View.VISIBLE);
            holder.setText(R.id.caogao,"草稿").setVisibility(View.GONE);
            holder.findView(R.id.del).setVisibility(View.GONE);
        }

    }

}
