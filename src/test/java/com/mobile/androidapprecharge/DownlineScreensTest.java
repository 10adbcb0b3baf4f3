/*
 * Checks the screens that deal with a user's downline: the distributor and retailer lists under
 * sd1, crediting and debiting a retailer from dist1 with the ledger entry it leaves, and approving
 * a retailer's payment request, seen from both sides.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.Spinner;

import com.mobile.rechargesking.R;

import org.junit.Test;

public class DownlineScreensTest extends JobsTest {

    @Test
    public void userListsShowTheDownlineOfEachType() throws Exception {
        MainActivity main = more("sd1", "sd123");
        DistributorList distributors = open(main, "Distributor List", DistributorList.class);
        assertEquals(1, rows(distributors));
        // The row follows UserAdapter: name, username, main balance, user type, mobile.
        assertEquals("Deepak Verma\nUsername: dist1 | \u20b9 20000.00 | Distributor | 9000000003 | ", row(distributors, 0));

        RetailerList retailers = open(main, "Retailer List", RetailerList.class);
        assertEquals(2, rows(retailers));
        assertTrue(row(retailers, 0).contains("Username: retailer1"));
        assertTrue(row(retailers, 1).contains("Username: retailer2"));
    }

    /**
     * Waits for three entries: position 0, which the screen refuses as no user, and dist1's two
     * retailers.
     */
    private CreditBalance creditScreen(MainActivity main) throws Exception {
        CreditBalance credit = open(main, "Credit & Debit", CreditBalance.class);
        Spinner users = credit.findViewById(R.id.spUser);
        waitFor(() -> users.getCount() == 3);
        return credit;
    }

    @Test
    public void creditMovesTheBalanceAndWritesTheLedger() throws Exception {
        MainActivity main = more("dist1", "dist123");
        CreditBalance credit = creditScreen(main);
        Spinner users = credit.findViewById(R.id.spUser);
        // Each entry shows name, username and both balances, main and DMR.
        assertEquals("Ravi Kumar (retailer1)  Main: 5000.00  DMR: 2000.00", users.getItemAtPosition(1));
        users.setSelection(1);
        type(credit, R.id.etAmount, "500");
        credit.findViewById(R.id.bttnAdd).performClick();
        waitFor(() -> dialogText() != null);
        assertEquals("Rs 500.00 Main balance credited to retailer1", dialogText());
        // The distributor pays: 20000.00 - 500 leaves 19500.00 main, while the 5000.00 DMR balance
        // is untouched.
        assertEquals("19500.00", prefs().getString("Balance", null));
        assertEquals("5000.00", prefs().getString("Balance2", null));
        // The user list reloads after the credit: 5000.00 + 500 = 5500.00.
        waitFor(() -> users.getItemAtPosition(1).toString().contains("Main: 5500.00"));

        AccountReport report = open(main, "Account Report", AccountReport.class);
        assertEquals(1, rows(report));
        // The ledger is the distributor's: a debit of -500.00 with 19500.00 after it.
        assertTrue(row(report, 0), row(report, 0).contains("Type: Debit\nMain - Credit to retailer1"));
        assertTrue(row(report, 0).contains("\u20b9 -500.00 | \u20b9 19500.00"));
    }

    @Test
    public void creditRefusesNoUserAndBadAmountAndShowsServerFailure() throws Exception {
        CreditBalance credit = creditScreen(more("dist1", "dist123"));
        // Checks run in order, no user first and then an amount of 0, both answered at once.
        credit.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select user", dialogText());
        ((Spinner) credit.findViewById(R.id.spUser)).setSelection(1);
        type(credit, R.id.etAmount, "0");
        credit.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please enter a valid amount", dialogText());

        type(credit, R.id.etAmount, "99999");
        credit.findViewById(R.id.rbDebit).performClick();
        credit.findViewById(R.id.bttnAdd).performClick();
        // A debit larger than retailer1's 5000.00 main balance is refused by the backend, so the
        // test waits for that dialog.
        waitFor(() -> dialogText().startsWith("Insufficient"));
        assertEquals("Insufficient Main balance of retailer1", dialogText());
        // The failed debit leaves dist1's own stored balance at 20000.00.
        assertEquals("20000.00", prefs().getString("Balance", null));
    }

    @Test
    public void approvedPaymentRequestCreditsTheRequester() throws Exception {
        UserPaymentRequest requests = open(more("dist1", "dist123"), "User Payment Request", UserPaymentRequest.class);
        assertEquals(1, rows(requests));
        assertTrue(row(requests, 0), row(requests, 0).contains("User: retailer2"));
        assertTrue(row(requests, 0).contains("\u20b9 1000.00 | Pending | "));
        // Approve is visible only while the request is Pending.
        rowView(requests, 0).findViewById(R.id.bttnApprove).performClick();
        waitFor(() -> dialogText() != null);
        assertTrue(dialogText(), dialogText().endsWith("approved: Rs 1000.00 credited to retailer2"));
        waitFor(() -> row(requests, 0).contains("Approved"));
        // Once approved the buttons are gone, so their text no longer appears in the row.
        assertTrue(!row(requests, 0).contains("Approve |"));

        // the requester sees the credit and the request's new state
        MainActivity main = more("retailer2", "ret456");
        // retailer2's stored main balance now includes the approved 1000.00.
        assertEquals("2301.00", prefs().getString("Balance", null));
        Paymentreq own = open(main, "Payment Request", Paymentreq.class);
        // Waits for the grid to exist and hold the one request.
        waitFor(() -> own.findViewById(R.id.gridView) != null && ((GridView) own.findViewById(R.id.gridView)).getCount() == 1);
        assertTrue(row(own, 0), row(own, 0).contains("\u20b9 1000.00 | Approved"));
    }
}
