package com.mobile.androidapprecharge;

class DeleteRequestRunnable implements Runnable {
    final ConfirmDeleteListener confirm;

    DeleteRequestRunnable(ConfirmDeleteListener confirmDeleteListener) {
        confirm=confirmDeleteListener;
    }

    @Override
    public void run() {
        try {
            BankAccountAdapter.deletePosition = confirm.listener.position;
            confirm.listener.adapter.runDeleteRequest(ApiConfig.baseUrl + "deletebankdetails.aspx?" +
                    "UserName=" + confirm.listener.adapter.prefs.getString("Username", null) +
                    "&Password=" + confirm.listener.adapter.prefs.getString("Password", null) +
                    "&id=" + confirm.listener.info.getOperator());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
