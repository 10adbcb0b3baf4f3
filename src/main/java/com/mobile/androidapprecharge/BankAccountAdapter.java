/*
 * Shows the saved bank accounts as list rows and drives editing and deleting them against the
 * server. getView binds each RechargeInfo2 and gives the row its own edit and delete listeners.
 * Those listeners fill this adapter's shared dialog fields and start worker threads that call
 * runUpdateRequest, runDeleteRequest or runBankListRequest. Each request stores the server reply
 * in responseXml and posts a code to handler: 0 for delete, 1 for update, 2 for the bank list.
 * handler hides the loading dialog, parses the XML, and then either shows a result dialog or fills
 * the bank spinner. After a successful update or delete, the success dialog's OK button reloads
 * the list through the hosting activity.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BankAccountAdapter extends ArrayAdapter<RechargeInfo2> {

    /**
     * Rows are read from this list by getView and counted by getCount; updateItems replaces it.
     */
    private ArrayList<RechargeInfo2> items = new ArrayList<RechargeInfo2>();
    Activity activity;
    Context context;
    private int layoutResId;
    /**
     * EditClickListener assigns this and the input, spinner and arrow fields below each time it
     * opens the edit dialog. handler case 1 and UpdateRequestRunnable read them, so they are null
     * until an edit dialog has been opened.
     */
    AlertDialog editDialog;
    TextView detailsText;

    EditText accountNameInput;
    EditText accountNoInput;
    EditText ifscInput;
    EditText branchInput;
    ArrayList<Operator> bankList;
    /**
     * The click listeners assign this before starting a request, and every handler case hides it,
     * so a request must only start after it is set.
     */
    LoadingDialog progressHelper;
    SharedPreferences prefs;

    Spinner bankSpinner;

    Spinner accountTypeSpinner;
    /**
     * Index 0 is the placeholder that AccountTypeSelectedListener ignores and that handler case 1
     * resets the spinner to.
     */
    static final String[] ACCOUNT_TYPES = new String[] { " - Select AccountType - ","Current", "Saving"};

    ArrayList<String> bankNames;
    /**
     * BankSelectedListener sets both from bankList; selectedBankId is sent as Bankid in the update
     * URL.
     */
    String selectedBankId, selectedBankTitle;
    ImageView accountTypeArrow, bankArrow;
    LinearLayout containerLayout;
    ArrayAdapter<String> accountTypeAdapter, bankAdapter;
    /**
     * The request runnables write the row position here just before sending; these are static, so
     * they are shared by every adapter instance.
     */
    static int deletePosition = -1, updatePosition = -1, bankListPosition = -1;
    /**
     * EditClickListener copies these from the tapped row. They are used to preselect the matching
     * entries in the bank and account type spinners.
     */
    static String selectedBankName = "", selectedAccountType = "";
    /**
     * responseXml is written by each request callback just before it posts to handler, which then
     * parses it. accountType stays empty until AccountTypeSelectedListener records a real choice.
     */
    String responseXml = "", accountType = "";

    /**
     * context is cast to Activity in getView and to BankDetalisList in showSuccessDialog, so it
     * must be that activity.
     */
    public BankAccountAdapter(Context context, int layoutResourceId, ArrayList<RechargeInfo2> items,Activity activity) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    static class BankRowHolder {
        TextView bankText, accountTypeText, accountNameText, accountNoText, ifscText, branchText;
        ImageView editIcon, deleteIcon;
    }

    /**
     * Reuses convertView and its tagged holder when one is given; otherwise it inflates
     * layoutResId and tags the row with a new holder.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        View row = convertView;
        final BankRowHolder holder;
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new BankRowHolder();
            holder.bankText = (TextView)row.findViewById(R.id.tvBank);
            holder.accountTypeText = (TextView)row.findViewById(R.id.tvAccountType);
            holder.accountNameText = (TextView)row.findViewById(R.id.tvAccountName);
            holder.accountNoText = (TextView)row.findViewById(R.id.tvAccountNo);
            holder.ifscText = (TextView)row.findViewById(R.id.tvIFSC);
            holder.branchText = (TextView)row.findViewById(R.id.tvBranch);
            holder.editIcon = row.findViewById(R.id.bttnEdit);
            holder.deleteIcon = row.findViewById(R.id.bttnDelete);
            row.setTag(holder);
        }
        else
        {
            holder = (BankRowHolder)row.getTag();
        }

        // RechargeInfo2's fields carry bank data, as the views they fill show: circle is the bank,
        // txnId the account type, amount the account name, mobile the account number, balance the
        // IFSC and status the branch. Each is rendered as HTML.
        final RechargeInfo2 item = items.get(position);
        holder.bankText.setText(Html.fromHtml(item.getCircle()));
        holder.accountTypeText.setText(Html.fromHtml(item.getTxnId()));
        holder.accountNameText.setText(Html.fromHtml(item.getAmount()));
        holder.accountNoText.setText(Html.fromHtml(item.getMobile()));
        holder.ifscText.setText(Html.fromHtml(item.getBalance()));
        holder.branchText.setText(Html.fromHtml(item.getStatus()));

        // New listeners are created on every bind, so they capture this position and item rather
        // than those from the row's earlier use.
        holder.editIcon.setOnClickListener(new EditClickListener(this, holder,position,item));
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, item,position));

        return row;
    }

    /**
     * Sends the update URL through an HttpRequestTask and posts code 1 when the reply arrives. If
     * creating or starting the task throws, the exception message takes the reply's place and code
     * 1 is still posted. That message then fails to parse, and the error dialog shows the parse
     * error.
     */
    void runUpdateRequest(String url) {
        try {
            HttpRequestTask updatetask = new HttpRequestTask(context, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseXml = result;
                    handler.sendEmptyMessage(1);
                }

                // Posts nothing, so handler is not run for a failed update request.
                @Override
                public void onFailure() {

                }
            });

            updatetask.execute();

        } catch (Exception e3) {
            responseXml = e3.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same flow as runUpdateRequest, but posts code 0 so handler treats the reply as a delete
     * result.
     */
    void runDeleteRequest(String url) {
        try {
            HttpRequestTask deletetask = new HttpRequestTask(context, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseXml = result;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure() {

                }
            });


            deletetask.execute();

        } catch (Exception e3) {
            responseXml = e3.getMessage();
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Same flow, posting code 2 so that handler rebuilds the bank spinner from the reply.
     */
    void runBankListRequest(String url) {
        try {
            HttpRequestTask bankListTask = new HttpRequestTask(context, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseXml = result;
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onFailure() {

                }
            });

            bankListTask.execute();

        } catch (Exception e3) {
            responseXml = e3.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Messages are handled on the thread whose Looper the Handler was created on, so the dialogs
     * and spinner are touched there rather than on the worker threads.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                  progressHelper.hideDialog();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseXml.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read. A status of exactly "Success" shows
                        // the message as a success; any other status shows it as an error. With no
                        // data element, no dialog appears.
                        org.w3c.dom.NodeList nodeList = doc.getElementsByTagName("data");

                        if (nodeList.getLength() > 0) {
                            org.w3c.dom.Node node = nodeList.item(0);
                            org.w3c.dom.Element datanode=(org.w3c.dom.Element) node;
                            String resultStatus = getXmlValue("status", datanode);
                            String resultMessage = getXmlValue("message", datanode);
                            if (resultStatus.equals("Success")) {
                                showSuccessDialog(resultMessage);
                            }
                            else {
                                showErrorDialog(resultMessage);
                            }
                        }
                    } catch (Exception ex) {
                        showErrorDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    progressHelper.hideDialog();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseXml.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        org.w3c.dom.NodeList nodeList = doc.getElementsByTagName("data");

                        if (nodeList.getLength() > 0) {
                            org.w3c.dom.Node node = nodeList.item(0);
                            org.w3c.dom.Element datanode=(org.w3c.dom.Element) node;
                            String resultStatus = getXmlValue("status", datanode);
                            String resultMessage = getXmlValue("message", datanode);
                            if (resultStatus.equals("Success")) {
                                // Before the success dialog opens, the inputs are cleared, both
                                // spinners are reset to their placeholder, and the edit dialog is
                                // dismissed.
                                accountNameInput.getText().clear();
                                accountNoInput.getText().clear();
                                ifscInput.getText().clear();
                                branchInput.getText().clear();
                                bankSpinner.setSelection(0);
                                accountTypeSpinner.setSelection(0);
                                editDialog.dismiss();
                                showSuccessDialog(resultMessage);
                            }
                            else {
                                showErrorDialog(resultMessage);
                            }
                        }
                    } catch (Exception ex) {
                        showErrorDialog(ex.getMessage());
                    }
                    break;
                case 2:
                    progressHelper.hideDialog();
                    try {
                        System.out.println(responseXml);
                        // Both lists are rebuilt on each reply with the placeholder at index 0 and
                        // opcode "0", so positions stay aligned for BankSelectedListener. With
                        // banks A and B, bankNames is [placeholder, A, B] and bankList.get(2) is
                        // B.
                        bankList = new ArrayList<Operator>();
                        bankNames = new ArrayList<String>();

                        Operator defaultBank = new Operator();
                        defaultBank.setTitle(" - Select Bank - ");
                        defaultBank.setOpcode("0");
                        bankList.add(defaultBank);
                        bankNames.add(" - Select Bank - ");

                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseXml.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        // Each Recharge element supplies an Id child, used as the opcode, and a
                        // Bank child, used as the title.
                        NodeList nodeList = doc.getElementsByTagName("Recharge");

                        if (nodeList.getLength() > 0) {
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node node = nodeList.item(i);
                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element = (Element) node;
                                    Operator operator = new Operator();
                                    String code = getXmlValue("Id", element);
                                    String text = getXmlValue("Bank", element);
                                    operator.setTitle(text);
                                    operator.setOpcode(code);
                                    bankList.add(operator);
                                    bankNames.add(text);
                                }
                            }

                            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bankNames);
                            bankAdapter.setDropDownViewResource(R.layout.simple_dialog);
                            bankSpinner.setAdapter(bankAdapter);
                            // Preselects the bank shown on the tapped row; when that name is not
                            // in the list, indexOfItem returns 0 and the placeholder is selected.
                            bankSpinner.setSelection(indexOfItem(bankSpinner, selectedBankName));

                        } else {
                            // With no Recharge elements, the spinner keeps its previous adapter
                            // and only a toast is shown.
                            Toast.makeText(context, "No record(s) found", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showErrorDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Finds the first descendant named tagName and returns the value of its first child node, or
     * "" when that element is empty. A missing tag makes item(0) null and throws, which handler's
     * catch turns into an error dialog.
     */
    private static String getXmlValue(final String tagName, final Element element) {
        org.w3c.dom.NodeList nlList = element.getElementsByTagName(tagName).item(0).getChildNodes();
        return nlList.item(0) != null ? nlList.item(0).getNodeValue() : "";
    }

    /**
     * Shows message in the my_dialog layout; OK only dismisses it.
     */
    private void showErrorDialog(String message) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText( message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog, but OK also reloads the list by calling loadBankDetails("null") on the context
     * cast to BankDetalisList.
     */
    private void showSuccessDialog(String message) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText( message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                BankDetalisList bankDetalisList = (BankDetalisList)context;
                bankDetalisList.loadBankDetails("null");
            }
        });
    }

    /**
     * Linear search by toString that returns the first match, or 0 when nothing matches. For
     * ACCOUNT_TYPES, "Saving" gives 2 and an unknown text gives 0, the placeholder.
     */
    final int indexOfItem(Spinner spinner, String itemName) {
        int index=0;
        while(index<spinner.getCount()){
            if(spinner.getItemAtPosition(index).toString().equals(itemName)){
                return index;
            }
            else{
                index++;
            }
        }
        return 0;
    }


    /**
     * getCount is overridden to read items, so the row count follows the replaced list.
     */
    public void updateItems(ArrayList<RechargeInfo2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
