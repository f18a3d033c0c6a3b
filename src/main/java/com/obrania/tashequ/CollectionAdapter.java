/*
 * Binds each favourited piece to a piece_item_mylist row: its name, its image when one is set, and
 * a delete button whose DeleteClickListener carries the piece and its row position back to the
 * owning MyCollectionActivity.
 */
package com.obrania.tashequ;

import adapter.BaseRecyclerAdapter;
import adapter.RecyclerViewHolder;

import com.obrania.tashequ.bean.PieceBean;

import java.util.Collection;

class CollectionAdapter extends BaseRecyclerAdapter<PieceBean> {
    final MyCollectionActivity activity;

    CollectionAdapter(MyCollectionActivity activity, Collection<PieceBean> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId(PieceBean bean) {
        return R.layout.piece_item_mylist;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final PieceBean bean, int position, int viewType) {
        holder.setText(R.id.remen_title, bean.getName());
        if(bean.getImage()!=null){
            holder.setImage(R.id.remen_img, bean.getImage(), activity.context);
        }
        // The position is captured at bind time and later becomes the index that
        // MyCollectionActivity removes from its list.
        holder.setText(R.id.del,"删除").setOnClickListener(new DeleteClickListener(this, bean, position));
    }

}
