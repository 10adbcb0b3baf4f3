/*
 * Exercises a distributor's bank and user jobs end to end: registering a retailer with a chosen
 * package, searching the bank list, and editing then deleting a bank-details record, checking the
 * backend's data where the screen alone can't show it.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.mobile.rechargesking.R;

import java.net.URLEncoder;

import org.junit.Test;

public class BankJobsTest extends JobsTest {

    @Test
    public void addUserTakesAPackageOfTheTypeAndRegisters() throws Exception {
        Adduser add = fromGrid("dist1", "dist123", R.id.navigation_notifications, "Add Users", Adduser.class);
        ((Spinner) add.findViewById(R.id.spUsertype)).setSelection(1);
        // The package spinner fills only after the user type is chosen (position 1 above), hence
        // the wait; position 2 is Retailer Premium.
        Spinner packages = add.findViewById(R.id.spPackage);
        waitFor(() -> packages.getAdapter() != null);
        assertEquals("Retailer Premium", packages.getAdapter().getItem(2));
        add.findViewById(R.id.bttnAdd).performClick();
        // The package check is reported before the still-empty username and name, and answers at
        // once with no wait.
        assertEquals("Please select package", dialogText());

        packages.setSelection(2);
        type(add, R.id.etUsername, "ret3");
        type(add, R.id.etName, "Meena Joshi");
        type(add, R.id.etNumber, "9876500003");
        type(add, R.id.etAddress, "Nashik");
        type(add, R.id.etEmail, "meena@example.com");
        add.findViewById(R.id.bttnAdd).performClick();
        waitForDialog("User ret3 created.");
        // The new user is confirmed by querying userlist.aspx directly as dist1 for retailers.
        assertTrue(get("userlist.aspx?UserName=dist1&Password=dist123&usertype=Retailer").contains("<Username>ret3</Username>"));
    }

    @Test
    public void bankListSearches() throws Exception {
        BankList banks = fromGrid("dist1", "dist123", R.id.navigation_notifications, "Bank list", BankList.class);
        GridView grid = banks.findViewById(R.id.gridView);
        // Five banks to start; the lowercase search "hdfc" still finds HDFC Bank, the only match.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        type(banks, R.id.etNo, "hdfc");
        banks.findViewById(R.id.bttnSearch).performClick();
        GridView found = banks.findViewById(R.id.gridView);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("HDFC Bank", text(found.getAdapter().getView(0, null, found), R.id.grid_item_title));
    }

    @Test
    public void bankDetailsAreEditedAndDeleted() throws Exception {
        get("addbankdetails.aspx?UserName=dist1&Password=dist123&AccountName=Deepak&AccountType=Current&Bankid=3"
                + "&AccountNo=91802004567&IFSCode=ICIC0000321&Branch=Camp");
        // a password with an ampersand reaches the bank list, update and delete requests whole
        get("changepwd.aspx?UserName=dist1&Password=dist123&NewPassword=" + URLEncoder.encode("dist&123", "UTF-8"));
        // The record seeded above has Bankid=3, which the edit dialog shows as ICICI Bank; signing
        // in uses the new password with its ampersand.
        BankDetalisList list = fromGrid("dist1", "dist&123", R.id.navigation_notifications, "Bank details list", BankDetalisList.class);
        waitFor(() -> ((GridView) list.findViewById(R.id.gridView)).getAdapter().getCount() == 1);
        // Row buttons are reached through the grid's child views, which exist only once the grid
        // is laid out.
        laidOut((GridView) list.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.bttnEdit).performClick();
        Dialog edit = dialog();
        Spinner bank = edit.findViewById(R.id.spBanks);
        waitFor(() -> bank.getAdapter() != null);
        assertEquals("ICICI Bank", bank.getSelectedItem());
        ((EditText) edit.findViewById(R.id.etAccountname)).setText("Deepak Verma");
        click(edit, R.id.bttnUpdate);

        waitForDialog("Bank details updated");
        // The success dialog is dismissed before waiting for the reloaded row.
        click(dialog(), R.id.buttonOk);
        waitFor(() -> {
            // While the list reloads the first child may be missing, so a null row counts as not
            // yet.
            View row = laidOut((GridView) list.findViewById(R.id.gridView)).getChildAt(0);
            return row != null && "Deepak Verma".equals(text(row, R.id.tvAccountName));
        });

        // Delete is confirmed through the AlertDialog's positive button before the request goes
        // out.
        laidOut((GridView) list.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.bttnDelete).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDialog("Bank details deleted");
        click(dialog(), R.id.buttonOk);
        waitFor(() -> ((GridView) list.findViewById(R.id.gridView)).getAdapter().getCount() == 0);
    }
}
