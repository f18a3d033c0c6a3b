package com.obrania.tashequ;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Confirm action of the delete dialog. It deletes using the bean id captured when the row was
 * bound.
 */
class MyListActivity$PieceAdapter$DeleteClickListener$DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final MyListActivity$PieceAdapter$DeleteClickListener deleteClickListener;


    MyListActivity$PieceAdapter$DeleteClickListener$DeleteConfirmListener(MyListActivity$PieceAdapter$DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        deleteClickListener.pieceAdapter.activity.deletePiece(deleteClickListener.bean.getId(), deleteClickListener.position);
        // Runs after deletePiece has started its request, which continues in the background.
        sDialog.dismissWithAnimation();
    }
}
