/*
 * Shows a swipeable pager of either version-feature pages or app instructions, chosen by the
 * "version" intent extra, with one action button whose label decides what it does. onCreate opens
 * the shared database through DBHelper.InitializeDB and reads the extras. When a version is given,
 * it reads the stored button mode from default SharedPreferences, builds Version pages with
 * getVersionFeatures, writes the next mode back and labels the button. Otherwise it loads
 * Instructions rows for the calling app. The chosen list goes to MyPagerAdapter with the other
 * list null, and a click on the button reads its label back to pick a mail app, the store listing
 * or the pro listing before finishing.
 */
package com.GarriTec.CustomerEngagement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.GarriTec.DatabaseManager.DBHelper;
import com.GarriTec.DatabaseManager.DataRecord;
import com.GarriTec.DatabaseManager.DatabaseManager;
import com.GarriTec.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONException;

public class ViewPageActivity extends Activity {

    private ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    private Button rateBtn;
    private RelativeLayout bottomLayout;
    /**
     * Package name of the calling app, taken from the "app" extra; it picks which instruction rows
     * are loaded.
     */
    private String appName = "";
    private CEManager ceManager;
    private TextView skipBtn;
    private TextView contactTxt;
    private TextView contactIns;
    private SharedPreferences prefs;
    private CirclePageIndicator titleIndicator;
    private ArrayList<Version> versions = new ArrayList<>();
    private DatabaseManager dbManager;
    /**
     * Comes from the "version" extra; 0, which is also the default when the extra is absent,
     * selects instruction mode.
     */
    private int version;
    private DBHelper dbHelper;
    private ArrayList<Instructions> instructions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_main);

        // Must run before getVersionFeatures or getInstructions, since both query through
        // dbManager.
        dbManager = DBHelper.InitializeDB(this, DatabaseManager.DATABASE);

        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        rateBtn = (Button) findViewById(R.id.rateBtn);
        skipBtn = (TextView) findViewById(R.id.skipBtn);
        contactTxt = (TextView) findViewById(R.id.contactTxt);
        contactIns = (TextView) findViewById(R.id.contactIns);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);


        prefs = PreferenceManager.getDefaultSharedPreferences(ViewPageActivity.this);

        titleIndicator = findViewById(R.id.titles);

        ceManager = new CEManager(ViewPageActivity.this);

        version = getIntent().getIntExtra("version", 0);
        appName = getIntent().getStringExtra("app");

        dbHelper = new DBHelper(this);

        if (version != 0) {
            // The stored mode defaults to LikeUs when nothing was saved. LikeUs or RateUs loads
            // the RateUs feature rows and saves RateUs. Upgrade builds the single LikeUs page and
            // saves LikeUs. A stored value matching none of the three leaves versions empty and
            // the button text as the layout set it.
            String buttonAccess = prefs.getString(CEManager.ButtonAccess, CEManager.LikeUs);

            if (buttonAccess.equals(CEManager.LikeUs)) {
                versions = getVersionFeatures(version, CEManager.RateUs);
                // commit writes synchronously, so the mode saved here is what the next launch of
                // this screen reads.
                prefs.edit().putString(CEManager.ButtonAccess, CEManager.RateUs).commit();
                rateBtn.setText(CEManager.RateUs);

            } else if (buttonAccess.equals(CEManager.RateUs)) {
                versions = getVersionFeatures(version, CEManager.RateUs);
                prefs.edit().putString(CEManager.ButtonAccess, CEManager.RateUs).commit();
                rateBtn.setText(CEManager.RateUs);

            } else if (buttonAccess.equals(CEManager.Upgrade)) {
                versions = getVersionFeatures(version, CEManager.LikeUs);
                prefs.edit().putString(CEManager.ButtonAccess, CEManager.LikeUs).commit();
                rateBtn.setText(CEManager.LikeUs);
            }

            myPagerAdapter = new MyPagerAdapter(this, versions, null);

            titleIndicator.setVisibility(View.GONE);

        } else {
            // The app string is matched exactly against the app column, so it must equal the
            // stored values character for character.
            if (appName.equals("com.TCounter")) {
                instructions = getInstructions("T-Counter ");

            } else {
                instructions = getInstructions("T-Counter Pro");
            }

            myPagerAdapter = new MyPagerAdapter(this, null, instructions);

            titleIndicator.setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(myPagerAdapter);


        // Bound after setAdapter, because the indicator needs the pager to already have its
        // adapter.
        titleIndicator.setViewPager(viewPager);

        setListener();
    }

    private void setListener() {
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPageActivity.this.finish();
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the state: onCreate set it from the saved mode, so the text
                // alone chooses the action.
                String btnText = rateBtn.getText().toString();

                if (btnText.equals(CEManager.LikeUs)) {
                    ceManager.openIntentForPackage(CEManager.GMAIL_PACKAGE);

                } else if (btnText.equals(CEManager.RateUs)) {
                    ceManager.launchMarket();

                } else if (btnText.equals(CEManager.Upgrade)) {
                    // The market scheme needs a store app to handle it; without one,
                    // ActivityNotFoundException falls back to the web listing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TCounter.pro")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.TCounter.pro")));
                    }
                }
                // Runs after every branch, including a label that matches none of them.
                finish();
            }
        });
    }

    /**
     * Gets one Instructions per row of the instructions table whose app column equals app. Values
     * come from i_image, i_title, instruction and color. Because DataRecord.getString returns null
     * for an absent key, a missing or SQL NULL column gives a null field. A JSONException skips
     * only that row, and no match gives an empty list.
     */
    private ArrayList<Instructions> getInstructions(String app) {

        ArrayList<Instructions> instructions = new ArrayList<>();

        ArrayList<DataRecord> recordLists = dbManager.executeQuery("select * from instructions" +
                " where app ='" + app + "'");
        if (recordLists.size() != 0) {
            for (DataRecord datarecord : recordLists) {
                try {
                    Instructions in = new Instructions(
                            datarecord.getString("i_image"),
                            datarecord.getString("i_title"),
                            datarecord.getString("instruction"),
                            datarecord.getString("color"));

                    instructions.add(in);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return instructions;
    }

    /**
     * For any button other than LikeUs, loads the versions rows whose v_name equals vname as text;
     * for example, vname 5 queries v_name ='5'. Cursor values are stored as strings, and
     * JSONObject.getInt parses a numeric string, so a non-numeric v_name throws and skips that
     * row. LikeUs returns one fixed page without touching the database.
     */
    public ArrayList<Version> getVersionFeatures(int vname, String button) {
        ArrayList<Version> versions = new ArrayList<>();

        if (!button.equals(CEManager.LikeUs)) {
            ArrayList<DataRecord> recordLists = dbManager.executeQuery("select * from versions" +
                    " where v_name ='" + vname + "'");
            if (recordLists.size() != 0) {
                for (DataRecord datarecord : recordLists) {
                    try {
                        Version v = new Version(
                                datarecord.getInt("v_name"),
                                datarecord.getString("title"),
                                datarecord.getString("feature"));

                        versions.add(v);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Version v = new Version(vname, "Customize TCounter", "Do you need to customize this app ? " +
                    "\n\nClick a button below.\n");

            versions.add(v);
        }
        return versions;
    }
}
