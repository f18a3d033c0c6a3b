/*
 * On confirmation, stores the row position as the activity's deletePosition, asks the server to
 * delete the piece's id, and closes the dialog.
 */
package com.obrania.tashequ;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {

        clickListener.adapter.activity.deletePosition = clickListener.position;
        clickListener.adapter.activity.deleteCollection(clickListener.bean.getId());
        sweetAlertDialog.dismissWithAnimation();
    }
}
