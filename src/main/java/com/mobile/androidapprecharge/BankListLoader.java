package com.mobile.androidapprecharge;

class BankListLoader implements Runnable {
    final EditClickListener listener;

    BankListLoader(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void run() {
        try {
            BankAccountAdapter.bankListPosition = listener.position;
            listener.adapter.runBankListRequest(ApiConfig.baseUrl + "banklist.aspx?UserName=" +
                    listener.adapter.prefs.getString("Username", null) + "&Password=" + listener.adapter.prefs.getString("Password", null));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
