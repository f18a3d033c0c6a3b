/*
 * Handles the delete button of one favourites row by showing a warning dialog that names the
 * piece. Only confirming it, through DeleteConfirmListener, starts the removal.
 */
package com.obrania.tashequ;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrania.tashequ.bean.PieceBean;

class DeleteClickListener implements View.OnClickListener {
    final CollectionAdapter adapter;
    final PieceBean bean;
    /**
     * Row index at bind time; it becomes the activity's deletePosition on confirm.
     */
    final int position;

    DeleteClickListener(CollectionAdapter adapter, PieceBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new SweetAlertDialog(adapter.activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定要删除" + bean.getName())
                .setContentText("一旦删除无法恢复")
                .setConfirmText("删除")
                .setConfirmClickListener(new DeleteConfirmListener(this))
                .show();
    }
}
