/*
 * Hosts the signed-in home screen. A bottom bar swaps three fragments into one container, and a
 * side drawer opens account and info screens or logs out. The toolbar and drawer header show the
 * balance, name and email read from the "MyPrefs" preferences. onCreate wires both navigation
 * listeners, shows the home fragment, then fills the custom toolbar view and the header from those
 * stored values. Logout clears the same preferences and the notification table before moving to
 * the login screen, so those values must be written again before this screen is shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Opened on "MyPrefs" in onCreate; the logout handler clears the same file through its own
     * getSharedPreferences call.
     */
    SharedPreferences prefs;
    /**
     * Toolbar balance line, drawer header name and drawer header subtitle; each is set once in
     * onCreate and not refreshed afterwards.
     */
    TextView balanceView,nameView,subtitleView;
    /**
     * Replaces whatever sits in R.id.rootLayout with the given fragment, so only one tab fragment
     * is shown at a time; a null argument does nothing. The transaction is not added to the back
     * stack, so Back does not return to the previous tab.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {
                fragmentTransaction.replace(R.id.rootLayout, fragment);
                fragmentTransaction.commit();
            }
        }
    }
    /**
     * Each tap builds a fresh fragment, so tab state is not kept between switches. Returning true
     * lets the bar mark the tapped item as selected; an unknown id returns false and leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    showFragment(new HomeFragment());
                    return true;
                case R.id.navigation_dashboard:
                    showFragment(new RechargeFragment());
                    return true;
                case R.id.navigation_notifications:
                    showFragment(new MoreFragment());
                    return true;
            }
            return false;
        }
    };

  /**
   * Each matched drawer item except logout starts its activity and returns at once, so the drawer
   * stays open behind it. Only logout and unmatched ids reach the closeDrawer call at the end.
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();
    if (id == R.id.nav_profile) {

        Intent myIntent = new Intent(MainActivity.this, EditProfile.class);
        startActivity(myIntent);
        return true;
    }
      if (id == R.id.nav_changepwd) {

          Intent myIntent = new Intent(MainActivity.this, ChangePwd.class);
          startActivity(myIntent);
          return true;
      }
      if (id == R.id.nav_changepin) {

          Intent myIntent = new Intent(MainActivity.this, ChangePin.class);
          startActivity(myIntent);
          return true;
      }
      if (id == R.id.nav_notifications) {

          Intent myIntent = new Intent(MainActivity.this, Notification.class);
          startActivity(myIntent);
          return true;
      }
    if (id == R.id.nav_contact) {

      Intent myIntent = new Intent(MainActivity.this, ContactUs.class);
      startActivity(myIntent);
      return true;
    }
    if (id == R.id.nav_about) {

      Intent myIntent = new Intent(MainActivity.this, AboutUs.class);
      startActivity(myIntent);
      return true;
    }

      if (id == R.id.nav_logout) {
          // Builds a custom confirmation dialog from R.layout.logout; two of its text views act as
          // the confirm and cancel buttons.
          final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
          LayoutInflater inflater = getLayoutInflater();
          View dialogView = inflater.inflate(R.layout.logout, null);

          final ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo);
          final TextView tvOperator = (TextView) dialogView.findViewById(R.id.tvOperator);
          final TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
          final TextView tvMobile = (TextView) dialogView.findViewById(R.id.tvMobile);


          // Back presses and outside touches do not close the dialog, so the user must pick one of
          // the two buttons.
          builder.setCancelable(false);
          builder.setView(dialogView);

          final TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
          final TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit);

          // The dialog is created before the listeners are attached so both click handlers close
          // the same instance.
          final AlertDialog dialog = builder.create();
          bttnSubmit.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  dialog.cancel();
                  // commit writes synchronously, so the stored balance, name and email are gone
                  // before the login screen starts.
                  getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().clear().commit();

                  //clearing notification database
                  NotificationDbHelper database;
                  database = new NotificationDbHelper(MainActivity.this);
                  // Deletes stored notifications one row at a time by the "Id" column; on an empty
                  // table moveToFirst returns false and the loop is skipped.
                  Cursor cursor = database.getNotificationIds();
                  if (cursor.moveToFirst())
                  {
                      do
                      {
                          String notificationId = cursor.getString(cursor.getColumnIndex("Id"));
                          System.out.println("adddate......:"+notificationId);

                          database.deleteNotification(notificationId);
                      }
                      while (cursor.moveToNext());

                  }
                  Toast.makeText(MainActivity.this, "Logout successfully", Toast.LENGTH_LONG).show();
                  Intent myIntent = new Intent(MainActivity.this, Login.class);
                  // finish removes this screen, so Back from the login screen does not return to
                  // the logged-out home view.
                  startActivityForResult(myIntent, 2000);
                  finish();

              }
          });

          bttnCancel.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  dialog.dismiss();
              }
          });
          dialog.show();
      }

    // Reached for logout, while its dialog is showing, and for any id not matched above.
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is shut does it fall through to
        // the default behaviour.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else
            super.onBackPressed();
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

      overridePendingTransition(R.anim.right_move, R.anim.move_left);

      prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

      final Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      setTitle("Home");

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Links the toolbar's drawer icon to the drawer; syncState makes the icon match the drawer's
    // current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);


    // NAVIGATION HEADER EDIT PROFILE LINK
    View header=navigationView.getHeaderView(0);
    // The header's edit link opens the same EditProfile screen as the drawer's profile item.
    TextView editprofilelink=(TextView)header.findViewById(R.id.editprofilelink);

      editprofilelink.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Intent intent= new Intent(MainActivity.this, EditProfile.class);
              startActivity(intent);
          }
      });

    // BOTTOM NAVIGATION
      BottomNavigationView navView = findViewById(R.id.navigation);

    navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    // Shows the home tab at start without going through the bottom bar's listener.
    showFragment(new HomeFragment());


      // SETTING VALUES ON CUSTOM TOOLBAR & DRAWER HEADER
      final ActionBar actionBar = getSupportActionBar();
      // Custom display must be enabled for the view passed to setCustomView to appear in the
      // action bar.
      actionBar.setDisplayShowCustomEnabled(true);
      LayoutInflater inflater = (LayoutInflater) this
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.custom_imageview, null);
      actionBar.setCustomView(v);
      balanceView=(TextView) v.findViewById(R.id.tvBalance);
      // Renders two lines: MAIN from the "Balance" key and DMR from "Balance2", each with the
      // rupee sign and the amount in white. The values are read only here, so later balance
      // changes appear only when the screen is created again.
      balanceView.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>" + "\u20B9 "+prefs.getString("Balance", null)+"</font>" +  "<br/><b>DMR</b>: <font color='#ffffff'>" + "\u20B9 "+prefs.getString("Balance2", null) + "</font>"));

      View drawerHeader = navigationView.getHeaderView(0);
      nameView = (TextView) drawerHeader.findViewById(R.id.tvName);
      // Name and email come from the same preferences file that logout clears.
      nameView.setText(prefs.getString("Name", null));

      subtitleView = (TextView) drawerHeader.findViewById(R.id.tvSubtitle);
      subtitleView.setText(prefs.getString("Email", null));


    }
}
