/*
 * Checks bank screens against StubBackend: the three company accounts as retailer1, and a bank and
 * bank details added as dist1 that then appear in their lists.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.mobile.rechargesking.R;

import org.junit.Test;

public class BankScreensTest extends JobsTest {

    @Test
    public void bankDetailsListsTheCompanyAccounts() throws Exception {
        Bankdetails banks = open(more("retailer1", "ret123"), "Bank Details", Bankdetails.class);
        // Each company account's row shows bank, number, name, IFSC and branch on separate lines.
        assertEquals(3, rows(banks));
        assertEquals("State Bank of India\nA/c No: 30123456789\nA/c Name: Retail Payments Ltd\nIFSC: SBIN0001234"
                + "\nBranch: MG Road, Pune | ", row(banks, 0));
    }

    @Test
    public void addedBankAppearsInBankList() throws Exception {
        MainActivity main = more("dist1", "dist123");
        AddBank add = open(main, "Add bank", AddBank.class);
        type(add, R.id.etBank, "Canara Bank");
        add.findViewById(R.id.bttnAdd).performClick();
        waitFor(() -> dialogText() != null);
        // The bank name is echoed in the success message.
        assertEquals("Bank Canara Bank added", dialogText());

        BankList list = open(main, "Bank list", BankList.class);
        // Five banks to begin with plus the new one, listed last at index 5.
        assertEquals(6, rows(list));
        assertEquals("Canara Bank | ", row(list, 5));
    }

    @Test
    public void addedBankDetailsAppearInBankDetailsList() throws Exception {
        MainActivity main = more("dist1", "dist123");
        AddBankDetails add = open(main, "Add bank details", AddBankDetails.class);
        Spinner banks = add.findViewById(R.id.spBanks);
        // Six entries must load before choosing; position 2 is HDFC Bank and account-type position
        // 2 is Saving, as the row check shows.
        waitFor(() -> banks.getCount() == 6);
        banks.setSelection(2);
        ((Spinner) add.findViewById(R.id.spAccountType)).setSelection(2);
        type(add, R.id.etAccountname, "Deepak Verma");
        type(add, R.id.etAccountNo, "50100011112222");
        type(add, R.id.etIFSC, "HDFC0000789");
        type(add, R.id.etBranch, "Baner");
        add.findViewById(R.id.bttnUpdate).performClick();
        waitFor(() -> dialogText() != null);
        assertEquals("Bank details added", dialogText());

        BankDetalisList list = open(main, "Bank details list", BankDetalisList.class);
        assertEquals(1, rows(list));
        // startsWith, since the row goes on after the branch.
        assertTrue(row(list, 0), row(list, 0).startsWith("HDFC Bank | Saving | Deepak Verma | 50100011112222 | HDFC0000789 | Baner"));
    }
}
