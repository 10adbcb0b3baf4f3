package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.mobile.rechargesking.R;

import org.junit.Test;

import java.net.URL;

public class ReportScreensTest extends JobsTest {

    @Test
    public void rechargeHistoryListsNewestFirstAndSearchesByNumber() throws Exception {
        Rechargehistory history = open(more("retailer2", "ret456"), "Recharge History", Rechargehistory.class);
        assertEquals(2, rows(history));
        assertTrue(row(history, 0), row(history, 0).contains("Jio - 9800000000"));
        assertTrue(row(history, 0).contains("\u20b9 149.00 | \u20b9 1301.00 | FAILURE"));
        assertTrue(row(history, 1).contains("Airtel - 9812345678"));

        type(history, R.id.etNo, "9812");
        history.findViewById(R.id.bttnSearch).performClick();
        assertEquals(1, rows(history));
        assertTrue(row(history, 0).contains("9812345678"));
    }

    @Test
    public void dmrHistoryListsTransfersAndSharesOne() throws Exception {
        // a transfer made from another device
        new URL(backend.baseUrl() + "sendmoney.aspx?UserName=retailer1&Password=ret123&AccountName=Asha+Rao"
                + "&AccountNo=123456789012&IFSC=SBIN0001234&Bank=SBI&amount=300").openStream().close();
        Dmrhistory history = open(more("retailer1", "ret123"), "DMR History", Dmrhistory.class);
        assertEquals(1, rows(history));
        assertTrue(row(history, 0), row(history, 0).contains("Asha Rao - 123456789012"));
        assertTrue(row(history, 0).contains("Surcharge: 5.00"));
        assertTrue(row(history, 0).contains("\u20b9 1695.00"));

        rowView(history, 0).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Accountno: 123456789012"));
    }

    @Test
    public void downlineReportListsTheRechargesBelow() throws Exception {
        DownlineReport report = open(more("dist1", "dist123"), "Downline Transactions", DownlineReport.class);
        assertEquals(2, rows(report));
        assertTrue(row(report, 0), row(report, 0).contains("Jio - 9800000000\nretailer2"));
    }

    @Test
    public void accountReportShowsTheBalanceAfterEachEntry() throws Exception {
        MainActivity main = more("retailer2", "ret456");
        main.findViewById(R.id.bttnAcstmt).performClick();
        assertEquals(AccountReport.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AccountReport report = open(main, "Account Report", AccountReport.class);
        assertEquals(1, rows(report));
        assertTrue(row(report, 0), row(report, 0).contains("Type: Recharge\nMain - Mobile recharge 9812345678 Airtel"));
        assertTrue(row(report, 0).contains("\u20b9 -199.00 | \u20b9 1301.00 | MAIN"));
    }

    @Test
    public void commissionGroupsOperatorsByService() throws Exception {
        Comm comm = open(more("retailer1", "ret123"), "Commission", Comm.class);
        ExpandableListView list = comm.findViewById(R.id.lvExp);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(7, groups.getGroupCount());
        assertEquals("Prepaid", groups.getGroup(0));
        ImageView icon = groups.getGroupView(0, false, null, list).findViewById(R.id.imgicon);
        assertEquals(R.drawable.prepaid1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("DTH", groups.getGroup(1));
        assertEquals("Airtel | 3.00 | ", text(groups.getChildView(0, 0, false, null, list)));
        assertEquals("Tata Play | 3.50 | ", text(groups.getChildView(1, 0, false, null, list)));
    }
}
