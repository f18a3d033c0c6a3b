package com.obrania.tashequ;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrania.tashequ.bean.PieceBean;

/**
 * Handles the delete button of a draft row. Nothing is deleted until the warning dialog is
 * confirmed.
 */
class MyListActivity$PieceAdapter$DeleteClickListener implements View.OnClickListener {
    final MyListActivity$PieceAdapter pieceAdapter;
    PieceBean bean;
    int position;
    public MyListActivity$PieceAdapter$DeleteClickListener(MyListActivity$PieceAdapter pieceAdapter, PieceBean bean, int position){
        this.pieceAdapter = pieceAdapter;
        this.bean = bean;
        // Fixed at bind time, so this goes stale if rows shift before the click.
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The dialog shows the piece name so the user sees which piece is being confirmed.
        new SweetAlertDialog(pieceAdapter.activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定要删除" + bean.getName())
                .setContentText("一旦删除无法恢复")
                .setConfirmText("删除")
                .setConfirmClickListener(new MyListActivity$PieceAdapter$DeleteClickListener$DeleteConfirmListener(this))
                .show();

    }
}
